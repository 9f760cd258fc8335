/*
 * Tests the bind-or-change-phone screen, which gets the currently bound number from its Intent and
 * talks to the server that JobSupport starts. The tests fill the password, phone and code fields
 * through type. They read the SMS code back from the server's outbox through smsTo, then tap the
 * send-code or submit control. Local checks appear as toasts at once; server answers arrive
 * asynchronously, so those steps wait with awaitMain before asserting. State persists within a
 * test, so the daily SMS limit is reached by repeated requests to one number.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.JobSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Bind or change the phone number with an SMS code (the account settings row opens the screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    private static ChangePhoneActivity open(String boundPhone) {
        // An empty bound phone makes the screen a bind screen, and a number makes it a change
        // screen; the title assertions in both tests depend on this extra.
        Intent intent = new Intent().putExtra("intent_isbind_phone", boundPhone);
        return Robolectric.buildActivity(ChangePhoneActivity.class, intent).setup().get();
    }

    /**
     * The account password goes into text_name; passing "" clears a field so the one-field-missing
     * checks can be isolated.
     */
    private static void type(ChangePhoneActivity screen, String password, String phone, String code) {
        ((EditText) screen.findViewById(R.id.text_name)).setText(password);
        ((EditText) screen.findViewById(R.id.text_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.text_identify)).setText(code);
    }

    /** The last SMS code the server sent to that number. */
    private static String smsTo(String phone) {
        // Scans the whole outbox and keeps overwriting, so the last matching code wins; the result
        // is null when no SMS went to that phone.
        String code = null;
        for (JsonElement m : StandInServer.state().getAsJsonArray("outbox")) {
            JsonObject sms = m.getAsJsonObject();
            if ("sms".equals(sms.get("kind").getAsString()) && phone.equals(sms.get("to").getAsString())) {
                code = sms.get("code").getAsString();
            }
        }
        return code;
    }

    @Test
    public void bindsThePhoneWithTheSmsCode() throws Exception {
        JobSupport.signIn("north", "n001", "pass101");
        ChangePhoneActivity screen = open("");
        assertEquals("绑定手机号", ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText().toString());

        // Only the phone is filled before asking for a code, showing that the request needs no
        // password or code.
        type(screen, "", "13900000002", "");
        screen.findViewById(R.id.ic_identify_change).performClick();
        // The outbox is read only after the success toast, so the code is already there for smsTo.
        awaitMain(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // All three fields are retyped, this time with the real code taken from the server.
        type(screen, "pass101", "13900000002", smsTo("13900000002"));
        screen.findViewById(R.id.btn_active).performClick();
        awaitMain(screen::isFinishing);

        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        // User "31" is the account that signed in as n001 on the north platform; the new number is
        // stored as its secure_mobile.
        assertEquals("13900000002", JobSupport.user("31").get("secure_mobile").getAsString());
    }

    @Test
    public void checksTheFieldsTheCodeAndTheDailyLimit() throws Exception {
        JobSupport.signIn("demo", "s001", "pass001");
        ChangePhoneActivity screen = open("13800000001");
        assertEquals("修改手机号", ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText().toString());
        // The send-code control checks the typed phone field, not the bound number passed in the
        // Intent.
        screen.findViewById(R.id.ic_identify_change).performClick();
        assertEquals("请填写您的手机号码", ShadowToast.getTextOfLatestToast());
        // Each submit leaves exactly one field empty, so every message identifies that field; the
        // checks run password, then phone, then code.
        type(screen, "", "13900000001", "123456");
        screen.findViewById(R.id.btn_active).performClick();
        assertEquals("请输入账号密码", ShadowToast.getTextOfLatestToast());
        type(screen, "pass001", "", "123456");
        screen.findViewById(R.id.btn_active).performClick();
        assertEquals("请输入新的手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, "pass001", "13900000001", "");
        screen.findViewById(R.id.btn_active).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // a wrong code: the server's message, the screen stays
        type(screen, "pass001", "13900000001", "000000x");
        screen.findViewById(R.id.btn_active).performClick();
        awaitMain(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // five codes a day to one number; the sixth request gets 32230 and the code's own message
        for (int i = 0; i < 6; i++) {
            // Clearing the toast before each click lets the wait end on this click's answer rather
            // than an earlier one.
            ShadowToast.reset();
            screen.findViewById(R.id.ic_identify_change).performClick();
            awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // No code went to 13900000001 earlier in this test, so five requests succeed and the sixth
        // returns the over-limit message.
        assertEquals("今日短信次数发送超限，请明日再试", ShadowToast.getTextOfLatestToast());
    }
}
