/*
 * Sends collected logs, device details and strategy requests to the server, with network work on
 * newly started threads. Log upload zips the directory named by the logDirPath preference and
 * discards both the archive and the directory once the archive reaches 4000 KB; otherwise it posts
 * the archive. The zip is deleted after every attempt, and the log directory only after a
 * confirmed success. Device info is posted only when it differs from the copy cached in
 * preferences. A fetched upload strategy is parsed into UploadLogStrategyBean and cached, so it
 * can be reloaded when the network or the request fails.
 */
package log.engine;

import android.content.Context;
import android.text.TextUtils;

import config.bean.ConfigBean;

import java.io.File;
import java.util.List;

import log.engine.callback.UploadCallback;
import netutils.engine.HttpCallback;
import netutils.http.HttpClient;
import netutils.httpclient.core.ParameterList;

import org.json.JSONException;

import gallanix.utils.FileUtils2;
import gallanix.utils.LogUtils;
import gallanix.utils.PreferenceUtils;
import gallanix.utils.SubstringUtils;
import gallanix.utils.SystemUtils;
import gallanix.utils.ZipUtils;

public class LogUploader {
    /**
     * Run by checkNetworkThen only when the network condition holds; when the condition fails,
     * nothing is called.
     */
    interface NetworkCallback {
        void onNetworkReady();
    }

    /**
     * With the wifi-only strategy flag set, a mobile connection is not enough and the callback is
     * skipped; otherwise any available network is enough. No failure is reported when the check is
     * skipped.
     */
    private void checkNetworkThen(NetworkCallback networkCallback) {
        Context context = ConfigBean.getInstance().getContext();
        //判断是否有wifi开关
        if (UploadLogStrategyBean.getInstance().isWifiUpload()) {
            //如果有开关则判断是否连接wifi，连接则上传，否则直接跳过
            if (SystemUtils.isWifiConnected(context)) {
                networkCallback.onNetworkReady();
            }
        } else {
            //如果没有开关则判断该手机处于 Wifi || Gprs || Mobile 状态
            if (SystemUtils.isNetworkAvailable(context)) {
                networkCallback.onNetworkReady();
            }
        }
    }

    /**
     * When the network check fails, neither the upload nor the callback runs.
     */
    public void uploadWhenNetworkReady(final String url, final UploadCallback callback) {
        checkNetworkThen(new NetworkCallback() {
            public void onNetworkReady() {
                uploadInBackground(url, callback);
            }
        });
    }

    /**
     * Without an available network this does nothing and never invokes the callback.
     */
    public void uploadDeviceInfo(final String url, final UploadCallback callback) {
        final Context context = ConfigBean.getInstance().getContext();

        if (SystemUtils.isNetworkAvailable(context)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //判断当前的信息与缓存的设备信息是否相同
                        final String prefDeviceJson = PreferenceUtils.getPrefString(context, "devices_json", "");
                        final String deviceJson = DeviceInfo.getDeviceJson(false);
                        // An unchanged device reports success without any request, while an empty
                        // cache always forces a post.
                        if (!TextUtils.isEmpty(prefDeviceJson) && prefDeviceJson.contentEquals(deviceJson)) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            ParameterList parameterList = HttpClient.getInstance().newParams();
                            parameterList.add(new ParameterList.TextParam("uuid", ConfigBean.getInstance().getStrUUID()));
                            parameterList.add(new ParameterList.TextParam("uid", ConfigBean.getInstance().getStrUID()));
                            // The posted payload is getDeviceJson(true), but the value cached on
                            // success is the false form, so the next comparison is made against
                            // the same form it is computed from.
                            parameterList.add(new ParameterList.JsonParam("data", DeviceInfo.getDeviceJson(true)));
                            HttpClient.getInstance().post(url, parameterList, new HttpCallback() {
                                @Override
                                public void onSuccess(int statusCode, String response, String errMsg) {
                                    // Caching only after the server accepts the post means a
                                    // failed post is retried on the next call, because the
                                    // comparison still differs.
                                    PreferenceUtils.setPrefString(context, "devices_json", deviceJson);
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                                @Override
                                public void onFailure(int code, String response, String errMsg) {
                                    if (callback != null) {
                                        callback.onFailure(code, response);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Both exception branches report code 0 with the exception message.
                        if (callback != null) {
                            callback.onFailure(0, e.getMessage());
                        }
                    } catch (Exception e2) {
                        if (callback != null) {
                            callback.onFailure(0, e2.getMessage());
                        }
                    }
                }
            });
            thread.start();
        }
    }

    //下载上传策略
    public void fetchStrategy(final String url, final UploadCallback callback) {
        // The callback is used without a null check on these paths, so callers must pass one.
        final Context context = ConfigBean.getInstance().getContext();

        if (SystemUtils.isNetworkAvailable(context)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ParameterList parameterList = HttpClient.getInstance().newParams();
                    parameterList.add(new ParameterList.TextParam("uuid", ConfigBean.getInstance().getStrUUID()));
                    parameterList.add(new ParameterList.TextParam("uid", ConfigBean.getInstance().getStrUID()));
                    HttpClient.getInstance().get(url, parameterList, new HttpCallback() {
                        @Override
                        public void onSuccess(int statusCode, String response, String errMsg) {
                            try {
                                // The response is cached only after it parses, so a malformed body
                                // leaves the previous cached strategy in place and reports code 0.
                                new UploadLogStrategyParser().parseStrategy(statusCode, response);
                                PreferenceUtils.setPrefString(ConfigBean.getInstance().getContext(), "uploadStrategyJson", response);
                                callback.onSuccess();
                            } catch (JSONException e) {
                                callback.onFailure(0, e.getMessage());
                            }

                        }

                        @Override
                        public void onFailure(int code, String response, String errMsg) {
                            // On a failed request the last cached strategy is applied first and
                            // the failure is reported after it.
                            loadCachedStrategy(callback);
                            callback.onFailure(code, response);
                        }
                    });
                }
            });
            thread.start();
        } else {
            //缓存获取 没有网络就不下载策略
            loadCachedStrategy(callback);
        }

    }

    /**
     * Feeds the cached body to the parser with status 200 so it is applied as if freshly fetched.
     * An empty cache is ignored, and success is never reported from here.
     */
    private void loadCachedStrategy(UploadCallback callback) {
        //缓存获取
        String uploadStrategyJson = PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(),
                "uploadStrategyJson", "");
        if (!TextUtils.isEmpty(uploadStrategyJson)) {
            try {
                new UploadLogStrategyParser().parseStrategy(200, uploadStrategyJson);
            } catch (JSONException e) {
                callback.onFailure(0, e.getMessage());
            }
        }
    }

    /**
     * The class lock covers only creating and starting the thread, so two calls can still run
     * uploads at the same time. When zipLogs returns null, the callback is not called.
     */
    static synchronized void uploadInBackground(final String url, final UploadCallback callback) {
        final Thread t = new Thread(new Runnable() {
            public void run() {
                File logFile = zipLogs();
                if (logFile != null && logFile.exists()) {
                    try {
                        uploadOrDiscard(url, logFile, callback);
                    } catch (Exception ex) {
                        // Any exception during the size check or the post removes the zip, so the
                        // next run rebuilds it from the directory.
                        FileUtils2.deleteFile(logFile);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Returns the zip only when logDirPath is set, the directory lists at least one file and
     * zipping reports success; every other case returns null.
     */
    private static File zipLogs() {
        File logFile = FileUtils2.getFile("logdata", "logdata.zip");
        String logDirPath = PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(), "logDirPath", "");
        if (!TextUtils.isEmpty(logDirPath)) {
            try {
                List<File> logs = FileUtils2.listFiles(logDirPath);
                if (logs.size() != 0) {
                    if (ZipUtils.zipPath(logDirPath, logFile)) {
                        return logFile;
                    }
                }
            } catch (Exception e) {
                try {
                    // A failure while listing or zipping removes any partial archive, and the
                    // finally block deletes it again whether or not the first delete threw.
                    FileUtils2.deleteFile(logFile);
                } catch (Exception e2) {
                    LogUtils.e(e2.getMessage());
                } finally {
                    FileUtils2.deleteFile(logFile);
                }
            }
        }
        return null;
    }

    private static void uploadOrDiscard(String url, File logFile, UploadCallback callback) {
        // Integer division rounds down: 4,095,999 bytes is 3999 KB and is posted, while 4,096,000
        // bytes is 4000 KB and is discarded.
        long logKB = logFile.length() / 1024;
        if (logKB >= 4000) {  //超过大小直接删除
            FileUtils2.deleteFile(logFile);
            // Oversized logs are dropped together with the whole log directory, so they are never
            // retried; the callback gets code 900.
            FileUtils2.deleteDir(PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(), "logDirPath", ""));
            callback.onFailure(900, "file size >=3000 kb");
        } else {
            postLogFile(url, callback, logFile);
        }
    }

    private static void postLogFile(String url, final UploadCallback callback, final File logFile) {
        ParameterList parameterList = HttpClient.getInstance().newParams();
        parameterList.add(new ParameterList.TextParam("uuid", ConfigBean.getInstance().getStrUUID()));
        parameterList.add(new ParameterList.TextParam("uid", ConfigBean.getInstance().getStrUID()));
        // The token is added as a text parameter like the others, prefixed with "Bearer " and a
        // space.
        parameterList.add(new ParameterList.TextParam("Authorization",
                "Bearer " + ConfigBean.getInstance().getAuthToken()));
        parameterList.add(new ParameterList.TextParam("owner", ConfigBean.getInstance().getOwner()));
        parameterList.add(new ParameterList.FileParam("file", logFile));

        HttpClient.getInstance().post(url, parameterList, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, String json, String msg) {
                //以返回内容中的success字段判断是否上传成功
                String strResult = SubstringUtils.substringBetween(json, "\"success\":", "}");
                strResult = strResult.replaceAll(" ", "").trim();
                // Boolean(String) is true only for "true" in any letter case, so any other text,
                // including "1", counts as a rejection.
                if (new Boolean(strResult)) {
                    callback.onSuccess();
                    //日志上传到服务端便删除
                    FileUtils2.deleteFile(logFile);
                    // Only a confirmed success deletes the log directory; on rejection just the
                    // zip goes, so the same logs are zipped and sent again next time.
                    FileUtils2.deleteDir(PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(), "logDirPath", ""));
                } else {
                    FileUtils2.deleteFile(logFile);
                    callback.onFailure(statusCode, json);
                }

            }

            @Override
            public void onFailure(int code, String response, String errMsg) {
                // A transport failure also keeps the log directory, so those logs are retried on a
                // later upload.
                FileUtils2.deleteFile(logFile);
                callback.onFailure(code, response);

                super.onFailure(code, response, errMsg);
            }
        });
    }
}
