package com.peldavan.mobile.xuetangxcloud.util.download;

import java.io.File;

import netutils.engine.DownloadEngine;
import netutils.http.HttpCallback;
import netutils.http.UrlParser;

/**
 * Creates DownloadTask instances and runs them on the engine's executor.
 */
public class DownloadManager2 extends DownloadEngine{
    public DownloadTask<File> download(String url,String targetFilePath,int quality, boolean resume,HttpCallback<File> listener){
        // A plain download uses no URL parser.
        return downloadWithParser(url, null,targetFilePath,resume,quality, listener);
    }
    public DownloadTask<File> downloadWithParser(String url,UrlParser parser,String targetFilePath,boolean resume,int quality, HttpCallback<File> listener){
        url = buildUrl(url, parser);
        // The task's cache path comes from the engine's cachePath field. targetFilePath is passed as
        // the target file path argument.
        DownloadTask<File> task = new DownloadTask<File>(listener,cachePath);
        // Argument order must match DownloadTask.doInBackground: url, path, resume, quality.
        task.executeOnExecutor(executor, url,targetFilePath, resume,quality);
        return task;
    }
}
