/*
 * The Handler is created during field initialization without a Looper argument, so the task must
 * be constructed on a thread that has a Looper, and onPostExecute runs on that thread. execute
 * calls onPreExecute on the caller's thread, runs doInBackground on a new Thread, and then posts
 * an empty Message.
 */
package com.peldavan.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 简单的后台任务：onPreExecute 在调用线程执行，doInBackground 在子线程执行，
 * 完成后通过 Handler 在创建任务的线程上执行 onPostExecute。
 */
public abstract class BackgroundTask {
    public BackgroundTask() {

    }

    /**
     * 后台任务执行前的方法(注：此方法执行在主线程里)
     */
    protected abstract void onPreExecute();

    /**
     * 后台任务的方法(注：此方法执行在子线程里)
     */
    protected abstract void doInBackground();

    /**
     * 后台任务执行后的方法(注：此方法执行在主线程里)
     */
    protected abstract void onPostExecute();

    /**
     * 绑定在创建任务的线程上的Handler对象
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            onPostExecute();// 收到消息后，执行后台任务执行后的方法
        }
    };

    /**
     * Each call starts a new thread, so calling it twice runs the work and onPostExecute twice. If
     * doInBackground throws, the thread ends before the message is sent, and onPostExecute is
     * skipped.
     */
    public void execute() {
        // 执行主线程中，后台任务执行前的方法
        onPreExecute();

        // 定义一个线程，并开始执行
        new Thread() {
            @Override
            public void run() {

                // 执行子线程中的任务
                doInBackground();

                // 定义一个Message
                Message msg = new Message();
                // 发送Message，并调用handlerMessage方法
                handler.sendMessage(msg);
            }
        }.start();// 开始执行线程

    }

}
