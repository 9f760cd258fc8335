/*
 * Static launch helpers: each method builds an explicit Intent for one screen class, puts its
 * arguments into string-keyed extras and starts it from the given Context. The methods share no
 * state; the only shared value is REQUEST_CODE, which startPlatSelectActivity uses when it can ask
 * for a result. Two overloads take extra arguments and forward to a shorter overload, dropping
 * them. The receiving screens read extras by these exact key strings, so a key renamed here must
 * be renamed there too.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.AboutUsActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.AccActiveBindActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.AccActivePhoneActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.BindEmailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.ChangeEmailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.ChangePassActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.ChangePhoneActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.ChangeSendEmailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.FeedbackActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.FindPassActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.FindPassPhoneActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.LocalVideoActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.MessageActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.MoocBookActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.ResetPassActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.SendEmailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.SettingActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.WechatBindActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.WebActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.XLiveActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownDetailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.exam.ProblemDetailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.schoolClassify.PlatSelectActivity;

/**
 * Holds only static members and no instance state, so callers use its methods without creating an
 * instance.
 */
public class ActivityUtils {

    /**
     * Passed to startActivityForResult by startPlatSelectActivity; the calling Activity's
     * onActivityResult gets 2017 back as requestCode and can tell the platform-selection result
     * apart from results of other screens it starts.
     */
    public static final int REQUEST_CODE = 2017;

    /**
     * Adds no extras and no flags; the home screen gets nothing from the caller.
     */
    public static void startHomeActivity(Context context){
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * courseId and termCourseId travel as two extras of different types, and download and
     * creditCast are passed on as strings unchanged, null included.
     */
    public static void startCoursewareActivity(Context context, String courseId, int termCourseId, String download, String creditCast) {
        Intent intent = new Intent(context, CoursewareActivity.class);
        intent.putExtra("course_id", courseId);
        // termCourseId goes under the "id" key as an int, separate from the String course id in
        // "course_id".
        intent.putExtra("id", termCourseId);
        intent.putExtra("download_able", download);
        intent.putExtra("creditcast", creditCast);
        context.startActivity(intent);
    }

    public static void startPlatSelectActivity(Context context){
        Intent intent = new Intent(context, PlatSelectActivity.class);
        // Only an Activity has startActivityForResult, so a result tagged with REQUEST_CODE comes
        // back only when the caller is an Activity; from any other Context the screen still opens
        // but no result is delivered to the caller.
        if (context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, REQUEST_CODE);
        }else {
            context.startActivity(intent);
        }
    }

    /**
     * Parameter order is url, then title; swapping them at a call site still compiles but hands
     * the title over as the address.
     */
    public static void startWebActivity(Context context, String url, String title){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("intent_webview_title", title);
        intent.putExtra("intent_webview_url", url);
        context.startActivity(intent);
    }

    /**
     * msgType is stored under "message_tab" as given, with no check here that it names a tab.
     */
    public static void startMessageActivity(Context context, String msgType){
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("message_tab", msgType);
        context.startActivity(intent);
    }

    /**
     * Passes only the user id; the four-argument overload below forwards here.
     */
    public static void startAccActiveBindActivity(Context context, String userId){
        Intent intent = new Intent(context, AccActiveBindActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    /**
     * The activation screen reads only the user id; mobile and e-mail are not passed on.
     */
    public static void startAccActiveBindActivity(Context context, String userId, String mobile, String email){
        startAccActiveBindActivity(context, userId);
    }

    /**
     * The mobile key has no "intent_" prefix while the e-mail key does; the receiving screen must
     * read "secure_mobile" and "intent_secure_email" exactly as written here.
     */
    public static void startAccActivePhoneActivity(Context context, String userId, String secureMobile, String secureEmail){
        Intent intent = new Intent(context, AccActivePhoneActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("secure_mobile", secureMobile);
        intent.putExtra("intent_secure_email", secureEmail);
        context.startActivity(intent);
    }

    /**
     * A WeChat user without a school account binds one on WechatBindActivity.
     */
    public static void startWechatLoginActivity(Context context, String wechatUserInfo){
        Intent intent = new Intent(context, WechatBindActivity.class);
        intent.putExtra("wechat_userinfo", wechatUserInfo);
        context.startActivity(intent);
    }

    public static void startChangePassActivity(Context context){
        context.startActivity(new Intent(context, ChangePassActivity.class));
    }

    /**
     * boundPhone is put as a String even though the key reads like a flag, so the receiver must
     * read it as a String.
     */
    public static void startChangePhoneActivity(Context context, String boundPhone){
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        intent.putExtra("intent_isbind_phone", boundPhone);
        context.startActivity(intent);
    }

    /**
     * Same pattern as startChangePhoneActivity: the current e-mail goes as a String under a key
     * named like a flag.
     */
    public static void startChangeEmailActivity(Context context, String boundEmail){
        Intent intent = new Intent(context, ChangeEmailActivity.class);
        intent.putExtra("intent_isbind_email", boundEmail);
        context.startActivity(intent);
    }

    public static void startChangeSendEmailActivity(Context context, String email){
        Intent intent = new Intent(context, ChangeSendEmailActivity.class);
        intent.putExtra("bind_send_email", email);
        context.startActivity(intent);
    }

    /**
     * The phone screen shows the number it finds under "acctive_secure_email".
     */
    public static void startFindPassPhoneActivity(Context context, String securePhone, String orgNumber){
        Intent intent = new Intent(context, FindPassPhoneActivity.class);
        intent.putExtra("acctive_secure_email", securePhone);
        intent.putExtra("acctive_org_number", orgNumber);
        context.startActivity(intent);
    }

    /**
     * Shares the "acctive_secure_email" and "acctive_org_number" keys with
     * startFindPassPhoneActivity but adds the mobile under its own key, so this screen gets both
     * contacts while the phone screen gets a single value under the e-mail key.
     */
    public static void startFindPassActivity(Context context, String secureEmail, String secureMobile, String orgNumber){
        Intent intent = new Intent(context, FindPassActivity.class);
        intent.putExtra("acctive_secure_email", secureEmail);
        intent.putExtra("acctive_secure_mobile", secureMobile);
        intent.putExtra("acctive_org_number", orgNumber);
        context.startActivity(intent);
    }

    /**
     * The password string is passed on unchanged under "password".
     */
    public static void startBindEmailActivity(Context context, String password){
        Intent intent = new Intent(context, BindEmailActivity.class);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    /**
     * account goes under "user_account" with no null or empty check here.
     */
    public static void startSendEmailActivity(Context context, String account){
        Intent intent = new Intent(context, SendEmailActivity.class);
        intent.putExtra("user_account", account);
        context.startActivity(intent);
    }

    /**
     * Starts the reset screen with no extras; the three-argument overload forwards here.
     */
    public static void startResetPassActivity(Context context){
        Intent intent = new Intent(context, ResetPassActivity.class);
        context.startActivity(intent);
    }

    /**
     * The reset screen reads no extras; the SMS id and user id are not passed on.
     */
    public static void startResetPassActivity(Context context, String smsId, String userId){
        startResetPassActivity(context);
    }

    public static void startAboutUsActivity(Context context){
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    public static void startFeedbackActivity(Context context){
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * isEarnCredit is stored as a boolean extra, so the receiver reads it with getBooleanExtra and
     * a default for a missing key; id goes under "cast_id", without the "intent_cast_" prefix the
     * other two keys use.
     */
    public static void startXLiveActivity(Context context, String id, String courseId, boolean isEarnCredit){
        Intent intent = new Intent(context, XLiveActivity.class);
        intent.putExtra("cast_id", id);
        intent.putExtra("intent_cast_course_id", courseId);
        intent.putExtra("intent_cast_isxuefen", isEarnCredit);
        context.startActivity(intent);
    }

    public static void startSettingActivity(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * problemName is stored under "sequence_name", and the course id uses the same "course_id" key
     * as the other course screens.
     */
    public static void startProblemDetailActivity(Context context ,String courseId, String sequenceId, String problemName){
        Intent intent = new Intent(context, ProblemDetailActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("sequence_id", sequenceId);
        intent.putExtra("sequence_name", problemName);
        context.startActivity(intent);
    }

    /**
     * sectionPosition goes under "group_position" and chapterPosition under "child_position" as
     * int extras; for example section 2, chapter 5 gives group_position=2 and child_position=5.
     */
    public static void startLocalVideoActivity(Context context, String courseId, int sectionPosition, int chapterPosition
            , String sequenceName, String sequenceId){
        Intent intent = new Intent(context, LocalVideoActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("group_position", sectionPosition);
        intent.putExtra("child_position", chapterPosition);
        // The sequenceName argument is stored under the "course_name" key, so the receiving
        // screen reads it from there.
        intent.putExtra("course_name", sequenceName);
        intent.putExtra("sequence_id", sequenceId);
        context.startActivity(intent);
    }

    public static void startDownloadActivity(Context context){
        Intent intent = new Intent(context, DownloadActivity.class);
        // setFlags replaces any flags on the Intent with FLAG_ACTIVITY_CLEAR_TOP alone; if
        // DownloadActivity is already in the task, the activities above it are finished instead of
        // another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startDownSelectChaterActivity(Context context, String from, String courseId, String title){
        Intent intent = new Intent(context, DownSelectChaterActivity.class);
        intent.putExtra("course_id", courseId);
        // from is put only when non-empty, so null or "" leaves no "from" extra and
        // getStringExtra("from") on the receiving side returns null rather than an empty string.
        if (!TextUtils.isEmpty(from)) intent.putExtra("from", from);
        intent.putExtra("course_name", title);
        // As in startDownloadActivity, an instance of this screen already in the task is brought
        // back with the screens above it finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startDownDetailActivity(Context context, String from, String courseId, String title){
        Intent intent = new Intent(context, DownDetailActivity.class);
        intent.putExtra("course_id", courseId);
        // Same null-or-empty rule for from as in startDownSelectChaterActivity, but this launch
        // sets no FLAG_ACTIVITY_CLEAR_TOP.
        if (!TextUtils.isEmpty(from)) intent.putExtra("from", from);
        intent.putExtra("course_name", title);
        context.startActivity(intent);
    }

    public static void startMoocBookActivity(Context context, String url){
        Intent intent = new Intent(context, MoocBookActivity.class);
        intent.putExtra("mooc_book_url", url);
        context.startActivity(intent);
    }
}
