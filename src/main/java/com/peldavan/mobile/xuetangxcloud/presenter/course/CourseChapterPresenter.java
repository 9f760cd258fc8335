/*
 * Fetches course chapter data and posts a learning-progress sync, passing each server response
 * unchanged to a CallbackListener supplied by the caller. Each public method fills a string-keyed
 * parameter map, calls one ApiService endpoint and enqueues it with an anonymous UrlCallback. That
 * UrlCallback's onComplete, onSuccess and onError forward their tag and their payload or Throwable
 * one to one. The only shared state is the ApiService built in the constructor, which all three
 * methods use; they need no particular call order.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSourseBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseSyncBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

public class CourseChapterPresenter {

    /**
     * Built once per presenter by ApiClient.createDefaultApi and reused for every request this
     * instance sends.
     */
    private ApiService api;


    public CourseChapterPresenter() {
       api = ApiClient.createDefaultApi();
    }

    /**
     * Requests the verticals under one sequential of a course; since the method returns nothing,
     * the caller gets the bean or error only through callback.
     */
    public void loadChapterSource(final String courseId, final String sequentialId, final CallbackListener<CourseChapterSourseBean> callback)
    {

        HashMap<String,String> map = new HashMap<>();

        // The map goes out with no entries, so only the two ids shape this request.
        api.getSequentialVerticals(courseId,sequentialId,map).enqueue(new UrlCallback<CourseChapterSourseBean>() {



            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, CourseChapterSourseBean chapterSBean) {
                callback.onSuccess(tag,chapterSBean);
            }

            @Override
            public void onError(String tag, Throwable e) {

                    callback.onError(tag,e);

            }
        });

    }

    public void loadSequentialSync(final String courseId, final String chapterId, final String sequentialId, final long timestamp, final CallbackListener<CourseSyncBean> callback)
    {

       Map<String,String> map = new HashMap<>();

       // All four values are stored as strings; courseId is also passed on its own as the first
       // argument of postCourseSync.
       map.put("course_id",courseId);
        map.put("chapter_id",chapterId);
        map.put("sequential_id",sequentialId);
        // Concatenating with an empty string writes the long as decimal text, so a timestamp of
        // 1700 is sent as "1700".
        map.put("timestamp",""+timestamp);

        api.postCourseSync(courseId,map).enqueue(new UrlCallback<CourseSyncBean>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, CourseSyncBean courseSync) {
                callback.onSuccess(tag,courseSync);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag,e);
            }
        });

    }

    public void loadChapters(final String courseId, final boolean isShowSequentials, final CallbackListener<CourseChapterSBean> callback)
    {

        Map<String,String> map = new HashMap<>();

        // String concatenation writes the flag as "true" or "false".
        map.put("show_sequentials",""+isShowSequentials);

        api.getCourseChapters(courseId, map).enqueue(new UrlCallback<CourseChapterSBean>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, CourseChapterSBean courseChapterSBean) {
                callback.onSuccess(tag,courseChapterSBean);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag,e);
            }
        });

    }

}
