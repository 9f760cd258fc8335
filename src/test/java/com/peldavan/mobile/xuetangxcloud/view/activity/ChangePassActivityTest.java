/*
 * Drives the change-password screen through Robolectric against the server that JobSupport starts,
 * and covers both the screen's own field checks and the server's verdict. Each test signs in,
 * builds the activity, and then fills the three fields and taps the button through submit.
 * Outcomes are read from the latest toast and from user "17"'s stored record on the server, so no
 * screen internals are inspected.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.JobSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Change the login password (the account settings row opens the screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePassActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; both tests assume user "17" starts with the password pass001 that
        // they sign in with.
        JobSupport.startServer();
    }

    /**
     * Fills the old, new and confirmation fields in that order (the new value goes into
     * text_old_pass) and clicks btn_active without waiting, so local checks can be asserted on the
     * very next line.
     */
    private static void submit(ChangePassActivity screen, String old, String next, String again) {
        ((EditText) screen.findViewById(R.id.et_password_old)).setText(old);
        ((EditText) screen.findViewById(R.id.text_old_pass)).setText(next);
        ((EditText) screen.findViewById(R.id.et_password_confirm)).setText(again);
        screen.findViewById(R.id.btn_active).performClick();
    }

    @Test
    public void setsTheNewPassword() throws Exception {
        JobSupport.signIn("demo", "s001", "pass001");
        ChangePassActivity screen = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        submit(screen, "pass001", "newpass1", "newpass1");
        // The change is sent asynchronously; the screen finishing marks the server's acceptance,
        // so the toast and the stored password are only read after it.
        awaitMain(screen::isFinishing);

        assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", JobSupport.user("17").get("password").getAsString());
    }

    @Test
    public void checksTheFieldsAndTheOldPassword() throws Exception {
        JobSupport.signIn("demo", "s001", "pass001");
        ChangePassActivity screen = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        // An old password of a single space is rejected with the first message, so whitespace
        // alone counts as missing.
        submit(screen, " ", "newpass1", "newpass1");
        assertEquals("请输入旧的登录密码", ShadowToast.getTextOfLatestToast());
        // An empty confirmation gets the new-password prompt, not the mismatch message.
        submit(screen, "pass001", "newpass1", "");
        assertEquals("请输入新的登录密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "pass001", "newpass1", "newpass2");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        // the server checks the old one; the screen stays for another try
        submit(screen, "wrong01", "newpass1", "newpass1");
        // Wait for the server's error toast rather than for finishing, because a rejected old
        // password keeps the screen open.
        awaitMain(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The stored password is still the original one after the rejected attempt.
        assertEquals("pass001", JobSupport.user("17").get("password").getAsString());
    }
}
