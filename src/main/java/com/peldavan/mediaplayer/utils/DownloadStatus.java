package com.peldavan.mediaplayer.utils;

/**
 * 下载状态；getValue 为数据库中保存的状态值
 */
public enum DownloadStatus {

    UNSTART(-1), DOWNLAODING(0), PAUSE(1), COMPLETE(2), INQUEUQ(3);

    private int value;

    DownloadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
