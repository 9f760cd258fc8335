/*
 * Drives the WeChat bind screen, opened with the WeChat user info JSON as WXEntryActivity would
 * open it, against StandInServer. choosePlatform taps the school field, checks that
 * PlatSelectActivity is started for a result and returns the platform for an owner. login fills
 * the number and password and taps login. A bind stores the openid on the school account, fills
 * UserSession and opens home. Form errors, being offline, a wrong password and an unactivated
 * account each lead to their own message or screen.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.JobSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.schoolClassify.PlatSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A WeChat user without an account binds a school account (WXEntryActivity opens the screen on 61002 with
 * the WeChat user info).
 */
@RunWith(RobolectricTestRunner.class)
public class WechatBindActivityTest {

    /** The WeChat user info of data.json's "wx-code-new" account, as the sign-in service gives it. */
    private static final String NEW_WECHAT_USER = "{\"openid\":\"wx-open-new\",\"nickname\":\"新同学\",\"sex\":0,"
            + "\"city\":\"Shanghai\",\"unionid\":\"wx-union-new\"}";

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    private static WechatBindActivity open() {
        // The Intent has no component; buildActivity creates the class it is given.
        Intent intent = new Intent().putExtra("wechat_userinfo", NEW_WECHAT_USER);
        return Robolectric.buildActivity(WechatBindActivity.class, intent).setup().get();
    }

    private static void choosePlatform(WechatBindActivity screen, String owner) {
        screen.findViewById(R.id.et_school).performClick();
        // The platform list is started for a result, so the test takes that request and feeds back
        // a result itself.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PlatSelectActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult matches the request Intent and delivers RESULT_OK with the platform under
        // intent_result_args1, the key the screen reads.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("intent_result_args1", JobSupport.platform(owner)));
    }

    private static void login(WechatBindActivity screen, String number, String password) {
        ((EditText) screen.findViewById(R.id.et_numbercode)).setText(number);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void bindsTheWechatToTheSchoolAccountAndEntersHome() throws Exception {
        WechatBindActivity screen = open();
        choosePlatform(screen, "north");
        login(screen, "n001", "pass101");
        // The screen finishes once binding succeeds; home is the Intent it started.
        awaitMain(screen::isFinishing);

        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("微信绑定成功", ShadowToast.getTextOfLatestToast());
        // The server's user 31 (n001 on north) now holds the openid from the Intent's WeChat info.
        assertEquals("wx-open-new", JobSupport.user("31").getAsJsonObject("wechat").get("openid").getAsString());
        // UserSession keeps the chosen platform's domain and the bound account's uid.
        assertEquals("north.cloudcourse.example", UserSession.getDomain());
        assertEquals("31", UserSession.getUid());
    }

    @Test
    public void checksTheFormTheAccountAndActivation() throws Exception {
        WechatBindActivity screen = open();
        login(screen, "s003", "init003");
        // Without a platform the form is refused before the fields are checked.
        assertEquals("请选择平台", ShadowToast.getTextOfLatestToast());
        choosePlatform(screen, "demo");
        login(screen, "", "init003");
        assertEquals("请填写学号/工号", ShadowToast.getTextOfLatestToast());
        login(screen, "s003", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the screen shows text_net_error. The original NetworkInfo is
        // restored so the next logins reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login(screen, "s003", "init003");
        assertEquals(screen.getString(R.string.text_net_error), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        login(screen, "s003", "wrong03");
        awaitMain(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password shows the server's message and leaves the screen open.
        assertFalse(screen.isFinishing());

        // an account not activated yet (202 without token): activation by phone
        login(screen, "s003", "init003");
        // This screen finishes and starts phone activation (AccActivePhoneActivity) with user id
        // 19, where plain sign-in starts AccActiveBindActivity. No access token is kept.
        awaitMain(screen::isFinishing);
        Intent activate = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccActivePhoneActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals("19", activate.getStringExtra("user_id"));
        assertEquals("", UserSession.getAccessToken());
    }
}
