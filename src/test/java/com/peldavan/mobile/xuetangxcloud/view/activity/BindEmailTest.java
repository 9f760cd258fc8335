/*
 * Checks the binding of a secure e-mail, reached by signing in as s002, uid 18, who has none. A
 * valid address and the account password store the address on the server and show a dialog whose
 * confirm goes home. Bad input is refused, and the stored e-mail stays empty. openBindEmail builds
 * the screen from the Intent the login recorded.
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
 * A user without a secure e-mail is sent from the login to BindEmailActivity, which logs in
 * again, binds the e-mail and, after its dialog, goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    @Test
    public void bindSecureEmailAfterLoginThenGoHome() throws Exception {
        BindEmailActivity bind = openBindEmail();
        fill(bind, "lisi@mail.example", "pass002");
        bind.findViewById(R.id.btn_confirm).performClick();
        // Binding waits on the server, and the ConfirmDialog appears once the reply arrives.
        JobSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(bind.getString(R.string.tv_send_verify_email),
                ((TextView) dialog.findViewById(R.id.layout_dialog_confirm_title)).getText().toString());
        // The address is already stored on the server before the dialog is confirmed.
        assertEquals("lisi@mail.example", JobSupport.user("18").get("secure_email").getAsString());
        dialog.findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        // After the confirm click, the session holds uid 18 and HomeActivity has been started.
        assertEquals("18", UserSession.getUid());
        assertEquals(HomeActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void emailAndPasswordChecks() throws Exception {
        BindEmailActivity bind = openBindEmail();
        // Rows are e-mail, password and the expected toast: an empty e-mail, an address without an
        // @, an empty password, then pass003 against the account's pass002. Each toast is read
        // right after its click.
        String[][] cases = {
                {"", "pass002", bind.getString(R.string.tv_input_safe_email)},
                {"lisi-at-mail", "pass002", bind.getString(R.string.tv_input_correct_email)},
                {"lisi@mail.example", "", bind.getString(R.string.tv_input_login_pwd)},
                {"lisi@mail.example", "pass003", bind.getString(R.string.tv_error_pwd)},
        };
        for (String[] c : cases) {
            fill(bind, c[0], c[1]);
            bind.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts reached the record, so the secure e-mail is still the empty
        // string.
        assertEquals("", JobSupport.user("18").get("secure_email").getAsString());
    }

    /** Signs in as a user without secure e-mail and opens the screen the login started. */
    private static BindEmailActivity openBindEmail() throws Exception {
        Activity login = JobSupport.signIn("demo", "s002", "pass002");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindEmailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BindEmailActivity.class, next).setup().get();
    }

    /**
     * Both fields are set every time, so a blank in a row really is blank.
     */
    private static void fill(Activity bind, String email, String password) {
        ((EditText) bind.findViewById(R.id.text_email)).setText(email);
        ((EditText) bind.findViewById(R.id.et_password_confirm)).setText(password);
    }
}
