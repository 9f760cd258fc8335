/*
 * Drives periodic log upload through a Handler message loop using message 0. Each tick compares
 * the time since the last successful upload with the strategy interval. When an upload is due, it
 * moves logdata.txt into a timestamped cache file if the cache is under 1000 bytes. It then
 * registers the device if registration has not yet succeeded, and otherwise starts
 * LogUploader.uploadInBackground. The loop keeps itself alive by posting a one-second delayed
 * tick, except while an upload is in flight, when the upload callback posts instead; the static
 * IS_UPLOAD flag blocks overlapping uploads.
 */
package log.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import config.bean.Config;
import config.bean.ConfigBean;
import config.bean.DeviceRegistrar;

import java.io.File;

import log.engine.callback.UploadCallback;
import gallanix.utils.FileUtils2;
import gallanix.utils.PreferenceUtils;

public class UploadLogTimer extends Activity{
 
    private final int initialCount = 0;

    private Handler handler;

    private static UploadLogTimer instance;

    public UploadLogTimer() {
        // The no-argument Handler binds to the Looper of the constructing thread, so the singleton
        // must first be created on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        long curTime = System.currentTimeMillis();
                        // A missing timestamp defaults to 0, which makes the elapsed time very
                        // large, so the first tick is treated as due.
                        long longUploadLogTime = curTime - PreferenceUtils.getPrefLong(ConfigBean.getInstance().getContext(), "sp_last_upload_log_time", 0L);

                        String strInterVal = UploadLogStrategyBean.getInstance().getStrIntervalTime();
                        if (TextUtils.isEmpty(strInterVal)) {
                            strInterVal = "180";
                        }
                        // The interval is in seconds: the default "180" becomes 180,000 ms, so
                        // after a success the next upload waits three minutes while ticks poll
                        // once per second.
                        long longInterVal = Long.parseLong(strInterVal) * 1000;
                        //判断时间间隔
                        if (longUploadLogTime >= longInterVal) {
                            //上传
                            uploadLogIfDue();
                        } else {
                            //发定时器
                            handler.sendEmptyMessageDelayed(0, 1 * 1000);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Does nothing while an upload is in flight. The upload's callback then restarts the tick
     * loop.
     */
    private void uploadLogIfDue() {
        if (!IS_UPLOAD) {
            String logDirPath = PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(), "logDirPath", "");

            //缓存目录为空时，先把logdata.txt移入缓存目录
            long fileLen = FileUtils2.getSize(logDirPath);
            // Sizes are divided by 1000 here, so anything under 1000 bytes counts as empty. A
            // 999-byte cache triggers cacheLogFile, and the path is read again because that call
            // may point logDirPath at a new directory.
            if (fileLen / 1000 == 0) {
                cacheLogFile();
                logDirPath = PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(), "logDirPath", "");
            }

            long logKB = FileUtils2.getSize(logDirPath) / 1000;
            // Upload requires a stored path and at least 1000 bytes after the move; otherwise the
            // tick is retried a second later.
            if (!TextUtils.isEmpty(logDirPath) && logKB > 0) {//当缓存大小大于0时则上传
                //判断是否上传UUID成功
                if (!PreferenceUtils.getPrefBoolean(ConfigBean.getInstance().getContext(),
                        "uploadUUIDSucc", false)) {
                    // Until the device is registered, no logs are sent. The tick loop is
                    // rescheduled so a later attempt follows.
                    DeviceRegistrar.register(Config.BASE_URL_API + "/api/v2/device");
                    handler.sendEmptyMessageDelayed(0, 1 * 1000);
                } else {
                    //上传日志
                    String url = Config.BASE_URL_API + "/api/v2/logs";
                    // Set before the upload thread starts, so a later due tick cannot begin a
                    // second upload; each callback clears the flag before rescheduling.
                    IS_UPLOAD = true;
                    LogUploader.uploadInBackground(url, new UploadCallback() {
                        @Override
                        public void onFailure(int statusCode, String json) {
                            IS_UPLOAD = false;
                            UploadLogTimer.this.handler.sendEmptyMessageDelayed(0, 1 * 1000);
                        }

                        @Override
                        public void onSuccess() {
                            IS_UPLOAD = false;
                            UploadLogTimer.this.handler.sendEmptyMessage(0);
                            //记录上传日志成功的时间
                            PreferenceUtils.setPrefLong(ConfigBean.getInstance().getContext(), "sp_last_upload_log_time", System.currentTimeMillis());
                        }
                    });
                }
            } else {
                handler.sendEmptyMessageDelayed(0, 1 * 1000);
            }
        }
    }

    /**
     * Moves logdata.txt, when it is non-empty and not being written, to a file named by the
     * current milliseconds plus ".log" under cachelog. That file's parent directory is recorded as
     * logDirPath before the rename.
     */
    private void cacheLogFile() {
        File logFile = FileUtils2.getFile("logdata", "logdata.txt");
        File logCacheDir = new File("cachelog");

        //判断文件是否存在
        if (logFile.exists() && logFile.length() > 0) {
            //判断文件没有没进行写的情况
            if (!LogBean.IS_WRITE_FILE) {  //文件没有在进行写的操作
                /**
                 * 在这里IS_WRITE_FILE是指logdata.txt文件对象IS_WRITE_FILE的使用权
                 * 标致，即logdata这个txt文件进行写操作才要用到
                 */
                LogBean.IS_WRITE_FILE = true;
                File cacheLogFile = FileUtils2.getFile(logCacheDir.getAbsolutePath(), System.currentTimeMillis() + ".log");
                PreferenceUtils.setPrefString(ConfigBean.getInstance().getContext(), "logDirPath", cacheLogFile.getParent());

                //当文件存在的时候先删除
                if (cacheLogFile.exists()) {
                    cacheLogFile.delete();
                }
                // IS_WRITE_FILE is held only across the rename, so a writer that checks the flag
                // does not append to logdata.txt mid-move.
                logFile.renameTo(cacheLogFile);

                LogBean.IS_WRITE_FILE = false;
            }
        }
    }

    /**
     * 获取单例
     */
    public static synchronized UploadLogTimer getInstance() {
        // Created lazily under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new UploadLogTimer();
        }
        return instance;
    }

    /**
     * 是否正在上传
     */
    public volatile static boolean IS_UPLOAD = false;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending ticks so the loop stops, though an upload callback arriving later can
        // still start it again.
        handler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a tick. Every tick leads to at most one follow-up, so resuming while
        // the loop already runs adds a second chain of ticks.
        handler.sendEmptyMessage(0);
    }

    /**
     * 开始计时
     */
    public void sendEmptyMessage() {
        // Starts the tick loop at once; as with onResume, calling it while the loop runs adds
        // another chain.
        this.handler.sendEmptyMessage(0);
    }

}
