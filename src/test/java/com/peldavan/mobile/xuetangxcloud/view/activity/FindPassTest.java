/*
 * Tests the password-recovery flow for a signed-out user on the demo platform. checkAccount opens
 * the account check, waits for the server's captcha for the current session, fills the number and
 * the captcha, and returns the screen once a toast or a started activity answers. Which screen
 * comes next depends on the account's bound contacts: both lead to the chooser, a phone alone
 * leads straight to the SMS screen, and none leads to a toast. Each next screen is built from the
 * Intent the previous one started, and the server's sent mail and SMS confirm the side effects.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
 * Find the password by an account check (FindPassVerifyCodeActivity, started by its Intent: no
 * control opens it), then by e-mail (FindPassActivity → SendEmailActivity) or by an SMS code
 * (FindPassPhoneActivity → ResetPassActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class FindPassTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
        // Only a platform is chosen and nobody signs in, since recovery starts from a signed-out
        // state.
        JobSupport.choosePlatform("demo");
    }

    @Test
    public void accountCheckThenResetMailOrSmsCode() throws Exception {
        // Account s001 has both a phone and an e-mail bound, so the check forwards to the way
        // chooser.
        Activity found = checkAccount("s001");
        // peek leaves the Intent queued, so the getNextStartedActivity call just below still
        // receives it.
        assertEquals(FindPassActivity.class.getName(), shadowOf(found).peekNextStartedActivity().getComponent().getClassName());
        FindPassActivity ways = Robolectric.buildActivity(FindPassActivity.class,
                shadowOf(found).getNextStartedActivity()).setup().get();
        assertEquals("13800000001", text(ways, R.id.tv_bind_phone_number));
        assertEquals("s001@demo.example", text(ways, R.id.tv_bind_email_number));

        // The e-mail route asks the server first and starts SendEmailActivity only after it
        // answers, hence the wait.
        ways.findViewById(R.id.tv_email).performClick();
        JobSupport.awaitMain(() -> shadowOf(ways).peekNextStartedActivity() != null);
        Intent sent = shadowOf(ways).getNextStartedActivity();
        assertEquals(SendEmailActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("s001@demo.example", sent.getStringExtra("user_account"));
        // The server's last sent mail went to the bound address shown on the chooser.
        assertEquals("s001@demo.example", JobSupport.lastSent("mail").get("to").getAsString());

        // No wait here; the test expects the phone route to start its screen during the click
        // itself.
        ways.findViewById(R.id.tv_phone).performClick();
        FindPassPhoneActivity phone = Robolectric.buildActivity(FindPassPhoneActivity.class,
                shadowOf(ways).getNextStartedActivity()).setup().get();
        // endsWith is used because the label puts other text before the number.
        assertTrue(text(phone, R.id.tv_phone_content).endsWith("13800000001"));
        phone.findViewById(R.id.ic_identify_change).performClick();
        JobSupport.awaitMain(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code typed next is the one the server actually sent to the bound phone.
        JsonObject sms = JobSupport.lastSent("sms");
        assertEquals("13800000001", sms.get("to").getAsString());
        ((EditText) phone.findViewById(R.id.text_identify)).setText(sms.get("code").getAsString());
        phone.findViewById(R.id.btn_confirm).performClick();
        JobSupport.awaitMain(() -> shadowOf(phone).peekNextStartedActivity() != null);
        assertEquals(ResetPassActivity.class.getName(),
                shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksOfNumberCodeBoundContactsAndSmsLimit() throws Exception {
        // These two checks fail locally before any request, so the toasts can be asserted without
        // waiting.
        FindPassVerifyCodeActivity check = Robolectric.buildActivity(FindPassVerifyCodeActivity.class).setup().get();
        check.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入学号/工号", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.text_login_vpc)).setText("s001");
        check.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // An unknown account number is refused by the server.
        checkAccount("nobody");
        assertEquals("学号/工号不存在", ShadowToast.getTextOfLatestToast());
        // With no contacts bound, only a toast is shown and no screen is started.
        Activity none = checkAccount("s002");
        assertEquals("抱歉，由于您没有绑定手机/邮箱，请联系管理员重置密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());

        // a phone only goes straight to the SMS screen
        Activity phoneOnly = checkAccount("s004");
        FindPassPhoneActivity phone = Robolectric.buildActivity(FindPassPhoneActivity.class,
                shadowOf(phoneOnly).getNextStartedActivity()).setup().get();
        assertTrue(text(phone, R.id.tv_phone_content).endsWith("13800000004"));
        phone.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // As on the phone-change screen, five codes a day to one number succeed and the sixth
        // request gets the limit message.
        for (int i = 0; i < 6; i++) {
            ShadowToast.reset();
            phone.findViewById(R.id.ic_identify_change).performClick();
            JobSupport.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("今日短信次数发送超限，请明日再试", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the account check, types the number and the captcha the server showed, waits for the answer. */
    private static Activity checkAccount(String number) throws Exception {
        FindPassVerifyCodeActivity check = Robolectric.buildActivity(FindPassVerifyCodeActivity.class).setup().get();
        // The captcha belongs to the session that opening the screen created; the id is captured
        // once so the wait and the code lookup use the same session.
        final String session = RetrofitSessionInterceptor.sessionid;
        JobSupport.awaitMain(() -> ResetPassTest.captchaShown(session));
        ((EditText) check.findViewById(R.id.text_login_vpc)).setText(number);
        ((EditText) check.findViewById(R.id.text_identify)).setText(StandInServer.captchaCode(session));
        // Clearing earlier toasts makes the wait below end only on this submission's answer.
        ShadowToast.reset();
        check.findViewById(R.id.btn_confirm).performClick();
        // Either outcome ends the wait: an error toast or a forward to the next screen.
        JobSupport.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null
                || shadowOf(check).peekNextStartedActivity() != null);
        return check;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
