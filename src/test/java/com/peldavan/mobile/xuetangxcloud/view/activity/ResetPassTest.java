/*
 * Tests the password reset flow that starts from the login screen, for a user who is not signed
 * in, against StandInServer. The captcha the screen shows belongs to the session id in
 * RetrofitSessionInterceptor.sessionid. The tests wait until the server has handed out that
 * session's captcha image (captchaShown), then read the expected code with
 * StandInServer.captchaCode so the form can be filled correctly. type fills the number and captcha
 * fields before each tap on confirm.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.API.interceptor.RetrofitSessionInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * "forgot password" on the login screen, the captcha reset form (ResetPassActivity) and the
 * "mail sent" screen (SendEmailActivity), for a user who is not signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPassTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    @Test
    public void forgotPasswordMailsTheResetLinkToTheSecureEmail() throws Exception {
        // choosePlatform returns the login screen with the demo platform chosen; tapping "forgot
        // password" starts ResetPassActivity, and its Intent is used to build that screen.
        LoginActivity login = JobSupport.choosePlatform("demo");
        login.findViewById(R.id.tv_forget_pass).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class, next).setup().get();
        // The session is read after the reset screen is set up, because its captcha request
        // belongs to the current session; it is copied to a final local for the lambdas.
        final String session = RetrofitSessionInterceptor.sessionid;
        JobSupport.awaitMain(() -> captchaShown(session));

        type(reset, "s001", StandInServer.captchaCode(session));
        reset.findViewById(R.id.btn_confirm).performClick();
        // peek leaves the started Intent in place, so the next step can take it with
        // getNextStartedActivity.
        JobSupport.awaitMain(() -> shadowOf(reset).peekNextStartedActivity() != null);

        SendEmailActivity sent = Robolectric.buildActivity(SendEmailActivity.class,
                shadowOf(reset).getNextStartedActivity()).setup().get();
        assertTrue(reset.isFinishing());
        // The mail goes to the account's secure email: the address is shown on the screen and
        // recorded as the last "mail" sent.
        assertTrue(((TextView) sent.findViewById(R.id.text_content)).getText().toString().contains("s001@demo.example"));
        assertEquals("s001@demo.example", JobSupport.lastSent("mail").get("to").getAsString());
        // After one second the confirm button shows a countdown ending in "s)". Tapping it during
        // the countdown is refused with the too-frequent message and starts no screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(((Button) sent.findViewById(R.id.btn_confirm)).getText().toString().endsWith("s)"));
        sent.findViewById(R.id.btn_confirm).performClick();
        assertEquals("邮件发送过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sent).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAndAnUnknownNumberAreRefusedWithANewCaptcha() throws Exception {
        JobSupport.choosePlatform("demo");
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
        // A number of one space counts as empty. The number is checked before the captcha, since
        // "abcd" is present and still the number message shows.
        type(reset, " ", "abcd");
        reset.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入学号/工号", ShadowToast.getTextOfLatestToast());
        type(reset, "s001", "");
        reset.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // another refusal shows the server's message
        type(reset, "s001", "0000");
        reset.findViewById(R.id.btn_confirm).performClick();
        // A wrong captcha is sent and refused, and the screen shows the server's own message.
        JobSupport.awaitMain(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        final String session = RetrofitSessionInterceptor.sessionid;
        JobSupport.awaitMain(() -> captchaShown(session));
        type(reset, "nobody", StandInServer.captchaCode(session));
        reset.findViewById(R.id.btn_confirm).performClick();
        JobSupport.awaitMain(() -> "用户不存在！".equals(ShadowToast.getTextOfLatestToast()));
        // Each refusal makes the screen fetch a new captcha, so the session id has changed.
        // Nothing was started and the outbox stays empty.
        assertNotEquals(session, RetrofitSessionInterceptor.sessionid);
        assertNull(shadowOf(reset).getNextStartedActivity());
        assertEquals(0, StandInServer.state().getAsJsonArray("outbox").size());
    }

    private static void type(ResetPassActivity reset, String number, String captcha) {
        ((EditText) reset.findViewById(R.id.text_login_vpc)).setText(number);
        ((EditText) reset.findViewById(R.id.text_identify)).setText(captcha);
    }

    /** Whether the server has handed out the captcha image of that session. */
    static boolean captchaShown(String session) {
        // The server records every session that fetched a captcha under captcha_sessions, keyed by
        // session id.
        return StandInServer.state().getAsJsonObject("captcha_sessions").has(session);
    }
}
