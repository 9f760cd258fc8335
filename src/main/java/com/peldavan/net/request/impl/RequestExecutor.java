/*
 * Runs a video source request as a background task. request builds a RequestTask with no loading
 * view and starts it. onPreExecute shows a loading view or dialog, doInBackground asks
 * VideoApiEngine for the sources with an HttpCallback, and onPostExecute hides whatever was shown.
 * Success bodies become source lists for the ActivityCallback, failure bodies become status
 * messages, and parse exceptions become showError codes.
 */
package com.peldavan.net.request.impl;

import android.content.Context;

import com.peldavan.net.listener.ActivityCallback;
import com.peldavan.net.request.LoadingView;
import com.peldavan.net.request.RequestListener;
import com.peldavan.net.engine.ParserEngine;
import com.peldavan.net.engine.VideoApiEngine;
import com.peldavan.net.exception.ParserException;
import com.peldavan.ui.BackgroundTask;
import com.peldavan.ui.LoadingDialog;

import netutils.engine.HttpCallback;
import netutils.http.HttpHeader;

import org.json.JSONException;

public class RequestExecutor implements RequestListener{
    /**
     * Inner task that holds the arguments and loading UI state for one request.
     */
    class RequestTask extends BackgroundTask {
        private Context context;

        private HttpHeader header;
        private String videoId;
        private int index;
        private ActivityCallback callback;
        private LoadingDialog dialog;

        private LoadingView loadingView;
        private boolean showDialog;

        /**
         * The videoId argument carries the video id, which is passed through to requestVideo.
         */
        public RequestTask(HttpHeader header, LoadingView loadView, String videoId, int index, ActivityCallback callback){
            loadingView = loadView;
            this.videoId = videoId;
            this.index = index;
            this.callback = callback;
            this.header = header;
        }

        @Override
        protected void doInBackground() {
            HttpCallback cb = new HttpCallback() {
                @Override
                public void onSuccess(int rc, String resp, String url) {
                    try {
                        ParserEngine.getInstance().parserVideoUrl(resp, callback, url);
                    } catch (ParserException e) {
                        // Code 607 marks a ParserException and 700 a JSONException, on both the
                        // success path and the failure path.
                        callback.showError(607, e.getMessage(), url);
                    } catch (JSONException e) {
                        callback.showError(700, e.getMessage(), url);
                    }
                }

                @Override
                public void onFailure(int rc, String resp, String url) {
                    try {
                        // The failure body is expected to be JSON; if it is not, the JSONException
                        // branch reports code 700 instead.
                        ParserEngine.getInstance().parserErrData(resp, url, callback);
                    } catch (ParserException e) {
                        callback.showError(607, e.getMessage(), url);
                    } catch (JSONException e) {
                        callback.showError(700, e.getMessage(), url);
                    }
                    // Runs the base HttpCallback failure handling after the error has reached the
                    // callback.
                    super.onFailure(rc, resp, url);
                }
            };

            VideoApiEngine.getInstance().requestVideo(header, videoId, index, cb);
        }

        @Override
        protected void onPreExecute() {
            //显示心加载框或者加载动画
            if(loadingView != null) {
                loadingView.show();
            } else {
                // The dialog path is used only when no LoadingView was given; onPostExecute
                // repeats this test, so dismiss is reached only when showLoading ran here.
                if (showDialog && context != null) {
                    dialog = LoadingDialog.showLoading(context, null, true);
                }
            }
        }

        @Override
        protected void onPostExecute() {
            //隐藏加载框或者加载动画
            if(loadingView != null) {
                loadingView.dismiss();
            } else {
                if (showDialog && context != null){
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void request(HttpHeader header, String videoId, int index, ActivityCallback callback) {
        // Passes null as the loading view, so onPreExecute can only take the dialog path.
        new RequestTask(header, null, videoId, index, callback).execute();
    }
}
