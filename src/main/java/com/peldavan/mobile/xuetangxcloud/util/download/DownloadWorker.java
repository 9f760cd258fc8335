/*
 * Copies a download response body into the file at the given path, appending when continuing, and
 * reports progress to a callback. The stop, user-stop and delete flags are volatile so another
 * thread can set them while download runs. Stops are checked before opening the file, after
 * opening it and between chunks, and surface as a VideoException carrying USER_STOP or
 * DELETE_STOP.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import netutils.callback.ProgressCallBack;
import netutils.download.DownloadResponse;

public class DownloadWorker {

    private volatile boolean stopped = false;
    private volatile boolean deleteFile = false;
    private volatile boolean userStopped = false;

    /**
     * Deletes the file only when deleteFile is set, so a delete request made between steps removes
     * the partial file.
     */
    private Object discardFile(File tmpFile) {

        if (deleteFile && tmpFile.exists()) {
            tmpFile.delete();
            tmpFile = null;
        }
        return tmpFile;
    }


    public Object download(DownloadResponse response, ProgressCallBack callBack,
                           String path, boolean isContinue) throws IOException {
        File tmpFile = null;
        FileOutputStream fos = null;
        long tmpFileLength = 0;
        InputStream is = null;
        // An empty or blank path gives null without touching the disk.
        if (TextUtils.isEmpty(path) || path.trim().length() == 0) {
            return null;
        }

        tmpFile = new File(path);
        if (!tmpFile.exists()) {
            tmpFile.createNewFile();

        }
        // A user stop is reported as USER_STOP; any other stop is reported as DELETE_STOP.
        if (stopped) {
            if (userStopped) {
                throw new VideoException(VideoDownloadUtils.USER_STOP, "user stop download thread");
            }
            throw new VideoException(VideoDownloadUtils.DELETE_STOP, "delete stop");

        }
        discardFile(tmpFile);

        try {
        // Continuing appends and starts the count at the existing file length, so progress
        // includes bytes from earlier attempts.
        if (isContinue) {
            tmpFileLength = tmpFile.length();
            fos = new FileOutputStream(path, true);
        } else {
            fos = new FileOutputStream(path);
        }
        if (stopped) {
            if (userStopped) {
                throw new VideoException(VideoDownloadUtils.USER_STOP, "user stop download thread");
            } else {
                throw new VideoException(VideoDownloadUtils.DELETE_STOP, "delete stop");
            }

        }

        discardFile(tmpFile);

        // 开始下载
        is = response.getmImputStream();

        // The total adds the content length to what is already on disk: 300 bytes kept plus 700
        // gives 1000. The body is read only when the content length is above zero or negative for
        // unknown; a zero length returns the file without reading.
        long totalSize = tmpFileLength + response.getContentLength();

        // 100%时跳过下载
        if (tmpFileLength < totalSize || response.getContentLength() < 0) {
            discardFile(tmpFile);
            byte[] buffer = new byte[1024];

            int numread;
            // Reads 1 KB chunks until the stream ends or a stop is set, reporting after each chunk
            // and once more with the done flag.
            while (!stopped
                    && (numread = is.read(buffer, 0, buffer.length)) > 0) {
                fos.write(buffer, 0, numread);
                tmpFileLength += numread;
                callBack.callBack(totalSize, tmpFileLength, false);
            }
            callBack.callBack(totalSize, tmpFileLength, true);
            // A stop counts as an error only if the file is still short or its length was unknown;
            // a stop after the last byte still returns the file.
            if (stopped && (tmpFileLength < totalSize || response.getContentLength() < 0)) {
                if (userStopped) {
                    throw new VideoException(VideoDownloadUtils.USER_STOP, "user stop download thread");
                }
                throw new VideoException(VideoDownloadUtils.DELETE_STOP, "delete stop");

            }

            discardFile(tmpFile);


        }

        return tmpFile;
        } finally {
            // The output file is closed on every path, including the stop exceptions.
            if (fos != null) {
                fos.close();
            }
        }
    }


    public void setDeleteFile(boolean deleteFile) {
        this.deleteFile = deleteFile;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setUserStopped(boolean userStopped) {
        this.userStopped = userStopped;
    }

}
