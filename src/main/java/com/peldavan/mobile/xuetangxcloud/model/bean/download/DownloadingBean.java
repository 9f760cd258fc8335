/*
 * Represents one row in the in-progress download list. The builder wraps a single
 * TableDownloadBean in a new DownloadGroup and copies its course, sequence and insert-time data,
 * and getPercent later averages progress over the group's records. The course image comes from the
 * passed map, or from a database query when the map is null or empty, and getCourseImage turns a
 * relative path into a URL on the session host.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.download;

import android.text.TextUtils;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadingBean {
	private DownloadGroup downloadBean;
	private String courseImage;
	private String courseName;
	private String sequenceId;
	private String sequenceName;
	private boolean isChecked;
	private long insertTime;
	private boolean showCb;

	public DownloadingBean buildDownloadingBeanWithTableDownloadBean(TableDownloadBean record, ConcurrentHashMap<String, String> imgMap, boolean showCB) {
		DownloadGroup downloadBean = new DownloadGroup();
		downloadBean.addBean(record);
		this.downloadBean = downloadBean;
		//获得课程图片信息
		try {
			// With no map, the first matching course row supplies the thumbnail; no row, or any
			// exception, leaves courseImage unchanged.
			if (imgMap == null || imgMap.isEmpty()) {
				ArrayList<TableCourseInfoBean> rst = new TableCourseInfoBean().query(null, "course_id=?", new String[] { record.courseId }, null,
						null, null);
				if (rst != null && rst.size() > 0) {
					courseImage = rst.get(0).courseThumbNail;
				}
			} else {
				courseImage=imgMap.get(record.courseId);
			}
		} catch (Exception e) {
		}
		this.courseName = record.courseName;
		this.sequenceId=record.sequenceId;
		this.sequenceName=record.sequenceName;
		this.showCb=showCB;
		isChecked = false;
		insertTime = record.insertTime;
		return this;
	}

	public String getCourseImage() {
		if (!TextUtils.isEmpty(courseImage) && (courseImage.startsWith("http://") || courseImage.startsWith("https://"))) {
			return courseImage;
		}
		return "http://" + UserSession.getHost() + courseImage;
	}

	public String getCourseName() {
		return courseName;
	}

	public DownloadGroup getDownloadBean() {
		return downloadBean;
	}

	public long getInsertTime() {
		return insertTime;
	}

	/**
	 * Each COMPLETE record counts 100 and any other its percent, with -1 counted as 0; the sum is
	 * divided by the record count using integer division, so COMPLETE, 50 and -1 give (100+50+0)/3
	 * = 50.
	 */
	public int getPercent() {
		List<TableDownloadBean> beans = downloadBean.getBeans();
		int sum = 0;
		for (TableDownloadBean record : beans) {
			if (record.downloadStatus == DownloadStatus.COMPLETE.getValue()) {
				sum += 100;
			} else {
				sum += record.percent == -1 ? 0 : record.percent;
			}
		}
		return sum / beans.size();
	}

	public String getSequenceId() {
		return sequenceId;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isShowCb() {
		return showCb;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCourseImage(String courseImage) {
		this.courseImage = courseImage;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setDownloadBean(DownloadGroup downloadBean) {
		this.downloadBean = downloadBean;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public void setSequenceId(String sequenceId) {
		this.sequenceId = sequenceId;
	}

	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	public void setShowCb(boolean showCb) {
		this.showCb = showCb;
	}
}
