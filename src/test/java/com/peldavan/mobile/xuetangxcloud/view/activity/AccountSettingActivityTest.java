/*
 * Covers the account security screen. It fills its rows from the signed-in user's phone, e-mail
 * and WeChat binding, and each row starts a sub-screen carrying the current value. The rows reload
 * on resume, the WeChat row checks for a network, and WeChat can be unbound through a confirm
 * dialog. Each test signs in as s001, uid 17. openLoaded builds the screen and waits until the
 * WeChat nickname 三哥 appears, which marks the asynchronous load as done before any row is read.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.JobSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 34 (account security settings) and 38 (unbind WeChat). No control opens the screen; it is started by its Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    /** The screen once it shows s001's bound WeChat. */
    private static AccountSettingActivity openLoaded() throws InterruptedException {
        AccountSettingActivity screen = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // The nickname is the value the tests wait on; the other rows are read only after it
        // shows.
        awaitMain(() -> "三哥".equals(text(screen, R.id.tv_wechat)));
        return screen;
    }

    private static String text(AccountSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBindingsAndOpensTheirScreens() throws Exception {
        JobSupport.signIn("demo", "s001", "pass001");
        AccountSettingActivity screen = openLoaded();

        assertEquals("修改手机号", text(screen, R.id.tv_bind_phone));
        assertEquals("13800000001", text(screen, R.id.tv_phone));
        assertEquals("修改邮箱", text(screen, R.id.tv_email_text));
        assertEquals("s001@demo.example", text(screen, R.id.tv_email));
        assertEquals("三哥", text(screen, R.id.tv_wechat));
        // no WeChat app here: its row is hidden
        assertEquals(View.GONE, screen.findViewById(R.id.layout_wechat_bind).getVisibility());

        screen.findViewById(R.id.layout_change_phone).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangePhoneActivity.class.getName(), next.getComponent().getClassName());
        // Each row passes its current binding as an extra, the phone as intent_isbind_phone and
        // the e-mail as intent_isbind_email.
        assertEquals("13800000001", next.getStringExtra("intent_isbind_phone"));
        screen.findViewById(R.id.layout_change_email).performClick();
        assertEquals("s001@demo.example", shadowOf(screen).getNextStartedActivity().getStringExtra("intent_isbind_email"));
        screen.findViewById(R.id.layout_change_pass).performClick();
        assertEquals(ChangePassActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsReloadOnResumeAndWechatRowNeedsNetwork() throws Exception {
        JobSupport.signIn("demo", "s001", "pass001");
        ActivityController<AccountSettingActivity> controller = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        AccountSettingActivity screen = controller.get();
        awaitMain(() -> "三哥".equals(text(screen, R.id.tv_wechat)));

        // changed elsewhere (e.g. on a sub-screen): the screen shows it on its return
        JsonObject user = JobSupport.user("17");
        // The server record for uid 17 is edited directly: the phone is cleared, the e-mail is
        // marked unverified and WeChat is set to JSON null.
        user.addProperty("secure_mobile", "");
        user.addProperty("secure_email_verified", false);
        user.add("wechat", JsonNull.INSTANCE);
        // Pausing and resuming runs onResume again, which must reload every row. An empty phone
        // and an unverified e-mail both show as 去绑定, with the row titles switching to their
        // binding wording.
        controller.pause().resume();
        awaitMain(() -> "去绑定".equals(text(screen, R.id.tv_wechat)));
        assertEquals("手机号绑定", text(screen, R.id.tv_bind_phone));
        assertEquals("去绑定", text(screen, R.id.tv_phone));
        assertEquals("邮箱绑定", text(screen, R.id.tv_email_text));
        assertEquals("去绑定", text(screen, R.id.tv_email));

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the click must show the net-error toast at once, since no wait
        // precedes the assertion.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.layout_wechat_bind).performClick();
        assertEquals(screen.getString(R.string.text_net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindsWechatAfterConfirming() throws Exception {
        JobSupport.signIn("demo", "s001", "pass001");
        AccountSettingActivity screen = openLoaded();

        screen.findViewById(R.id.layout_wechat_bind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The row opens a confirm dialog whose confirm button reads 解绑.
        assertEquals("解绑", ((TextView) dialog.findViewById(R.id.layout_dialog_confirm_confirm)).getText().toString());
        dialog.findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        awaitMain(() -> "去绑定".equals(text(screen, R.id.tv_wechat)));

        assertEquals("微信解绑成功", ShadowToast.getTextOfLatestToast());
        // After the unbind, the server record's wechat is JSON null, and the row shows 去绑定.
        assertTrue(JobSupport.user("17").get("wechat").isJsonNull());
    }

    @Test
    public void unbindOfAnUnboundWechatShowsTheServerMessage() throws Exception {
        JobSupport.signIn("demo", "s001", "pass001");
        AccountSettingActivity first = openLoaded();
        // Both screens load while WeChat is still bound. The first then unbinds it, leaving the
        // second showing the old state.
        AccountSettingActivity second = openLoaded();
        first.findViewById(R.id.layout_wechat_bind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        awaitMain(() -> "去绑定".equals(text(first, R.id.tv_wechat)));

        // the second screen still shows it bound
        second.findViewById(R.id.layout_wechat_bind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        // The server refuses the second unbind, and its message 未绑定微信 is shown as a toast. The
        // second screen's row keeps 三哥.
        awaitMain(() -> "未绑定微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("三哥", text(second, R.id.tv_wechat));
    }
}
