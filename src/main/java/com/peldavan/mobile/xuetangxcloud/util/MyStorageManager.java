/*
 * Lists the app's folder on each mounted storage volume and picks the download root from them.
 * getVolumePaths fills the list that findDefaultStorage reads, so it must run first; without it
 * findDefaultStorage always falls back to the internal files folder. The choice is kept in the
 * static currentPath, which every caller shares.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卷管理：列出可用的存储卷并选出默认的下载根目录 currentPath
 */
public class MyStorageManager {

    /**
     * 当前存储根目录，findDefaultStorage 之后可用
     */
    public static String currentPath;

    private Context context;
    /**
     * The list is owned by this instance and returned directly, so callers see it change on the
     * next getVolumePaths call.
     */
    private List<String> volumePaths = new ArrayList<String>();

    public MyStorageManager() {
        context = BaseApplication.mContext;
    }

    /**
     * The app's folder on each mounted volume, the built-in one first.
     */
    public List<String> getVolumePaths() {
        // Clearing first keeps repeated calls from adding the same folders twice.
        volumePaths.clear();
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // getExternalFilesDirs can hold null for a volume that is not available, and a volume
            // may be present but unmounted; both are skipped.
            if (dir != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dir))) {
                volumePaths.add(dir.getAbsolutePath());
            }
        }
        return volumePaths;
    }

    /**
     * Sets currentPath to the first volume, or to the internal files folder when none is
     * mounted.
     */
    public String findDefaultStorage() {
        // Each instance overwrites the shared currentPath, so the last instance to call this
        // decides it for all readers.
        currentPath = volumePaths.isEmpty() ? context.getFilesDir().getAbsolutePath() : volumePaths.get(0);
        return currentPath;
    }
}
