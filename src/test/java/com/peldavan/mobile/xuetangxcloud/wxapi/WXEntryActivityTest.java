/*
 * Drives WXEntryActivity with a WeChat SendAuth reply built as an Intent and checks where each
 * outcome leads, against the accounts on JobSupport's server. wechatReply fills in the response's
 * error and code and adds the SDK's routing and checksum extras for WeChat's package; reply builds
 * and sets up the activity with that Intent. A code the server knows either binds its WeChat to
 * the signed-in user or signs in its account. Unknown, inactive, refused and cancelled replies
 * each end the screen with a toast or with a next screen.
 */
package com.peldavan.mobile.xuetangxcloud.wxapi;

import static com.peldavan.mobile.xuetangxcloud.JobSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.AccActivePhoneActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.WechatBindActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat's reply to a sign-in request. The WeChat app is absent here; its reply reaches WXEntryActivity as
 * the Intent the SDK builds and checks (token key, sending package, checksum, the SendAuth.Resp bundle).
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static final String WECHAT = "com.tencent.mm";

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    /**
     * Serialises the SendAuth.Resp into the extras the SDK reads back, then adds the token key,
     * the SDK version, the sender package and the value a.a.a returns for that version and
     * package; code is null for refused replies.
     */
    static Intent wechatReply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, WECHAT));
    }

    private static WXEntryActivity reply(int errCode, String code) {
        return Robolectric.buildActivity(WXEntryActivity.class, wechatReply(errCode, code)).setup().get();
    }

    /**
     * Returns the wechat object from the server's record for uid, or null when that field is JSON
     * null, so an unbound user reads as null.
     */
    private static JsonObject wechatOf(String uid) {
        JsonObject user = JobSupport.user(uid);
        return user.get("wechat").isJsonNull() ? null : user.getAsJsonObject("wechat");
    }

    @Test
    public void signedInUserBindsTheWechat() throws Exception {
        // Signed in as north, whose server record is uid 31, a new code binds: the activity
        // finishes and that record gains the WeChat nickname.
        JobSupport.signIn("north", "n001", "pass101");
        WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_OK, "wx-code-new");
        awaitMain(entry::isFinishing);

        assertEquals("微信绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新同学", wechatOf("31").get("nickname").getAsString());
    }

    @Test
    public void wechatOfAnAccountSignsInToHome() throws Exception {
        // With no session, a code whose WeChat belongs to s001 starts HomeActivity and fills
        // UserSession with that account's domain, uid 17 and a non-empty token.
        WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_OK, "wx-code-s001");
        awaitMain(() -> shadowOf(entry).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
        assertEquals("demo.cloudcourse.example", UserSession.getDomain());
        assertEquals("17", UserSession.getUid());
        assertFalse(UserSession.getAccessToken().isEmpty());
    }

    @Test
    public void unlinkedWechatInactiveAccountAndRefusedReplies() throws Exception {
        // no account has this WeChat (61002): the WeChat user binds one on WechatBindActivity
        WXEntryActivity unlinked = reply(BaseResp.ErrCode.ERR_OK, "wx-code-new");
        // The bind screen receives the WeChat user info as a JSON string that carries the openid.
        awaitMain(unlinked::isFinishing);
        Intent bind = shadowOf(unlinked).getNextStartedActivity();
        assertEquals(WechatBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("wx-open-new", JsonParser.parseString(bind.getStringExtra("wechat_userinfo")).getAsJsonObject()
                .get("openid").getAsString());

        // its account is not activated yet (202 without token): activation by phone
        WXEntryActivity inactive = reply(BaseResp.ErrCode.ERR_OK, "wx-code-s004");
        // This account's reply comes without a token, so the user id and the masked phone go to
        // the activation screen and the access token stays empty.
        awaitMain(inactive::isFinishing);
        Intent activate = shadowOf(inactive).getNextStartedActivity();
        assertEquals(AccActivePhoneActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals("20", activate.getStringExtra("user_id"));
        assertEquals("13800000004", activate.getStringExtra("secure_mobile"));
        assertEquals("", UserSession.getAccessToken());

        // Refused and cancelled replies are checked without waiting, so their toast appears during
        // setup; the cancel starts no other screen.
        WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        entry = reply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());

        // a code WeChat does not know (expired): its error reply ends the screen with a message
        WXEntryActivity expired = reply(BaseResp.ErrCode.ERR_OK, "wx-code-expired");
        // The server answers an expired code with an error, so the screen finishes with the
        // general authorisation-failure toast.
        awaitMain(expired::isFinishing);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatOfAnotherAccountIsNotBound() throws Exception {
        JobSupport.signIn("north", "n001", "pass101");
        // The WeChat already tied to s001 is refused for north, whose record stays unbound.
        WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_OK, "wx-code-s001");
        awaitMain(entry::isFinishing);

        assertEquals("该微信已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertNull(wechatOf("31"));
    }
}
