/*
 * Groups a course's download records into one list entry for display, holding the course name, the
 * image and a DownloadGroup of TableDownloadBean records. buildTempWithTableDownloadBean fills the
 * entry from a first record and must run before the methods that read downloadBean, several of
 * which dereference it without a null check. Completion is judged per sequence: records are
 * bucketed by sequence id, and a sequence counts as downloaded only when every record in it has
 * COMPLETE status. afterOneDownloadComplete and stillHasDownloadedSeqs edit the group's own record
 * list in place.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.download;

import android.text.TextUtils;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTempBean {
	/**
	 * 是否显示checkbox
	 */
	private boolean showCb;
	private boolean isChecked;
	private String courseId;
	private String courseName;
	private String courseImage;
	private DownloadGroup downloadBean;
	/**
	 * Returned by getDownloadedSeqCount only when downloadBean is null; nothing in this class
	 * assigns it, so that path yields 0.
	 */
	private int downloadedSeqCount = 0;
	/**
	 * 用传入的记录替换uniqueId相同的记录
	 * @param updatedBean
	 */
	public void afterOneDownloadComplete(TableDownloadBean updatedBean) {
		List<TableDownloadBean> beans = downloadBean.getBeans();
		if (beans != null) {
			// The loop breaks right after editing the list, so the for-each iterator never
			// advances past a removal; at most one record is replaced, and if no uniqueId matches
			// the list is left unchanged.
			for (TableDownloadBean bean:beans) {
				if (bean.uniqueId.equals(updatedBean.uniqueId)) {
					beans.remove(bean);
					// The replacement is appended, so the updated record moves to the end of the
					// list.
					beans.add(updatedBean);
					break;
				}
			}
		}
	}

	/**
	 * courseIdAndImgMap为空时，方法内部会进行一次数据库查询
	 * @param record
	 * @return
	 */
	public DownloadTempBean buildTempWithTableDownloadBean(TableDownloadBean record, ConcurrentHashMap<String, String> courseIdAndImgMap, boolean couldChoose) {
		showCb = couldChoose;
		this.courseId = record.courseId;
		this.courseName = record.courseName;
		isChecked = false;
		// A fresh group holding only this record replaces any earlier group; more records for the
		// course must be added through getDownloadBean.
		DownloadGroup downloadBean = new DownloadGroup();
		downloadBean.addBean(record);
		this.downloadBean = downloadBean;
		//获得课程图片信息
		try {
			// A null or empty map triggers a database query by course id, and only the first row's
			// thumbnail is used; with no rows, and on any exception, courseImage keeps its
			// previous value.
			if (courseIdAndImgMap == null || courseIdAndImgMap.isEmpty()) {
				ArrayList<TableCourseInfoBean> rst = new TableCourseInfoBean().query(null, "course_id=?", new String[] { record.courseId }, null, null,
						null);
				if (rst != null && rst.size() > 0) {
					courseImage = rst.get(0).courseThumbNail;
				}

			} else {
				courseImage = courseIdAndImgMap.get(record.courseId);
			}
		} catch (Exception e) {
		}
		return this;
	}

	public void deleteDownload() {
		downloadBean.deleteDownload();
	}

	public String getCourseId() {
		return courseId;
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

	public int getDownloadedSeqCount() {
		int rst = 0;
		if (downloadBean != null) {
			// Records are bucketed by sequence id so completion can be judged per sequence rather
			// than per file.
			ConcurrentHashMap<String, List<TableDownloadBean>> data = new ConcurrentHashMap<String, List<TableDownloadBean>>();
			for (TableDownloadBean o : downloadBean.getBeans()) {
				List<TableDownloadBean> list = data.get(o.getSeqId());
				if (list == null) {
					List<TableDownloadBean> tmpList = new ArrayList<TableDownloadBean>();
					tmpList.add(o);
					data.put(o.sequenceId, tmpList);
				} else {
					list.add(o);
				}
			}
			// Removing keys from a ConcurrentHashMap key set while iterating it is allowed and
			// deletes the mapping, so only fully completed sequences remain; seq A {COMPLETE,
			// COMPLETE} and seq B {COMPLETE, 40} give a count of 1.
			Set<String> keySet = data.keySet();
			for (String key : keySet) {
				List<TableDownloadBean> list = data.get(key);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).downloadStatus != DownloadStatus.COMPLETE.getValue()) {
						keySet.remove(key);
						break;
					}
				}
			}
			rst = keySet.size();
		} else {
			rst = downloadedSeqCount;
		}
		return rst;
	}

	private boolean hasDownloaded;

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Returns true as soon as one sequence has every record COMPLETE, false for an empty group,
	 * and caches the result in hasDownloaded.
	 */
	public boolean isHasDownloaded() {
		List<TableDownloadBean> beans = downloadBean.getBeans();
		ConcurrentHashMap<String, List<TableDownloadBean>> data = new ConcurrentHashMap<String, List<TableDownloadBean>>();
		hasDownloaded = false;
		for (TableDownloadBean o : beans) {
			List<TableDownloadBean> list = data.get(o.sequenceId);
			if (list == null) {
				List<TableDownloadBean> tmpList = new ArrayList<TableDownloadBean>();
				tmpList.add(o);
				data.put(o.sequenceId, tmpList);
			} else {
				list.add(o);
			}
		}
		for (Iterator<String> iterator = data.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			List<TableDownloadBean> list = data.get(key);
			boolean allDownloaded = true;
			for (TableDownloadBean d : list) {
				if (d.downloadStatus != DownloadStatus.COMPLETE.getValue()) {
					allDownloaded = false;
					break;
				}
			}
			if (allDownloaded) {
				hasDownloaded = true;
				break;
			}
		}
		return hasDownloaded;
	}

	public boolean isShowCb() {
		return showCb;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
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

	public void setShowCb(boolean showCb) {
		this.showCb = showCb;
	}

	public boolean stillHasDownloadedSeqs(TableDownloadBean targetBean) {
		boolean nextVisible = false;
		List<TableDownloadBean> list = downloadBean.getBeans();
		if (list != null) {
			// Every record of the target's sequence is dropped through the iterator, which permits
			// removal mid-walk.
			for(Iterator<TableDownloadBean> it = list.iterator(); it.hasNext();){
				TableDownloadBean record = it.next();
				if(record.sequenceId.equals(targetBean.sequenceId)){
					it.remove();
				}
			}
			// An emptied list gives false; otherwise the result is true only if some remaining
			// sequence is fully downloaded, and a null list also gives false.
			if (list.size() == 0) {
				nextVisible = false;
			} else {
				nextVisible = getDownloadedSeqCount() != 0;
			}
		}
		return nextVisible;
	}
}
