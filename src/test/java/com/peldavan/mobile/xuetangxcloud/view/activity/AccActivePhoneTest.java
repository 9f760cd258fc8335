/*
 * Exercises activation by phone. It covers sending an SMS code, activating with it and landing
 * home as uid 19, the form's field checks, the daily SMS limit, and the hand-off to the e-mail
 * form. It also covers the case where a phone is already on file and no code is asked. open()
 * builds the screen from the Intent that ActivityUtils produces after the demo platform is chosen
 * and the login number saved. fill() sets name, passwords and code together.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gallanix.utils.PreferenceUtils;

/**
 * Activation by phone (AccActivePhoneActivity, opened by the WeChat sign-in for an account not yet
 * activated; here by its Intent, with the platform and login number saved as that starter saves them).
 */
@RunWith(RobolectricTestRunner.class)
public class AccActivePhoneTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    @Test
    public void activateWithSmsCodeThenLoginAndGoHome() throws Exception {
        AccActivePhoneActivity form = open("s003", "19", "");
        ((EditText) form.findViewById(R.id.text_phone)).setText("13900000003");
        form.findViewById(R.id.ic_identify_change).performClick();
        // Sending the code is a server round trip. The success toast marks that the SMS has been
        // recorded, so lastSent can read it afterwards.
        JobSupport.awaitMain(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sms = JobSupport.lastSent("sms");
        assertEquals("13900000003", sms.get("to").getAsString());

        // The code is taken from the recorded SMS, so activation uses whatever code the server
        // generated.
        fill(form, "小李", "newpass3", "newpass3", sms.get("code").getAsString());
        form.findViewById(R.id.btn_active).performClick();
        JobSupport.awaitMain(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertEquals("19", UserSession.getUid());
        JsonObject user = JobSupport.user("19");
        assertTrue(user.get("activated").getAsBoolean());
        assertEquals("13900000003", user.get("secure_mobile").getAsString());
    }

    @Test
    public void fieldChecksSmsLimitAndPhoneOnFile() throws Exception {
        AccActivePhoneActivity form = open("s003", "19", "");
        // Rows are name, phone, password, confirmation, code and the expected toast. Each row
        // breaks one check only, and the toast is read straight after the click, with no wait for
        // the server.
        String[][] cases = {
                {"", "13900000003", "p", "p", "1", form.getString(R.string.et_input_name)},
                {"n", "", "p", "p", "1", "请填写您的手机号码"},
                {"n", "13900000003", "pass03", "pass04", "1", form.getString(R.string.et_equal_password)},
                {"n", "13900000003", "pass03", "pass03", "", "请输入验证码"},
        };
        for (String[] c : cases) {
            ((EditText) form.findViewById(R.id.text_phone)).setText(c[1]);
            fill(form, c[0], c[2], c[3], c[4]);
            form.findViewById(R.id.btn_active).performClick();
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) form.findViewById(R.id.text_phone)).setText("13900000003");
        // Each send resets the toast and waits for its own reply, so after six sends the latest
        // toast is the sixth reply, which must be the daily-limit message.
        for (int i = 0; i < 6; i++) {
            ShadowToast.reset();
            form.findViewById(R.id.ic_identify_change).performClick();
            JobSupport.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("今日短信次数发送超限，请明日再试", ShadowToast.getTextOfLatestToast());
        // "activate by e-mail" hands the account on to the e-mail form
        form.findViewById(R.id.tv_phone_active).performClick();
        // The e-mail form is expected to receive the same account, uid 19, as its user_id extra.
        Intent byEmail = shadowOf(form).getNextStartedActivity();
        assertEquals(AccActiveBindActivity.class.getName(), byEmail.getComponent().getClassName());
        assertEquals("19", byEmail.getStringExtra("user_id"));

        // a phone on file: no code asked, the number is fixed, activation goes through without one
        AccActivePhoneActivity onFile = open("s004", "20", "");
        // open passes uid 20's secure_mobile from the server record. With that number present, the
        // form hides the code row, fills in the number and makes it unfocusable.
        assertEquals(View.GONE, onFile.findViewById(R.id.layout_identify).getVisibility());
        assertEquals("13800000004", ((EditText) onFile.findViewById(R.id.text_phone)).getText().toString());
        assertFalse(onFile.findViewById(R.id.text_phone).isFocusable());
        // The code is left empty. With a phone on file, activation still goes through to home,
        // unlike the "请输入验证码" case above.
        fill(onFile, "小赵", "newpass4", "newpass4", "");
        onFile.findViewById(R.id.btn_active).performClick();
        JobSupport.awaitMain(() -> shadowOf(onFile).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(onFile).getNextStartedActivity().getComponent().getClassName());
    }

    /** Saves the platform and login number as the WeChat sign-in does, then opens the screen by its starter's Intent. */
    private static AccActivePhoneActivity open(String number, String uid, String secureEmail) {
        // Gives the activity that acts as the starter once the demo platform is chosen. The login
        // number saved next is read from preferences as the screen expects.
        Activity starter = JobSupport.choosePlatform("demo");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "login_number", number);
        // The secure mobile is read from the server record for uid, so the form sees what that
        // account has on file. secureEmail is passed as given, and is empty in every call here.
        ActivityUtils.startAccActivePhoneActivity(starter, uid,
                JobSupport.user(uid).get("secure_mobile").getAsString(), secureEmail);
        Intent intent = shadowOf(starter).getNextStartedActivity();
        return Robolectric.buildActivity(AccActivePhoneActivity.class, intent).setup().get();
    }

    /**
     * Sets all four fields each time, blanks included, so no value from an earlier case lingers.
     */
    private static void fill(Activity form, String name, String password, String again, String code) {
        ((EditText) form.findViewById(R.id.text_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        ((EditText) form.findViewById(R.id.et_password_confirm)).setText(again);
        ((EditText) form.findViewById(R.id.text_identify)).setText(code);
    }
}
