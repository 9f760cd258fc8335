/*
 * Appends one log line to a rolling file. Once the file outgrows the limit, it is moved into the
 * upload folder under a millisecond-timestamp name, and that folder is recorded in preferences for
 * the uploader.
 */
package gallanix.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import config.bean.ConfigBean;

public class FileUtils {

    /**
     * Appends line and a line break to the file at filePath. When the file then holds more than
     * sizeLimitKB thousand bytes it is moved into the cache folder as <millis>.log (the folder is
     * resolved like FileUtils2.createFile) and that folder is stored as "logDirPath", where the
     * log uploader looks; the next line starts a new file. Callers serialize the calls.
     */
    public static void writeLogFile(String filePath, String line, int sizeLimitKB, String cacheDirPath) {
        File file = new File(filePath);
        Writer writer = null;
        try {
            // A filePath with no parent folder throws NullPointerException here, which the
            // IOException catch does not handle.
            file.getParentFile().mkdirs();
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(line);
            writer.write("\n");
        } catch (IOException e) {
            // Write errors are only logged, and the size check below still runs on whatever the
            // file holds.
            LogUtils.e(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }

        // Example: sizeLimitKB 100 rolls the file once it passes 100000 bytes. The 1000L keeps the
        // product in long.
        if (file.length() > sizeLimitKB * 1000L) {
            File cacheFile = FileUtils2.createFile(cacheDirPath, System.currentTimeMillis() + ".log");
            PreferenceUtils.setPrefString(ConfigBean.getInstance().getContext(), "logDirPath", cacheFile.getParent());
            // createFile left an empty file at that name. Deleting it first means renameTo does
            // not meet an existing target.
            cacheFile.delete();
            file.renameTo(cacheFile);
        }
    }
}
