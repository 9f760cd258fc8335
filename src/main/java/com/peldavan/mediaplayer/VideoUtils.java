/*
 * Helpers for the video player: resolving a video id or URL to a playable source, caching subtitle
 * files, and formatting times, errors and screen units. Results go back as Messages posted to a
 * caller's Handler with the what codes declared here. VIDEOREADY or LOCALVIDEOREADY carry a URL or
 * path in obj, and VIDEO_SOURCE_FAIL or LOCALVIDEOBAD report failure. The seven-argument
 * convertCCID first checks the download table for a completed file, then falls back to
 * resolveSource. resolveSource passes HTTP URLs straight through, or waits for the network and
 * asks RequestExecutor for sources. The static logInterface, set through setVideoLogInterf,
 * receives source errors.
 */
package com.peldavan.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.peldavan.mediaplayer.bean.TableDownloadBean;
import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mediaplayer.utils.NetAvailableListener;
import com.peldavan.mediaplayer.utils.SDUtils;
import com.peldavan.net.listener.ActivityCallback;
import com.peldavan.net.request.impl.RequestExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import netutils.engine.HttpEngine;
import netutils.http.HttpCallback;
import netutils.http.HttpHeader;

/**
 * 播放器工具类
 * 
 */
public class VideoUtils {

    /**
     * 点击两次事件的时间间隔
     */
    public static final long DOUBLE_TAP_TIMEOUT = 200;
    public static final int MAX_SEEK = 1000;
    public static final String K_QUALITY = "quality";
    /**
     * Handler message codes; the player's handler switches on these, so each value must stay
     * unique.
     */
    public static final int SHOW_VOICE_MESSAGE = 0x65;
    public static final int HIDE_VOICE_MESSAGE = 0x66;
    public static final int HIDE_ALL = 0x68;
    public static final int SHOW_ALL = 0x69;
    public static final int PROGRESS_CHANGE = 0x6a;
    /**
     * Carries the playable URL in obj, posted by resolveSource for direct URLs and by
     * fetchVideoUrl for resolved ones.
     */
    public static final int VIDEOREADY = 0x6b;
    public static final int ZHCCREADY = 0x6c;
    public static final int CC_READY = 0x67;
    public static final int ENCCREADY = 0x6d;
    public static final int VIDEOCHANGE = 0x6e;
    public static final int HIDE_MIDDLE = 0x6f;
    public static final int SEEK_TO = 0x70;
    /**
     * Posted by sendVideoError with the message in obj, and by fetchVideoUrl with no obj when the
     * source list can't be read.
     */
    public static final int VIDEO_SOURCE_FAIL = 0x71;
    public static final int ZHCCDOWNLOAD = 0x72;
    public static final int ENCCDONWLOAD = 0x73;
    /**
     * Posted by the handler-based downloadTrace with the subtitle URL in obj when the download or
     * the rename fails.
     */
    public static final int CCDOWNLOADFAIL = 0x76;// CC字幕的下载失败
    /**
     * Posted by convertCCID with a completed download's local path in obj.
     */
    public static final int LOCALVIDEOREADY = 0x75;
    /**
     * Posted empty by convertCCID when a record is marked complete but its file is missing.
     */
    public static final int LOCALVIDEOBAD = 0x78;// 本地视屏播放失败

    /**
     * Contains HTML tags and entities, so it must be rendered as HTML; set as plain text, the
     * markup itself would show.
     */
    public static final String ERROR_HINT = "<p>&gt;_&lt;加载失败，请<font color=\"purple\"><u>点击重试</u></font></p>";
    /**
     * ERROR_TIMEOUT and ERROR_FAILED are the two values getPlayerErrorType returns.
     */
    public static final String ERROR_TIMEOUT = "timeout";
    public static final String ERROR_FAILED = "failed";
    public static final String ERROR_URLERROR = "url_error";

    /**
     * Directory handed to SDUtils.getSDFile for every cached subtitle and for its .tmp download.
     */
    public final static String TRACE_PATH = "/xuetangxcloud/trace"; // 字幕缓存

    // 日志回调接口
    static PlayerCallback logInterface;

    /**
     * Replaces the one static callback shared by all calls; passing null turns error reporting
     * off, since every use checks for null.
     */
    public static void setVideoLogInterf(PlayerCallback mLogInterface) {
        VideoUtils.logInterface = mLogInterface;
    }

    /**
     * 资源转换
     * 
     * @param ccid
     */
    private static void resolveSource(Context pContext, final String ccid, final Handler handler, final int index,
            HttpHeader header) {

        // Direct HTTP URLs are passed through as ready; anything else is treated as an id and
        // resolved over the network once it is available.
        if (PlayerUtils.isHttpUrl(ccid)) {
            Message mmsg = handler.obtainMessage();
            mmsg.what = VIDEOREADY;
            mmsg.obj = ccid;
            handler.sendMessage(mmsg);
        } else {
            // 视频CC ID 转换成 hls下载路径
            PlayerUtils.isNetForRunning(pContext, new NetAvailableListener() {
                @Override
                public void onNetAvailable() {
                    // hls 转换
                    fetchVideoUrl(ccid, handler, index, header);
                }
            });
        }

    }

    /**
     * get the trace download path
     * 
     * @return
     */
    private static String getTraceFilePath(String url) {
        // The extension is whatever follows the last dot after the last slash, query string
        // included; URLs with no such dot default to .srt.
        int dot = url.lastIndexOf(".");
        String ext = ".srt";
        // Example: a URL ending in /a.b/sub has its last dot before the last slash, so .srt is
        // used, while one ending in /sub.vtt gives .vtt.
        if (dot != -1 && dot > url.lastIndexOf("/")) {
            ext = url.substring(dot, url.length());
        }

        // The name is url.hashCode() plus the extension, for example 12345.srt or -12345.srt, so
        // different URLs with equal hash codes share one file.
        return SDUtils.getSDFile(getTraceParentPath(url), url.hashCode() + ext).getAbsolutePath();
    }

    /**
     * error
     * 
     * @param handler
     * @param msg
     * @param url
     */
    private static void sendVideoError(Handler handler, String msg, String url) {
        // obj carries only msg; the url goes to logInterface and not to the handler.
        Message message = handler.obtainMessage();
        message.what = VIDEO_SOURCE_FAIL;
        message.obj = msg;
        if (null != logInterface) {
            logInterface.onSourceError(url, msg);
        }
        handler.sendMessage(message);
    }

    /**
     * CC id to hls
     * 
     * @param ccid
     * @param handler
     * @param index
     */
    private static void fetchVideoUrl(final String ccid, final Handler handler, final int index, HttpHeader header) {
        // The outcome arrives through the ActivityCallback; onStatus and showError both go to
        // sendVideoError.
        new RequestExecutor().request(header, ccid, index, new ActivityCallback() {

            @Override
            public void onStatus(int code, String msg, String url) {
                sendVideoError(handler, msg, url);

            }

            @Override
            public void onSources(ArrayList<String> sources, String url) {
                try {
                    // Only the first source is used; an empty or null list throws here and lands
                    // in the catch, which posts VIDEO_SOURCE_FAIL with no obj.
                    String videoUrl = sources.get(0);
                    Message mmsg = handler.obtainMessage();
                    mmsg.what = VIDEOREADY;
                    mmsg.obj = videoUrl;
                    handler.sendMessage(mmsg);
                } catch (Exception e) {
                    // 视频解析失败
                    Message message = handler.obtainMessage();
                    message.what = VIDEO_SOURCE_FAIL;
                    if (null != logInterface) {
                        logInterface.onSourceError(url, e.getMessage());
                    }
                    handler.sendMessage(message);
                }
            }

            @Override
            public void showError(int code, String msg, String url) {
                sendVideoError(handler, msg, url);
            }

        });
    }

    /**
     * test has same < play > file
     * 
     * @param oldpath
     * @param newPath
     * @return
     */
    public static boolean checkValid(String oldpath, String newPath) {
        boolean flag = true;
        // True when oldpath is non-empty and equals newPath, or when oldpath is empty and newPath
        // is not. Examples: ("a","a") is true, ("a","b") is false, (null,"b") is true and
        // (null,null) is false.
        if (!TextUtils.isEmpty(oldpath)) {
            flag = oldpath.equals(newPath);
        } else {
            flag = !TextUtils.isEmpty(newPath);
        }
        return flag;
    }

    /**
     * 视频ID 转换为 hls
     * 
     * @param ccid
     */
    public static void convertCCID(Context pContext, final String ccid, final Handler handler, final int index,
            HttpHeader header) {

        // Skips the download-table lookup and goes straight to the URL or network path.
        resolveSource(pContext, ccid, handler, index, header);

    }

    /**
     * 视频ID 转换为 hls，已下载完成的本地视频优先
     * 
     * @param ccid
     */
    public static void convertCCID(Context pContext, boolean isDownloadPlayer, final String ccid,
            final Handler handler, final int index, String sequenceId, HttpHeader header) {
        // Downloads are keyed by sequenceId#id, with an HTTP URL replaced by its hashCode string.
        // For example, sequence s1 with a URL whose hash is 42 gives s1#42, while a plain id x
        // gives s1#x.
        String id = ccid;
        TableDownloadBean tb = new TableDownloadBean();
        if (PlayerUtils.isHttpUrl(ccid)) {
            id = ccid.hashCode() + "";
        }
        String uniqueId = sequenceId + "#" + id;
        List list = tb.query(null, "unique_id" + "=?",
                new String[] { uniqueId }, null, null, null);
        // Only the first matching row is examined; a row whose status is not COMPLETE falls
        // through to resolveSource.
        if (list.size() > 0) {
            boolean isExists = false;
            tb = (TableDownloadBean) list.get(0);
            if (tb.getDownloadStatus().equals(DownloadStatus.COMPLETE)) {
                isExists = SDUtils.checkFile(tb.path);
                if (isExists) {
                    String outPath = tb.path;
                    Message mmsg = handler.obtainMessage();
                    mmsg.what = VideoUtils.LOCALVIDEOREADY;
                    mmsg.obj = outPath;
                    handler.sendMessage(mmsg);
                    return;
                } else if (isDownloadPlayer) {
                    handler.sendEmptyMessage(VideoUtils.LOCALVIDEOBAD);
                    return;

                } else {
                    handler.sendEmptyMessage(VideoUtils.LOCALVIDEOBAD);
                }
            }

        }
        resolveSource(pContext, ccid, handler, index, header);

    }

    /**
     * dp 2 px
     * 
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 9dp at density 1.5 is 13.5,
        // plus 0.5 gives 14.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Fire-and-forget variant: it downloads to <hash>.tmp and renames the file on success, and no
     * one is notified either way.
     */
    public static void downloadTrace(final String url) {

        // 字幕文件已存在时不再下载
        boolean isExists = SDUtils.checkFile(getTraceFilePath(url));
        if (!isExists) {

            String source = url;
            // Relative subtitle paths are made absolute by prefixing a fixed host.
            if (!PlayerUtils.isHttpUrl(url)) {
                source = "http://www.videocourse.example" + url;
            }

            new HttpEngine().download(source,
                    SDUtils.getSDFile(getTraceParentPath(url), url.hashCode() + ".tmp").getAbsolutePath(),
                    new HttpCallback<File>() {

                        @Override
                        public void onSuccess(File file) {
                            // The rename result is ignored, so if the rename fails the final file
                            // stays missing and the next call downloads again.
                            SDUtils.renameFile(file.getAbsoluteFile(), getTraceFilePath(url));
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }

                    });
        }
    }

    /**
     * 下载字幕过程 handler
     * 
     * @param handler
     * @param url
     * @param what
     */
    public static void downloadTrace(final String url, final Handler handler, final int what) {

        // 字幕文件已存在时直接通知
        boolean isExists = SDUtils.checkFile(getTraceFilePath(url));
        // A cached file is reported at once with the same what and obj as a fresh download, so the
        // handler sees no difference between the two.
        if (isExists) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = url;
            handler.sendMessage(msg);
        } else {
            String source = url;
            if (!PlayerUtils.isHttpUrl(url)) {
                source = "http://www.videocourse.example" + url;
            }

            // Writes the .tmp file under TRACE_PATH directly, which is the same directory
            // getTraceParentPath returns.
            new HttpEngine().download(source, SDUtils.getSDFile(TRACE_PATH, url.hashCode() + ".tmp").getAbsolutePath(),
                    new HttpCallback<File>() {

                        @Override
                        public void onSuccess(File file) {
                            // Success is reported only after the .tmp file has been renamed to the
                            // cached name.
                            if (SDUtils.renameFile(file.getAbsoluteFile(), getTraceFilePath(url))) {
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = url;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = VideoUtils.CCDOWNLOADFAIL;
                                msg.obj = url;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            Message msg = handler.obtainMessage();
                            msg.what = VideoUtils.CCDOWNLOADFAIL;
                            msg.obj = url;
                            handler.sendMessage(msg);
                        }

                    });
        }

    }

    /**
     * 将毫秒换算成：00:00:00｜00:00
     * 
     * @param pTime
     * @return
     */
    public static String getFormatTime(long pTime) {
        String formatStr = "";
        try {
            // Drops leftover milliseconds, then splits the seconds into hours, minutes and
            // seconds. For example, 3725000 ms gives 01:02:05, while 125000 ms gives 02:05 because
            // the hour is 0. Hours have no upper cap.
            long time = pTime / 1000;
            long sec = time % 60;
            long min = (time / 60) % 60;
            long hour = (time / 60) / 60;
            if (hour > 0) {
                formatStr = String.format("%02d:%02d:%02d", hour, min, sec);
            } else {
                formatStr = String.format("%02d:%02d", min, sec);
            }
        } catch (IllegalFormatException e) {
            // Falls back to whole seconds as a plain number.
            formatStr = "" + pTime / 1000;

        }
        return formatStr;
    }

    /**
     * PLayer 播放的错误解析
     * 
     * @param isVitamio
     * @param what
     * @param extra
     * @return
     */
    public static String getPlayerErrorMessage(boolean isVitamio, int what, int extra) {

        StringBuilder builder = new StringBuilder();
        if (isVitamio) {
            builder.append("isVitamio;");
        }
        // Known what codes get a label before the raw number. For example, what 100 with extra
        // -110 yields "what:MEDIA_ERROR_SERVER_DIED:100;extra:MEDIA_ERROR_TIMED_OUT-110;".
        builder.append("what:");
        if (what == 200) {
            builder.append("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:");
        }
        if (what == 1) {
            builder.append("MEDIA_ERROR_UNKNOWN:");
        }
        if (what == 100) {
            builder.append("MEDIA_ERROR_SERVER_DIED:");
        }
        builder.append(what + ";");
        builder.append("extra:");
        // Extra labels have no separator before the number, and an unknown extra gets only the
        // number.
        switch (extra) {
        case -1004:
            builder.append("MEDIA_ERROR_IO");
            break;
        case -1007:
            builder.append("MEDIA_ERROR_MALFORMED");
            break;
        case -1010:
            builder.append("MEDIA_ERROR_UNSUPPORTED");
            break;
        case -110:
            builder.append("MEDIA_ERROR_TIMED_OUT");
            break;
        }
        builder.append(extra + ";");

        return builder.toString();
    }

    /**
     * 错误类型
     * 
     * @param what
     * @param extra
     * @return
     */
    public static String getPlayerErrorType(int what, int extra) {
        // Only the timeout extra is told apart; the what value does not affect the result.
        if (extra == -110) {
            return ERROR_TIMEOUT;
        }
        return ERROR_FAILED;

    }

    /**
     * get the trace file name
     * 
     * @param url
     * @return
     */
    public static String getTraceFileName(String url) {

        int dot = url.lastIndexOf(".");
        String ext = ".srt";
        if (dot != -1 && dot > url.lastIndexOf("/")) {
            ext = url.substring(dot, url.length());
        }

        // The same name that getTraceFilePath puts under TRACE_PATH.
        return url.hashCode() + ext;
    }

    /**
     * get the trace parent file path
     * 
     * @param url
     * @return
     */
    public static String getTraceParentPath(String url) {
        // Returns one directory for every URL; the argument does not change the result.
        return TRACE_PATH;
    }

    /**
     * px 2 dp
     * 
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 15px at density 1.5 gives 10 plus 0.5, which truncates to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px to sp
     * 
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity is the display density times the user's font scale, so the result follows
        // the font-size setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * sp to px
     * 
     * @param context
     * @param spValue
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to nearest like the other conversions; 10sp at a scaledDensity of 2.0 gives 20.
        return (int) (spValue * fontScale + 0.5f);
    }
}
