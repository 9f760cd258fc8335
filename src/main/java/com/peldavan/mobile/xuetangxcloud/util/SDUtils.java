/*
 * Builds the on-disk path for a downloaded video, and reads and formats storage sizes for the
 * download screens, which check free space against getSizeMessage and show getSize text.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.text.TextUtils;

import com.peldavan.mediaplayer.utils.ConstantUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The player library's SDUtils plus what the download screens need: the video file paths under
 * MyStorageManager.currentPath and the storage figures.
 */
public class SDUtils extends com.peldavan.mediaplayer.utils.SDUtils {

    /**
     * 视频下载路径："<currentPath>/<P_VIDEO><ccId><ext>"; an old path whose file still exists is
     * kept.
     */
    public static String getDownloadPath(String oldPath, String ccId, String ext) {
        // Reusing an existing file lets a download resume into the file it already wrote, even if
        // currentPath has changed since.
        if (!TextUtils.isEmpty(oldPath) && new File(oldPath).isFile()) {
            return oldPath;
        }
        File dir = new File(MyStorageManager.currentPath, ConstantUtils.P_VIDEO);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, ccId + ext).getAbsolutePath();
    }

    /**
     * [0] 可用字节数, [1] 总字节数 of the volume that holds path.
     */
    public static long[] getSizeMessage(String path) {
        File file = new File(path);
        // Both are 0 when path names no existing file or folder, so a missing directory reads as a
        // full volume.
        return new long[]{file.getUsableSpace(), file.getTotalSpace()};
    }

    /**
     * 可读的大小，如 "512.00KB"、"1.25GB"
     */
    public static String getSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            // Each step divides by 1024 again: 1310720 bytes is 1.25 MB and prints "1.25MB". Below
            // 1024 the raw count prints with no decimals, e.g. "1023B".
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024) + "MB";
        }
        return format.format(size / 1024.0 / 1024 / 1024) + "GB";
    }

    /**
     * 以 MB 计的大小，用于计算已用比例
     */
    public static double getSizeRate(long size) {
        // 52428800 bytes gives 50.0.
        return size / 1024.0 / 1024;
    }
}
