/*
 * Tests the e-mail change screen and the sent-mail screen it starts. The change screen is opened
 * with the bound address in intent_isbind_email, or null when there is none. A correct account
 * password and a new address store the e-mail on the server, add one mail to its outbox and finish
 * the screen. The sent-mail screen shows the address masked and refuses a resend until the main
 * looper's clock has moved past its countdown. mailsTo counts outbox entries by recipient.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.JobSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/**
 * Bind or change the e-mail, then the sent-mail screen with its resend countdown (the account settings row
 * opens the first screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    private static ChangeEmailActivity open(String boundEmail) {
        // The extra decides the title: a bound address gives 修改邮箱, and null gives 绑定邮箱.
        Intent intent = new Intent().putExtra("intent_isbind_email", boundEmail);
        return Robolectric.buildActivity(ChangeEmailActivity.class, intent).setup().get();
    }

    private static void submit(ChangeEmailActivity screen, String password, String email) {
        ((EditText) screen.findViewById(R.id.text_name)).setText(password);
        ((EditText) screen.findViewById(R.id.text_email)).setText(email);
        screen.findViewById(R.id.btn_active).performClick();
    }

    private static int mailsTo(String address) {
        int n = 0;
        for (JsonElement m : StandInServer.state().getAsJsonArray("outbox")) {
            // Adds one for each outbox entry sent to address, so repeated mails to it are all
            // counted.
            n += address.equals(m.getAsJsonObject().get("to").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void changesTheEmailAndResendsAfterTheCountdown() throws Exception {
        JobSupport.signIn("demo", "s001", "pass001");
        ChangeEmailActivity screen = open("s001@demo.example");
        assertEquals("修改邮箱", ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText().toString());
        submit(screen, "pass001", "zhang@mail.example");
        // Finishing marks the request as done; the toast, the stored e-mail and the single mail
        // are checked after it.
        awaitMain(screen::isFinishing);
        assertEquals("邮件发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("zhang@mail.example", JobSupport.user("17").get("secure_email").getAsString());
        assertEquals(1, mailsTo("zhang@mail.example"));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("zhang@mail.example", next.getStringExtra("bind_send_email"));
        ChangeSendEmailActivity sent = Robolectric.buildActivity(ChangeSendEmailActivity.class, next).setup().get();
        assertEquals("验证邮件已发至zha***@mail.example，请登录邮箱完成验证",
                ((TextView) sent.findViewById(R.id.text_content)).getText().toString());
        sent.findViewById(R.id.btn_confirm).performClick();
        // A resend at once is refused straight away with the too-frequent toast.
        assertEquals("邮件发送过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Advancing the main looper by 61 seconds of its clock is enough for the countdown to
        // allow another send, which then brings the mail count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        sent.findViewById(R.id.btn_confirm).performClick();
        awaitMain(() -> mailsTo("zhang@mail.example") == 2 && "邮件发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checksTheFieldsAndThePassword() throws Exception {
        JobSupport.signIn("north", "n001", "pass101");
        // A null extra opens the screen in bind mode.
        ChangeEmailActivity screen = open(null);
        assertEquals("绑定邮箱", ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText().toString());
        // A password of one space counts as empty.
        submit(screen, " ", "li@mail.example");
        assertEquals("请输入您的账号密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "pass101", "");
        assertEquals("请输入您的新邮箱地址", ShadowToast.getTextOfLatestToast());

        // The wrong password is caught only by the server's reply, hence the wait. The screen
        // stays open, and no mail goes to the address.
        submit(screen, "wrong02", "li@mail.example");
        awaitMain(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(0, mailsTo("li@mail.example"));
    }
}
