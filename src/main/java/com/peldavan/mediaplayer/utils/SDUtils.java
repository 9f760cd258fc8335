/*
 * File helpers for paths on external storage: an existence and size check, resolving a file under
 * the storage root, renaming and deleting.
 */
package com.peldavan.mediaplayer.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 存储卡文件工具类
 */
public class SDUtils {

    /**
     * 文件存在且不为空
     */
    public static boolean checkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A directory or a zero-byte file gives false.
        return file.isFile() && file.length() > 0;
    }

    /**
     * 存储根目录下 dir 目录中名为 name 的文件，目录不存在时先创建
     */
    public static File getSDFile(String dir, String name) {
        // dir is relative to the storage root. The parent directory is created before the File is
        // built.
        File parent = new File(Environment.getExternalStorageDirectory(), dir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return new File(parent, name);
    }

    /**
     * 重命名（如下载完成的 .tmp 文件）
     */
    public static boolean renameFile(File from, String toPath) {
        return from.renameTo(new File(toPath));
    }

    public static long getFileSize(File file) {
        // A missing file gives 0, the same as an empty one.
        return file.exists() ? file.length() : 0;
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Null or empty paths are ignored, and the result of delete is not used.
            new File(path).delete();
        }
    }
}
