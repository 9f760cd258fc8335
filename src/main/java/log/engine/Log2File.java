/*
 * Appends one log line to logdata.txt in the logdata directory through FileUtils.writeLogFile,
 * passing a size limit and the absolute path of the cachelog directory. Every write takes one
 * static lock, so concurrent callers write one at a time.
 */
package log.engine;

import java.io.File;

import gallanix.utils.FileUtils;
import gallanix.utils.FileUtils2;

public class Log2File {

    public static final String FILE_NAME_LOG_DATA = "logdata.txt";
    public static final String LOG_CACHE_DIR = "cachelog";
    public static final String DIR_LOG_PATH = "logdata";

    private static final Object lock = new Object();

    /**
     * 写文件
     *
     * @param line 需要写入的日志
     */
    public static void log2File(String line) {
        // A size of 0 is passed when no limit is given; what 0 means is left to
        // FileUtils.writeLogFile.
        log2File(line, 0);
    }

    /**
     *  写文件
     * @param line  需要写入的日志
     * @param size 日志大小限制
     */
    public static void log2File(String line, int size) {
        File file = FileUtils2.createFile(DIR_LOG_PATH, FILE_NAME_LOG_DATA);

        File cacheDir = new File(LOG_CACHE_DIR);

        String logFilePath = file.getAbsolutePath();

        synchronized (lock){
            FileUtils.writeLogFile(logFilePath, line, size, cacheDir.getAbsolutePath());
        }
    }

}
