/*
 * Declares the app's HTTP endpoints as Retrofit calls, covering login, course lists, chapters and
 * sync, notifications, scores, push registration, account and password recovery, live casts,
 * version checks and an external OAuth pair. Each method becomes a Call whose declared body type
 * decides which converter must be present. Methods returning NoBodyEntity work on services built
 * with NoBodyConverterFactory, and the rest need the Gson converter. The ApiClient factory that
 * builds the service sets the host, timeouts and interceptors, so the same method can reach
 * different hosts depending on which factory created it.
 */
package com.peldavan.mobile.xuetangxcloud.API;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.model.bean.AnnouncementBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseModulesBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseNotifyBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.FindPassPhoneValidate;
import com.peldavan.mobile.xuetangxcloud.model.bean.GetUnreadCount;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.model.bean.NotifyReadBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ResetPassBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ResetPassPhoneBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ScoreBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.VersionUpgradeBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSourseBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseSyncBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.TermidBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.exam.ExamVerticalBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.LiveListBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.PlatLiveBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.QuestionPublicBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveListBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Paths without a leading slash are appended to the base URL's path, and paths starting with a
 * slash replace that path from the host root. The two full https addresses at the end ignore the
 * base URL entirely, and getByUrl likewise takes its whole address from the caller. Under
 * Retrofit's rules a null QueryMap or FieldMap, or a null key or value in one, throws
 * IllegalArgumentException when the call is built, so callers pass an empty map rather than null.
 * Each returned Call executes once; clone it to retry.
 */
public interface ApiService {
    // 登录
    @FormUrlEncoded
    @POST("api/oauth2/newcloud_access_token")
    Call<UserBean> requestAccessToken(@FieldMap Map<String, String> params);

    // API后缀  Owner切换
    @GET("api/newcloud/plats")
    Call<List<GetNewOwnerBean>> listPlats( );

    // 获取课程列表
    @GET("newcloud/api/studentcourse")
    Call<CourseListBeanNew> getStudentCourses(@QueryMap Map<String, String> params );


    /**
     * Same query-map pattern as getStudentCourses: each map entry becomes a URL query parameter,
     * so the filtering depends entirely on the keys the caller supplies. listPlats and
     * getPlatForbidList share one path and differ only in that the second adds query parameters.
     */
    @GET("newcloud/api/filter/manager/terms")
    Call<TermidBean> getFilterTerms(@QueryMap Map<String, String> params);
    // 课程章节
    @GET("api/v2/course/{id}/chapters")
    Call<CourseChapterSBean> getCourseChapters(@Path("id") String id,
                                              @QueryMap Map<String, String> params);

    // 课程详情
    @GET("api/v2/course/{id}/sequential/{sequential_id}/verticals")
    Call<CourseChapterSourseBean> getSequentialVerticals(@Path("id") String courseId,
                                                  @Path("sequential_id") String sequentialId,
                                                  @QueryMap Map<String, String> params);
    // 课程同步
    @GET("api/v2/course/{courseId}/sync")
    Call<CourseSyncBean> getCourseSync(@Path("courseId") String courseId);

    /**
     * FormUrlEncoded sends the FieldMap as an application/x-www-form-urlencoded body, and Retrofit
     * rejects a FieldMap on any method without this annotation. An empty map still sends a POST
     * with an empty form. The same sync path serves getCourseSync, so reading and posting sync
     * state differ only by HTTP method.
     */
    @FormUrlEncoded
    @POST("api/v2/course/{id}/sync")
    Call<CourseSyncBean> postCourseSync(@Path("id") String courseId,
                                        @FieldMap Map<String,String> params);



    // 最新一课
    @GET("newcloud/api/student/notifications")
    Call<CourseNotifyBean> getStudentNotifications(@QueryMap Map<String, String> params) ;

    // 课程公告
    @GET("api/v2/course/{courseId}/updates")
    Call<AnnouncementBean> getCourseUpdates(@Path("courseId") String courseId);

    // 获取课程视频播放进度

    @GET("newcloud/api/video_progress/{course_id}/?is_mobile=1")
    Call<JsonObject> getVideoProgress(@Path("course_id") String courseId);

    // 课程测试题
    @GET("api/v2/course/{course_id}/sequential/{sequential_id}/verticals/problem")
    Call<ExamVerticalBean> getExamProblems(@Path("course_id") String courseId,
                                           @Path("sequential_id") String sequentialId);

    // 按完整地址请求
    @GET()
    Call<JsonObject> getByUrl(@Url String url);

    // 获取 未读消息数
    @GET("newcloud/api/unread")
    Call<GetUnreadCount> getUnreadCount(@QueryMap Map<String, String> params);

    // push pass
    @FormUrlEncoded
    @POST("newcloud/api/unread")
    Call<NoBodyEntity> postUnread(@FieldMap Map<String, String> params);

    // 获取当前课程的分数信息
    @GET("newcloud/api/course_score/{id}")
    Call<ScoreBean> getCourseScore(@Path("id") int id);

    // push get pushid
    @FormUrlEncoded
    @POST("newcloud/api/push/channel_id/")
    Call<NoBodyEntity> postPushChannelId(@FieldMap Map<String, String> params);

    // push logout
    @FormUrlEncoded
    @POST("newcloud/api/push/logout/")
    Call<NoBodyEntity> postPushLogout(@FieldMap Map<String, String> params);

    // 修改密码
    @FormUrlEncoded
    @POST("newcloud/api/v1/user/login/change-password")
    Call<NoBodyEntity> changePassword(@FieldMap Map<String, String> params);

    // 忘记密码
    @FormUrlEncoded
    @POST("newcloud/api/user/forgot-password/retrieve")
    Call<ResetPassBean> retrieveResetPassword(@FieldMap Map<String, String> params);

    //设置密保邮箱
    @FormUrlEncoded
    @POST("newcloud/api/user/secure-email/set")
    Call<NoBodyEntity> setSecureEmail(@FieldMap Map<String, String> params);

    // 获取策略平台列表
    @GET("api/newcloud/plats")
    Call<List<GetNewOwnerBean>> getPlatForbidList(@QueryMap Map<String, String> params);

    // 获取课程模块分类
    @GET("newcloud/api/modules")
    Call<CourseModulesBean> getCourseModules();

    // 学习直播提醒
    @FormUrlEncoded
    @POST("newcloud/api/study/remind")
    Call<NoBodyEntity> postStudyRemind(@FieldMap Map<String, String> params);

    // 课程通知提醒
    @FormUrlEncoded
    @POST("newcloud/api/course/remind")
    Call<NoBodyEntity> postCourseRemind(@FieldMap Map<String, String> params);

    /**
     * The platform query is fixed inside the path string, so this call always asks for the android
     * entry and takes no parameters; getVideoProgress likewise fixes is_mobile in its path. Paths
     * below with a leading slash, such as getPlatLive, resolve from the host root, so any path
     * prefix in the base URL is dropped for them. Path values such as getCourseScore's int are
     * turned into text with toString and URL-encoded before substitution.
     */
    @GET("newcloud/api/appversion?platform=android")
    Call<VersionUpgradeBean> getAppVersion();

    // 获取平台信息
    @GET("/newcloud/api/mobi/plat/set-up")
    Call<PlatLiveBean> getPlatLive(@QueryMap Map<String, String> params);

    // 获取添加云直播课程列表
    @GET("/newcloud/api/mobi/live-cast/peldavan-cloud")
    Call<XLiveListBean> getXLiveList(@QueryMap Map<String, String> params);

    // 获取云直播详情信息
    @GET("/newcloud/api/mobi/live-cast/peldavan-cloud/{cast_id}")
    Call<XLiveInfoBean> getCastInfo(@Path("cast_id") String castingId, @QueryMap Map<String, String> params);

    // 获取当前课程的所有学分课直播列表
    @GET("/newcloud/api/mobi/live-cast/credit-course/{course_id}")
    Call<LiveListBean> getCreditCastList(@Path("course_id") String courseId, @QueryMap Map<String, String> params);

    // 获取当前直播详情信息
    @GET("/newcloud/api/mobi/live-cast/credit-course/{course_id}/{cast_id}")
    Call<XLiveInfoBean> getCreditCastInfo(@Path("course_id") String courseId, @Path("cast_id") String castingId, @QueryMap Map<String, String> params);

    // 设置云直播提醒
    @FormUrlEncoded
    @POST("/newcloud/api/mobi/live-cast/{cast_id}/set-notification")
    Call<NoBodyEntity> setCastNotification(@Path("cast_id") String castingId, @FieldMap Map<String, String> params);

    // 直播提问
    @FormUrlEncoded
    @POST("/newcloud/api/mobi/live-cast/{cast_id}/question")
    Call<QuestionPublicBean> publishQuestion(@Path("cast_id") String castingId, @FieldMap Map<String, String> params);

    // 发送短信验证码
    @FormUrlEncoded
    @POST("newcloud/api/user/sms-code")
    Call<NoBodyEntity> sendSmsCode(@FieldMap Map<String, String> params);

    // 绑定手机
    @FormUrlEncoded
    @POST("newcloud/api/user/phone/bind")
    Call<NoBodyEntity> bindPhone(@FieldMap Map<String, String> params);

    // 手机号激活账号
    @FormUrlEncoded
    @POST("newcloud/api/user/activate")
    Call<NoBodyEntity> activateAccount(@FieldMap Map<String, String> params);

    // 重发密保邮箱验证邮件
    @FormUrlEncoded
    @POST("newcloud/api/user/secure-email/send")
    Call<NoBodyEntity> sendSecureEmail(@FieldMap Map<String, String> params);

    // 个人信息
    @GET("newcloud/api/user/info")
    Call<NotifyReadBean> getUserInfo();

    // 忘记密码 核对账号
    @FormUrlEncoded
    @POST("newcloud/api/user/forgot-password/check")
    Call<ResetPassPhoneBean> checkResetPasswordAccount(@FieldMap Map<String, String> params);

    // 忘记密码 发送重置邮件
    @FormUrlEncoded
    @POST("newcloud/api/user/forgot-password/email")
    Call<NoBodyEntity> sendResetPasswordEmail(@FieldMap Map<String, String> params);

    // 忘记密码 发送短信验证码
    @FormUrlEncoded
    @POST("newcloud/api/user/forgot-password/sms")
    Call<NoBodyEntity> sendResetPasswordSms(@FieldMap Map<String, String> params);

    // 忘记密码 校验短信验证码
    @FormUrlEncoded
    @POST("newcloud/api/user/forgot-password/sms/validate")
    Call<FindPassPhoneValidate> validateResetPasswordSms(@FieldMap Map<String, String> params);

    // 绑定微信
    @FormUrlEncoded
    @POST("newcloud/api/wechat/bind")
    Call<NoBodyEntity> bindWechat(@FieldMap Map<String, String> params);

    // 解绑微信
    @FormUrlEncoded
    @POST("newcloud/api/wechat/unbind")
    Call<NoBodyEntity> unbindWechat(@FieldMap Map<String, String> params);

    // 微信登录
    @FormUrlEncoded
    @POST("newcloud/api/wechat/login")
    Call<UserBean> wechatLogin(@FieldMap Map<String, String> params);

    // 登录并绑定微信
    @FormUrlEncoded
    @POST("newcloud/api/wechat/bind-login")
    Call<UserBean> wechatBindLogin(@FieldMap Map<String, String> params);

    // 微信 OAuth: code 换 access_token
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<JsonObject> getWechatAccessToken(@QueryMap Map<String, String> params);

    // 微信 OAuth: 用户信息
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Call<JsonObject> getWechatUserInfo(@QueryMap Map<String, String> params);
}
