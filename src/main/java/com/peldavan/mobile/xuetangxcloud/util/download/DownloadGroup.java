/*
 * Groups the download rows of one chapter so they can be selected, started, paused, deleted and
 * summarized together. A local group returns its own stored course id, chapter id, chapter number
 * and title, while any other group reads these from its first bean. addVerticals fills the list
 * from course structure. startDownload queues each idle bean with VideoDownloadManager and keeps
 * its row current from a callback. getAggregateStatus folds each bean's status and whether it has
 * a live task into one status for display.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import android.text.TextUtils;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mediaplayer.utils.SDUtils;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import netutils.http.RequestCallBack;

public class DownloadGroup {

    /**
     * Rows in this group; every batch operation walks this list in order.
     */
    private List<TableDownloadBean> downloadBeans;
    /**
     * When true, the id, number and name getters return the stored values instead of reading the
     * first bean, and selectAll does nothing.
     */
    private boolean local;
    /**
     * Overwritten by every getAggregateStatus call, so it only holds the last computed value.
     */
    private DownloadStatus status;
    private String localChapterId;
    private String localCourseId;
    private int localChapterNum;
    private String title;
    /**
     * Set from outside; while true, getAggregateStatus reports LOADING in place of PAUSE or
     * UNSTART.
     */
    private boolean preparing;
    private boolean selected;


    public DownloadGroup () {
        local = false;
        localChapterNum = 0;
        preparing = false;
        selected = false;
        downloadBeans = new ArrayList<TableDownloadBean>();
        status = DownloadStatus.UNSTART;
    }

    /**
     * Sets the stored values that the getters return for a local group.
     */
    public DownloadGroup(boolean local, int localChapterNum, String localCourseId, String localChapterNId) {
        this.local = local;
        this.localChapterNum = localChapterNum;
        this.localChapterId = localChapterNId;
        this.localCourseId = localCourseId;
    }

    public void addBean(TableDownloadBean bean) {
        downloadBeans.add(bean);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the given list itself, so later addBean or addVerticals calls also change the caller's
     * list.
     */
    public void setBeans(List<TableDownloadBean> beans) {
        this.downloadBeans = beans;
    }

    /**
     * Adds one bean for each child of each vertical, skipping a child whose source equals the ccId
     * of a bean already in the list. The check runs against the growing list, so it also sees
     * beans added earlier in the same call. Each new bean gets sectionNum as its chapterNum and
     * chapterNum as its sequenceNum.
     */
    public void addVerticals(List<VerticalsBean> tableCourseSequentialBeans,
                                   TabCourseChapterBean courseChapterBean, SequentialsBean sectionDetailBean, int sectionNum, int chapterNum, String courseName) {
        for (VerticalsBean bean : tableCourseSequentialBeans) {
            for (VerticalsChildrenBean child : bean.getChildren()) {
                boolean hasData = false;
                for (TableDownloadBean existing : downloadBeans) {
                    if (existing.ccId.equals(child.getSource())) {
                        hasData = true;
                        break;
                    }
                }
                if (!hasData) {
                    TableDownloadBean tableDownloadBean = new TableDownloadBean();
                    tableDownloadBean.convertData(child,courseChapterBean, sectionDetailBean, courseName);
                    tableDownloadBean.chapterNum = sectionNum;
                    tableDownloadBean.sequenceNum = chapterNum;
                    downloadBeans.add(tableDownloadBean);
                }
            }
        }
    }

    /**
     * Stores the flag and applies it to every bean; the stored flag is separate from
     * isAllSelected, which asks the beans.
     */
    public void selectAll(boolean select) {
        if (local) {
            return;
        }
        this.selected = select;
        for (TableDownloadBean bean : downloadBeans) {
            bean.setSelectStatus(select);
        }
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * A non-local group reads this from its first bean, so it needs at least one bean; the course
     * id, chapter id, sequence name and chapter name getters follow the same rule, the two names
     * returning the stored title for a local group.
     */
    public int getChapterNum() {
        if (local) {
            return localChapterNum;
        } else {
            return getFirstBean().chapterNum;
        }
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    public String getCourseId() {
        if (local) {
            return localCourseId;
        } else {
            return getFirstBean().courseId;
        }
    }

    public String getChapterId() {
        if (local) {
            return localChapterId;
        } else {
            return getFirstBean().chapterId;
        }
    }

    public List<TableDownloadBean> getBeans() {
        return downloadBeans;
    }

    @Deprecated
    public TableDownloadBean getFirstBean() {
        // Null when the list is empty.
        return downloadBeans.size() == 0 ? null : downloadBeans.get(0);
    }

    public String getSequenceName() {
        if (local) {
            return title;
        } else {
            return getFirstBean().sequenceName;
        }
    }

    public String getChapterName() {
        if (local) {
            return title;
        } else {
            return getFirstBean().chapterName;
        }
    }

    /**
     * A null or empty list counts as not selected, so an empty group never shows as fully
     * selected.
     */
    public boolean isAllSelected() {
        if (downloadBeans == null || downloadBeans.size() == 0) {
            return false;
        }
        for (TableDownloadBean bean : downloadBeans) {
            if (!bean.isSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Precedence is downloading, then queued, then paused, then unstarted, and complete only when
     * none of these flags was raised. For example, one COMPLETE and one UNSTART bean give UNSTART,
     * and adding one PAUSE bean gives PAUSE.
     */
    public DownloadStatus getAggregateStatus() {
        status = DownloadStatus.UNSTART;
        boolean downloaing = false;
        boolean inQueue = false;
        boolean pause = false;
        boolean unStart = false;
        for (TableDownloadBean bean : downloadBeans) {
            // A bean stored as downloading or queued that has no live task in the manager raises
            // the pause flag instead.
            boolean inTask = VideoDownloadManager.
                    getInstance().isInTask(bean.ccId);
            switch (bean.getDownloadStatus()) {
                case DOWNLAODING:
                    downloaing = inTask;
                    if (!inTask) {
                        pause = true;
                    }
                    break;
                case UNSTART:
                    unStart = true;
                    break;
                case INQUEUQ:
                    inQueue = inTask;
                    if (!inTask) {
                        pause = true;
                    }
                    break;
                case PAUSE:
                    pause = true;
                    break;
            }
        }
        if (downloaing) {
            status = DownloadStatus.DOWNLAODING;
        } else if (inQueue) {
            status = DownloadStatus.INQUEUQ;
        } else if (pause) {
            status = DownloadStatus.PAUSE;
        } else if (unStart) {
            status = DownloadStatus.UNSTART;
        } else {
            status = DownloadStatus.COMPLETE;
        }
        // With no beans no flag is set, so the chain above would report COMPLETE; this resets it
        // to UNSTART.
        if (downloadBeans.size() == 0) {
            status = DownloadStatus.UNSTART;
        }
        return preparing && (status == DownloadStatus.PAUSE || status == DownloadStatus.UNSTART)
                ? DownloadStatus.LOADING : status;
    }

    /**
     * 开始下载任务
     */
    public void startDownload() {
        // Only beans without a live task are queued; the others are left as they are.
        for (final TableDownloadBean bean : downloadBeans) {
            boolean isInTask = VideoDownloadManager.getInstance().isInTask(bean.ccId);
            if (!isInTask) {
                // The row is marked queued and written before the handler is added, so it shows as
                // waiting until onStart moves it to downloading.
                bean.downloadStatus = DownloadStatus.INQUEUQ.getValue();
                // An empty path or the literal value mooc is replaced by a target path built from
                // ccId and the old value.
                if (TextUtils.isEmpty(bean.path) || "mooc".equals(bean.path)) {
                    bean.path = VideoDownloadUtils.getTargetPath(bean.ccId, bean.path);
                }
                bean.insertTime = System.currentTimeMillis();
                bean.insert(true, "unique_id", bean.uniqueId);
                VideoDownloadManager.getInstance().addHandler(bean.ccId,
                        bean.path, VideoDownloadUtils.getDownloadQuality(bean.quality), new RequestCallBack<File>() {
                            private int retryCount = 0;

                            @Override
                            public void onStart() {
                                super.onStart();
                                bean.downloadStatus = DownloadStatus.DOWNLAODING.getValue();
                                // Writes from this callback are skipped once it reports being
                                // stopped.
                                if (!isStopped()) {
                                    bean.insert(true, "unique_id", bean.uniqueId);
                                }
                            }

                            @Override
                            public void onLoading(long total, long current) {
                                super.onLoading(total, current);
                                // Integer division, e.g. 512 of 2048 bytes gives 25; the row is
                                // written only when this whole percent changes, not on every
                                // chunk.
                                int percent = (int) (current * 100 / total);
                                if (!isStopped() && bean.percent != percent) {
                                    bean.percent = percent;
                                    bean.insert(true, "unique_id", bean.uniqueId);
                                }
                            }

                            @Override
                            public void onSuccess(File file) {
                                // Records the final file size and completion, then removes the
                                // finished handler from the manager.
                                bean.videoFileSize = file.length();
                                bean.downloadStatus = DownloadStatus.COMPLETE.getValue();
                                bean.insert(true, "unique_id", bean.uniqueId);
                                VideoDownloadManager.getInstance().deleteHandler(bean.ccId, false, true);
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String msg) {
                                // Error 416 is treated as a finished download: the size is read
                                // from the file on disk, with the path rebuilt first if it is
                                // empty or mooc, and the bean is marked COMPLETE even if reading
                                // the size throws.
                                if (errorNo == 416) {
                                    try {
                                        if (TextUtils.isEmpty(bean.path) || "mooc".equals(bean.path)) {
                                            bean.path = VideoDownloadUtils.getTargetPath(bean.ccId, bean.path);
                                        }
                                        File targetFile = new File(bean.path);
                                        long fileSize = SDUtils.getFileSize(targetFile);
                                        bean.videoFileSize = fileSize;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    bean.downloadStatus = DownloadStatus.COMPLETE.getValue();
                                } else if (errorNo == VideoDownloadUtils.DELETE_STOP) {
                                    if (bean != null) {
                                        bean.delete();
                                    }
                                    return;

                                } else if (errorNo == VideoDownloadUtils.USER_STOP) {
                                    bean.downloadStatus = DownloadStatus.PAUSE.getValue();
                                }
                                // Every remaining case drops the handler before deciding on a
                                // retry; a retry registers a new handler with this same callback.
                                VideoDownloadManager.getInstance().deleteHandler(bean.ccId, false, true);
                                if (errorNo != 416 && errorNo != VideoDownloadUtils.DELETE_STOP && !isStopped()
                                        && errorNo != VideoDownloadUtils.USER_STOP) {
                                    // Up to 10 retries reuse this same callback; every retry
                                    // raises retryCount, then the bean is paused.
                                    // No-space errors pause at once.
                                    if (retryCount < 10 && errorNo != VideoDownloadUtils.NOSPACE_ERROR) {
                                        retryCount++;
                                        VideoDownloadManager.getInstance().addHandler(bean.ccId,
                                                bean.path, VideoDownloadUtils.getDownloadQuality(bean.quality), this);
                                    } else {
                                        bean.downloadStatus = DownloadStatus.PAUSE.getValue();
                                    }
                                }
                                // Persists whichever status the branches above chose, unless the
                                // callback is stopped.
                                if (!isStopped()) {
                                    bean.insert(true, "unique_id", bean.uniqueId);
                                }
                            }

                        });
            }
        }
    }

    /**
     * 暂停下载任务
     */
    public void pauseDownload() {
        // Only beans with a live task change; the PAUSE status is written before the manager
        // pauses the handler.
        for (TableDownloadBean bean : downloadBeans) {
            boolean isInTask = VideoDownloadManager.getInstance().isInTask(bean.ccId);
            if (isInTask) {
                bean.downloadStatus = DownloadStatus.PAUSE.getValue();
                bean.insert(true, "unique_id", bean.uniqueId);
                VideoDownloadManager.getInstance().pauseHandler(bean.ccId);
            }
        }
    }

    /**
     * 删除下载任务
     */
    public void deleteDownload() {
        // Cancels a live task and deletes this row, then removes the video file only when no other
        // row still has the same cc_id, so a video shared with another row keeps its file.
        for (TableDownloadBean bean : downloadBeans) {
            if (VideoDownloadManager.getInstance().isInTask(bean.ccId)) {
                VideoDownloadManager.getInstance().deleteHandler(bean.ccId, true, false);
            }
            bean.delete();
            List<TableDownloadBean> beans = bean.query(null, "cc_id= ?", new String[]{bean.ccId}, null, null, null);
            if (beans.size() == 0) {
                SDUtils.deleteFile(bean.path);
            }
        }
    }

    /**
     * 是否观看过该视频
     */
    public boolean hasWatched() {
        boolean watched = false;
        // True as soon as one bean has isWatch equal to 1; an empty group gives false.
        for (TableDownloadBean bean : downloadBeans) {
            if (bean.isWatch == 1) {
                watched = true;
                break;
            }
        }
        return watched;
    }


}
