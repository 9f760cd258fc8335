/*
 * Downloads one video as an async task. It resolves the given URL to a direct video URL through
 * the video API and parser engines, then makes an HTTP GET, adding a byte range when resuming a
 * file already on disk. The response stream goes to a DownloadWorker when a file path was given,
 * or to a FileEntityHandler writing under the cache path otherwise. Every outcome reaches the
 * HttpCallback through publishProgress, with an integer flag first: 1 start, 2 progress, 3 failure
 * with throwable, code and message, 4 success with the result. The worker and handler report bytes
 * back through callBack, and the stop methods set the same flags on the worker and the listener.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.peldavan.mobile.xuetangxcloud.API.header.CommonHeaders;
import com.peldavan.net.engine.ParserEngine;
import com.peldavan.net.engine.VideoApiEngine;
import com.peldavan.net.exception.ParserException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import netutils.core.AsyncTask;
import netutils.download.DownloadResponse;
import netutils.handler.EntityCallBack;
import netutils.handler.FileEntityHandler;
import netutils.http.HttpCallback;

import org.json.JSONException;

public class DownloadTask<T> extends AsyncTask<Object, Object, Object> implements EntityCallBack
{
    private HttpCallback<T> listener;
    private final FileEntityHandler responseHandler;
    /**
     * Holds the stop, delete and user-stop flags read by doInBackground and isStopped, and writes
     * the file when filePath is set.
     */
    private final DownloadWorker downloadState;
    protected int connectTimeout;
    protected int readTimeout;
    /**
     * Uptime in milliseconds of the last published progress, reset just before the body is read so
     * the first throttle window starts there.
     */
    private long lastProgressTime;
    private String filePath;
    private String cachePath;
    private boolean resume;
    private int lastStatus;
    private boolean running;
    public DownloadTask(HttpCallback<T> listener,String cache){
        this.responseHandler = new FileEntityHandler();
        this.downloadState = new DownloadWorker();
        // Both timeouts are in milliseconds and are applied to each connection opened in download.
        this.connectTimeout = 2000;
        this.readTimeout = 8000;
        this.filePath = null;
        this.resume = false;
        this.running = false;
        this.listener = listener;
        cachePath = cache;
        lastStatus=-1;
    }
    /**
     * sourceUrl is first resolved through the video API for the given bit quality. Every failure is
     * reported as flag 3 rather than thrown.
     */
    private void download(String sourceUrl, int bit){
        URL url = null;
        try{
            try {
                // An empty URL list from the parser makes get(0) throw, and the catch below
                // reports that as GET_URL_ERROR.
                String videourl = resolveVideoUrl(sourceUrl,bit);
                if(TextUtils.isEmpty(videourl)) {
                    this.publishProgress(3, new Exception("url is null"), VideoDownloadUtils.GET_URL_ERROR,"url is null");
                    return;
                }else
                    url = new URL(videourl);
            } catch (Exception e) {
                this.publishProgress(3, e, VideoDownloadUtils.GET_URL_ERROR,e.getMessage());
                return;
            }

            // Flag 1 reaches the listener's onStart only after a URL has been resolved, so a
            // resolve failure gives onFailure without onStart.
            this.publishProgress(1);
            HttpURLConnection urlConnection = null;
            DownloadResponse response = new DownloadResponse();
            try{
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setConnectTimeout(connectTimeout);
                urlConnection.setReadTimeout(readTimeout);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                // The Range header needs both resume and a file path. A missing or empty file
                // leaves fileLen at 0, so no header is sent and the server sends the whole body;
                // with 1048576 bytes on disk the header is "bytes=1048576-".
                if(resume && filePath != null){
                    File file = new File(filePath);
                    long fileLen = 0;
                    if(file.isFile() && file.exists()){
                        fileLen = file.length();
                    }
                    // continue from the length already on disk
                    if(fileLen > 0){
                        urlConnection.setRequestProperty("RANGE", "bytes=" + fileLen + "-");
                    }
                }
                // Codes below 400, including 3xx, go to handleResponse, which reports anything at
                // or above 300 as a failure; 4xx and 5xx are reported here with the server's code.
                if(urlConnection.getResponseCode() < 400){
                    response.setContentLength(urlConnection.getContentLength());
                    response.setmImputStream(urlConnection.getInputStream());
                    response.setStatusCode(urlConnection.getResponseCode());
                    this.handleResponse(response);
                }
                else{
                    this.publishProgress(3, (new Exception("status code >=400")),urlConnection.getResponseCode(),"status code >=400");
                }
            }
            catch(MalformedURLException e){
                e.printStackTrace();
            }
            catch (IOException e) {
                int code;
                // Disk-full is told apart from other I/O errors only by a case-insensitive match
                // on the exception text.
                if(e.toString().toLowerCase().contains("no space left on device")){
                    code=VideoDownloadUtils.NOSPACE_ERROR;
                }else{
                    code=VideoDownloadUtils.RES_ERROR;
                }
                this.publishProgress(3, e,code,e.getMessage());
            }
            finally
            {
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }

        }catch (Exception e)
        {
            // Any other exception from any stage is reported as GET_URL_ERROR, whatever step it
            // came from.
            this.publishProgress(3, e,VideoDownloadUtils.GET_URL_ERROR,e.getMessage());
        }
    }
    private void handleResponse(DownloadResponse response) throws IOException{
        int statusCode = response.getStatusCode();
        if (statusCode >= 300){
            String message = "response status error code:" + statusCode;
            // A 416 while resuming means the requested start lies outside the resource, so a hint
            // is added, but it is still reported as failure flag 3 with code 416.
            if(statusCode==416&&resume){//if we have download complete
                message+=" \n maybe you have download complete.";
            }
            this.publishProgress(3, (new Exception(message)),statusCode,message);
        }
        else{
            try{
                Object result = null;
                if(response.getmImputStream() != null){
                    this.lastProgressTime = SystemClock.uptimeMillis();
                    if (filePath != null){
                        // The worker is told to continue the existing file only when resuming and
                        // the server answered 206; a 200 reply to a ranged request passes false.
                        result = this.downloadState.download(response, this, filePath, resume && statusCode == HttpURLConnection.HTTP_PARTIAL);
                    }
                    else{
                        result = this.responseHandler.handleEntity(response, this, cachePath);
                    }
                }
                // Success is published even when there was no stream, in which case the listener
                // gets null.
                this.publishProgress(4, result);
            }catch (VideoException e) {
                this.publishProgress(3, e,e.getCode(),e.getMessage());
            }
        }
    }
    private String resolveVideoUrl(String url, int bit)
            throws ParserException, JSONException {
        // Fetches the video description with the common headers and the requested quality, then
        // has the parser pull the playable URLs from it; only the first is used.
        String response= VideoApiEngine.getInstance().requestVideoSync(CommonHeaders.buildHeader(), url,bit);
        List<String> videoUrls= ParserEngine.getInstance().parserVideoUrl(response,url);
        return videoUrls.get(0);
    }
    @Override
    protected Object doInBackground(Object... params)
    {
        // Expected args are url, file path, resume flag and quality. With any other count,
        // filePath and resume keep their defaults, but params[3] is still read below.
        if (params != null && params.length == 4)
        {
            // String.valueOf turns a null second argument into the text "null", so the worker
            // branch is still taken.
            this.filePath = String.valueOf(params[1]);
            this.resume = ((Boolean)params[2]).booleanValue();
        }
        try
        {
            // The stop flag is checked only once here, so a task stopped before it runs publishes
            // nothing at all.
            if (!this.downloadState.isStopped()){
                String url = (String)params[0];
                // A null quality fails on unboxing, and the catch below reports it as
                // GET_URL_ERROR.
                download(url,(Integer)params[3]);
            }

        }
        catch (Exception e)
        {
            this.publishProgress(3, e,VideoDownloadUtils.GET_URL_ERROR,e.getMessage());
        }
        return null;
    }

    /**
     * Always interrupts and marks the worker stopped, unlike cancelWithFlags, where the stopped
     * flag follows the interrupt argument.
     */
    public void stopTask(boolean deleteFile,boolean isUser) {
        cancel(true);
        downloadState.setDeleteFile(deleteFile);
        downloadState.setStopped(true);
        downloadState.setUserStopped(isUser);
        if (listener != null) {
            listener.setDeleteFile(deleteFile);
            listener.setUserStopped(isUser);
        }
    }
    public void cancelWithFlags(boolean interrupt,boolean deleteFile,boolean isUser) {
        cancel(interrupt);
        // With interrupt false the worker's stopped flag is set to false, so isStopped keeps
        // returning false.
        downloadState.setStopped(interrupt);
        downloadState.setDeleteFile(deleteFile);
        downloadState.setUserStopped(isUser);
        if (listener != null) {
            listener.setDeleteFile(deleteFile);
            listener.setUserStopped(isUser);
        }
    }
    public boolean isStopped(){
        return downloadState.isStopped();
    }
    @Override
    protected void onProgressUpdate(Object... values){
        // Going through String.valueOf accepts the flag as any boxed value whose text is an
        // integer.
        int flag = Integer.valueOf(String.valueOf(values[0]));
        switch (flag)
        {
            case 1:
                if (this.listener != null)
                {
                    this.listener.onStart();
                }
                break;
            case 2:
                if (this.listener != null)
                {
                    this.listener.onLoading(Long.valueOf(String.valueOf(values[1])).longValue(), Long.valueOf(String.valueOf(values[2])).longValue());
                }
                break;
            case 3:
                if (this.listener != null)
                {
                    // Failure values are the throwable, an integer code and a message, in that
                    // order, matching every flag-3 publish above.
                    this.listener.onFailure((Throwable)values[1],(Integer)values[2],(String)values[3]);
                }
                break;
            case 4:
                if (this.listener != null)
                {
                    this.listener.onSuccess((T)values[1]);
                }
                break;
        }
        super.onProgressUpdate(values);
    }
    @Override
    public void callBack(long count, long current, boolean isComplete){
        // Nothing is published unless the listener asks for progress. Completion is always sent;
        // other updates are spaced by getRate milliseconds, so with a rate of 1000 and the last
        // update at 5000, a call at 5600 is dropped and one at 6000 is sent.
        if (this.listener != null && this.listener.isProgress()){
            if (isComplete){
                this.publishProgress(2, count, current);
            }
            else{
                long currentTime = SystemClock.uptimeMillis();
                if (currentTime - this.lastProgressTime >= (long)this.listener.getRate()){
                    this.lastProgressTime = currentTime;
                    this.publishProgress(2, Long.valueOf(count), Long.valueOf(current));
                }
            }
        }
    }
}
