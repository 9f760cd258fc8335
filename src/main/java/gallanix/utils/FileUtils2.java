/*
 * Small file helpers for the log files. createFile and getFile resolve names under the app's
 * private files folder through ConfigBean's context, so that context must be set before they are
 * used. The size, listing and delete helpers take plain paths instead. Failures are logged or
 * ignored rather than thrown.
 */
package gallanix.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import config.bean.ConfigBean;

public class FileUtils2 {

    /**
     * The folder dir under the app's files folder. An absolute dir is taken relative to it too,
     * so new File("cachelog").getAbsolutePath(), which is "/cachelog" on Android, lands in
     * files/cachelog.
     */
    private static File getDir(String dir) {
        return new File(ConfigBean.getInstance().getContext().getFilesDir(), dir);
    }

    /**
     * Makes the folders and an empty file where none exists yet.
     */
    public static File createFile(String dir, String name) {
        File folder = getDir(dir);
        // A failed mkdirs is not reported. createNewFile then throws an IOException, which is only
        // logged, and the File is still returned.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try {
            if (!file.exists()) {
                // An existing file is left as it is, with its content.
                file.createNewFile();
            }
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return file;
    }

    /**
     * Same place as createFile, but nothing is created.
     */
    public static File getFile(String dir, String name) {
        return new File(getDir(dir), name);
    }

    /**
     * Bytes of a file, or of everything inside a folder; 0 for "" or a missing path.
     */
    public static long getSize(String path) {
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        // Anything that is not a plain file is treated as a folder. listFiles gives null for a
        // missing path, which adds nothing.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Recurses into subfolders, so the total counts every nested file.
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * The files directly inside the folder; empty when it is missing.
     */
    public static List<File> listFiles(String dirPath) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, not descended into.
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    public static boolean deleteFile(File file) {
        // Returns false for null or when delete fails, for example on a folder that is not empty.
        return file != null && file.delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDir(String dirPath) {
        deleteTree(new File(dirPath));
    }

    private static void deleteTree(File file) {
        // Children go first because File.delete removes only empty folders. For a plain file,
        // listFiles is null and the file is deleted directly.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteTree(child);
            }
        }
        // Failures are ignored, so a folder remains if something inside it could not be removed.
        file.delete();
    }
}
