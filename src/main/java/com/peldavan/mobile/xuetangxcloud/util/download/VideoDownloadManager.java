/*
 * Keeps the running video download tasks by ccId, starts them through DownloadManager2, and stops
 * them on delete or pause. The map is the only record of what is running, so isInTask stays true
 * until deleteHandler or pauseHandler removes the entry.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import netutils.http.RequestCallBack;

/**
 * 视频下载队列：每个 ccId 一个 DownloadTask，在 DownloadManager2 的线程池上按加入顺序执行。
 * A ccId counts as in task from addHandler until the task finishes (deleteHandler with finished
 * true), is paused or is deleted.
 */
public class VideoDownloadManager {

    private static VideoDownloadManager instance;

    private final DownloadManager2 downloadManager = new DownloadManager2();
    /**
     * A ConcurrentHashMap, so adds and removes from different threads need no extra lock.
     */
    private final Map<String, DownloadTask<File>> handlers = new ConcurrentHashMap<String, DownloadTask<File>>();

    public static synchronized VideoDownloadManager getInstance() {
        if (instance == null) {
            instance = new VideoDownloadManager();
        }
        return instance;
    }

    public boolean isInTask(String ccId) {
        return handlers.containsKey(ccId);
    }

    /**
     * Queues the video ccId at the given quality (10 or 20) to path, resuming what is already in
     * the file.
     */
    public void addHandler(String ccId, String path, int quality, RequestCallBack<File> callBack) {
        // Stores the task the manager returns; a later call for the same ccId replaces the stored
        // task.
        handlers.put(ccId, downloadManager.download(ccId, path, quality, true, callBack));
    }

    /**
     * Removes the task of ccId. A finished task (success or failure) is only forgotten; otherwise
     * it is stopped, and with deleteFile its file is removed and the callback told DELETE_STOP.
     */
    public void deleteHandler(String ccId, boolean deleteFile, boolean finished) {
        // The entry is removed before the stop, so isInTask is already false when the stop is
        // reported.
        DownloadTask<File> task = handlers.remove(ccId);
        if (task != null && !finished) {
            task.stopTask(deleteFile, false);
        }
    }

    /**
     * 暂停：stops the task of ccId as a user stop (USER_STOP); the file is kept for resuming.
     */
    public void pauseHandler(String ccId) {
        DownloadTask<File> task = handlers.remove(ccId);
        if (task != null) {
            task.stopTask(false, true);
        }
    }

    /**
     * 暂停全部
     */
    public void pauseHandler() {
        // Walks a copy of the keys, because each pauseHandler(ccId) removes its own entry.
        for (String ccId : new ArrayList<String>(handlers.keySet())) {
            pauseHandler(ccId);
        }
    }
}
