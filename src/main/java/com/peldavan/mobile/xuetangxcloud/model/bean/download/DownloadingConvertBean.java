/*
 * Turns a flat list of download records into one summary per sequence, with counts of finished and
 * unfinished files and an average percent, and can refresh a summary when a single record changes.
 * convertFromTableDownloadBeans groups records by sequence id, drops duplicates by equals, and
 * builds a new bean per group. convertOneSeq later replaces one record by uniqueId and recomputes
 * counts and percent in place, and isHasDownloaded reads the values those methods set.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.download;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadingConvertBean {
	private String courseId;
	private String courseName;
	private String chapterId;
	private String chapterName;
	private String seqId;
	private String seqName;
	private int seqPercent;
	/**
	 * 下载完成的文件数量
	 */
	private int downloadedFileCount;
	/**
	 * 正在下载的文件数量
	 */
	private int downloadingFileCount;
	private boolean hasDownloaded;
	private ArrayList<TableDownloadBean> tableDownloadBeans;

	/**
	 * Reads none of the receiver's fields and returns new beans; output order follows the map's
	 * key iteration, not the input order.
	 */
	public List<DownloadingConvertBean> convertFromTableDownloadBeans(boolean showCompleted, List<TableDownloadBean> list) {
		ConcurrentHashMap<String, ArrayList<TableDownloadBean>> tableDownloadMap = new ConcurrentHashMap<String, ArrayList<TableDownloadBean>>();
		for (TableDownloadBean tableDownloadBean : list) {
			ArrayList<TableDownloadBean> beans = tableDownloadMap.get(tableDownloadBean.getSeqId());
			// When a record equal to one already listed turns up again, it is not added a
			// second time.
			if (beans == null) {
				beans = new ArrayList<TableDownloadBean>();
				beans.add(tableDownloadBean);
				tableDownloadMap.put(tableDownloadBean.getSeqId(), beans);
			} else if (!beans.contains(tableDownloadBean)) {
				beans.add(tableDownloadBean);
			}
		}
		List<DownloadingConvertBean> converBeans = new ArrayList<DownloadingConvertBean>();
		for (Iterator<String> iterator = tableDownloadMap.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			ArrayList<TableDownloadBean> tableDownloadBeans = tableDownloadMap.get(key);
			DownloadingConvertBean converBean = new DownloadingConvertBean();
			converBean.tableDownloadBeans = tableDownloadBeans;
			converBean.seqId = key;
			int tempSqPercent = 0;
			for (TableDownloadBean tableDownloadBean : tableDownloadBeans) {
				if (tableDownloadBean.downloadStatus == DownloadStatus.COMPLETE.getValue()) {
					converBean.downloadedFileCount++;
					tempSqPercent += 100;
				} else {
					converBean.downloadingFileCount++;
					tempSqPercent += tableDownloadBean.percent == -1 ? 0 : tableDownloadBean.percent;
				}
				// These fields are overwritten for each record, so the summary carries the course,
				// chapter and sequence names of the group's last record.
				converBean.courseId = tableDownloadBean.courseId;
				converBean.courseName = tableDownloadBean.courseName;
				converBean.chapterId = tableDownloadBean.chapterId;
				converBean.chapterName = tableDownloadBean.chapterName;
				converBean.seqName = tableDownloadBean.sequenceName;
			}
			// The divisor is the group size, at least 1 since each group is created with a record;
			// COMPLETE, 30 and -1 give (100+30+0)/3 = 43.
			converBean.seqPercent = tempSqPercent / (converBean.downloadedFileCount + converBean.downloadingFileCount);
			// When showCompleted is false, sequences whose records are all COMPLETE are left out.
			if (showCompleted || converBean.downloadingFileCount != 0) {
				converBeans.add(converBean);
			}
		}
		return converBeans;
	}

	public DownloadingConvertBean convertOneSeq(TableDownloadBean tableDownloadBean) {
		// On an empty list the record is only stored; counts and seqPercent are not recomputed on
		// this path.
		if (tableDownloadBeans == null || tableDownloadBeans.size() == 0) {
			tableDownloadBeans = new ArrayList<TableDownloadBean>();
			tableDownloadBeans.add(tableDownloadBean);
		} else {
			// The loop breaks right after editing the list so iteration never continues past a
			// removal; a record whose uniqueId matches none is not added.
			for (TableDownloadBean bean : tableDownloadBeans) {
				if (bean.uniqueId.equals(tableDownloadBean.uniqueId)) {
					tableDownloadBeans.remove(bean);
					tableDownloadBeans.add(tableDownloadBean);
					break;
				}
			}
			// Counters are reset so repeated calls recount from scratch instead of accumulating.
			downloadedFileCount = 0;
			downloadingFileCount = 0;
			int percent = 0;
			for (TableDownloadBean downloadBean : tableDownloadBeans) {
				if (downloadBean.downloadStatus == DownloadStatus.COMPLETE.getValue()) {
					downloadedFileCount++;
					percent += 100;
				} else {
					downloadingFileCount++;
					percent += downloadBean.percent == -1 ? 0 : downloadBean.percent;
				}
			}
			seqPercent = percent / (downloadingFileCount + downloadedFileCount);
		}
		return this;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getDownloadedFileCount() {
		return downloadedFileCount;
	}

	public int getDownloadingFileCount() {
		return downloadingFileCount;
	}

	public String getSeqId() {
		return seqId;
	}

	public String getSeqName() {
		return seqName;
	}

	public int getSeqPercent() {
		return seqPercent;
	}

	public ArrayList<TableDownloadBean> getTableDownloadBeans() {
		return tableDownloadBeans;
	}

	/**
	 * True when no file is still unfinished or the average has reached 100.
	 */
	public boolean isHasDownloaded() {
		return downloadingFileCount == 0 || (seqPercent == 100);
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}

	public void setSeqName(String seqName) {
		this.seqName = seqName;
	}

	public void setSeqPercent(int seqPercent) {
		this.seqPercent = seqPercent;
	}

	@Override
	public String toString() {
		return "DownloadingConvertBean{" +
				"courseName='" + courseName + '\'' +
				", courseId='" + courseId + '\'' +
				", seqName='" + seqName + '\'' +
				", seqId='" + seqId + '\'' +
				", chapterName='" + chapterName + '\'' +
				", chapterId='" + chapterId + '\'' +
				", seqPercent='" + seqPercent + '\'' +
				'}';
	}
}
