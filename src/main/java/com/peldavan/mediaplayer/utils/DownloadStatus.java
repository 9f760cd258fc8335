/*
 * Pairs each download state with the number saved for it. getValue and getDownloadStatus return
 * different numbers for the same state.
 */
package com.peldavan.mediaplayer.utils;

/**
 * 下载状态；getValue 为数据库中保存的状态值。LOADING is never stored: it is the status of a group
 * whose videos are still being looked up (DownloadGroup.getAggregateStatus).
 */
public enum DownloadStatus {

    UNSTART(-1), DOWNLAODING(0), PAUSE(1), COMPLETE(2), INQUEUQ(3), LOADING(4);

    private int value;

    DownloadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 0 for UNSTART, so any other result means a task exists or existed.
     */
    public int getDownloadStatus() {
        // Follows declaration order, not the saved value: COMPLETE gives 3 here but 2 from
        // getValue.
        return ordinal();
    }
}
