/*
 * Drives the e-mail activation form reached by signing in with an account not yet activated. It
 * checks the local field checks, a server refusal, and the two exits: home after a confirm dialog,
 * or BindEmailActivity carrying the new password. openForm signs in and builds the form from the
 * Intent the login recorded. fill sets all four fields before each click, so every case starts
 * from a full, known set of inputs.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first login of an account not yet activated opens the e-mail activation form
 * (AccActiveBindActivity), which activates, logs in again and goes home, or on to BindEmailActivity
 * when the account has no secure e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class AccActiveBindTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    @Test
    public void activateByEmailThenConfirmAndGoHome() throws Exception {
        AccActiveBindActivity form = openForm("s005", "init005");
        fill(form, "王小明", "wxm@mail.example", "newpass5", "newpass5");
        form.findViewById(R.id.btn_active).performClick();
        // Activation waits on the server, and the ConfirmDialog appears only after the reply
        // arrives, so the test waits for it before reading the dialog.
        JobSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.tv_acctive_send_email),
                ((TextView) dialog.findViewById(R.id.layout_dialog_confirm_title)).getText().toString());
        // By the time the dialog shows, the session already holds uid 21, and the server record is
        // activated with the new name.
        assertEquals("21", UserSession.getUid());
        JsonObject user = JobSupport.user("21");
        assertTrue(user.get("activated").getAsBoolean());
        assertEquals("王小明", user.get("name").getAsString());
        dialog.findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        // Only the confirm click starts HomeActivity and finishes the form.
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void formChecksServerRefusalAndNoSecureEmail() throws Exception {
        AccActiveBindActivity form = openForm("s003", "init003");
        // Each row holds a name, e-mail, password, confirmation and the expected toast. Each row
        // breaks one check only, so its toast names that check. The toast is read right after the
        // click, with no wait: a blank name, a blank e-mail, a password of one space, then two
        // passwords that differ.
        String[][] cases = {
                {"", "a@mail.example", "p", "p", form.getString(R.string.et_input_name)},
                {"n", "", "p", "p", "请输入您的常用邮箱地址"},
                {"n", "a@mail.example", " ", "p", form.getString(R.string.et_input_new_password)},
                {"n", "a@mail.example", "pass03", "pass04", form.getString(R.string.et_equal_password)},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3]);
            form.findViewById(R.id.btn_active).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }

        // 32300 (e-mail of another account) shows the server's message
        fill(form, "小李", "s001@demo.example", "newpass3", "newpass3");
        // The toast is reset so the wait below sees only the server's reply, not the last
        // validation toast left by the loop.
        ShadowToast.reset();
        form.findViewById(R.id.btn_active).performClick();
        JobSupport.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该邮箱已被其他账号使用", ShadowToast.getTextOfLatestToast());

        // activated without a secure e-mail: on to BindEmailActivity with the new password
        fill(form, "小李", "xl@mail.example", "newpass3", "newpass3");
        form.findViewById(R.id.btn_active).performClick();
        // peek leaves the Intent queued, so getNextStartedActivity below still returns it.
        JobSupport.awaitMain(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(BindEmailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newpass3", next.getStringExtra("password"));
    }

    /** Signs in with an account not yet activated and opens the form the login screen started. */
    private static AccActiveBindActivity openForm(String number, String password) throws Exception {
        // The inactive account's sign-in must start AccActiveBindActivity rather than home.
        // Robolectric records but does not launch it, so the form is built from that Intent.
        Activity login = JobSupport.signIn("demo", number, password);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccActiveBindActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AccActiveBindActivity.class, next).setup().get();
    }

    /**
     * Sets every field, blanks included, so a value from an earlier case never carries over.
     */
    private static void fill(Activity form, String name, String email, String password, String again) {
        ((EditText) form.findViewById(R.id.text_name)).setText(name);
        ((EditText) form.findViewById(R.id.text_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        ((EditText) form.findViewById(R.id.et_password_confirm)).setText(again);
    }
}
