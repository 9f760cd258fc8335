/*
 * Exercises the settings screen reached from My page's gear. The first test signs in through
 * MyPage.open. It checks that the two reminder switches turn off once the server accepts the
 * change, and that the quality and Wi-Fi switches write the preferences the download code reads.
 * It also checks that logout asks for confirmation, clears the signed-in state and returns to the
 * login screen. The second test checks that the logout button is hidden without a user and that a
 * switch stays on when the server refuses. Server records come from StandInServer.state() under
 * "reminders", and reminder formats each one as "kind flag".
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.MyPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gallanix.utils.PreferenceUtils;
import standin.StandInServer;

/**
 * The settings screen from My page's gear: reminder switches that follow the server, the download
 * options, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The application context is where PreferenceUtils and SPUserUtils read and write in these
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    @Test
    public void remindersDownloadOptionsAndLogout() throws Exception {
        HomeActivity home = MyPage.open("demo", "s001", "pass001");
        // The action bar's right view is the gear; its click starts SettingActivity, whose Intent
        // is used to build the screen.
        MyPage.find(home, R.id.tv_actionbar_right).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_loginout).getVisibility());

        // after the home screen's first-start course reminder, both switched off
        settings.findViewById(R.id.layout_study_intro).performClick();
        // A switch changes after the server reply, so the test waits for the preference to turn
        // false instead of asserting right after the click.
        JobSupport.awaitMain(() -> !PreferenceUtils.getPrefBoolean(context, ContantUtils.STUDY_INFO, true));
        settings.findViewById(R.id.layout_course_intro).performClick();
        JobSupport.awaitMain(() -> !PreferenceUtils.getPrefBoolean(context, ContantUtils.COURSE_INFO, true));
        // There are three records in order: the home screen's first-start course reminder with
        // flag 1, then the study and course switches turned off with flag 0, in the order they
        // were tapped.
        assertEquals(3, reminders().size());
        assertEquals("course 1", reminder(0));
        assertEquals("study 0", reminder(1));
        assertEquals("course 0", reminder(2));
        assertFalse(PreferenceUtils.getPrefBoolean(context, ContantUtils.STUDY_INFO, true));
        // icon compares the resource id the ImageView's drawable was created from, so it tells the
        // on and off images apart.
        assertEquals(R.mipmap.ic_switch_off, icon(settings, R.id.iv_study_info));
        assertEquals(R.mipmap.ic_switch_off, icon(settings, R.id.iv_course_info));

        // local switches: what the download code reads
        assertEquals(10, VideoDownloadUtils.getDownloadQuality(0, context));
        settings.findViewById(R.id.layout_down_xxh).performClick();
        assertEquals(20, VideoDownloadUtils.getDownloadQuality(0, context));
        settings.findViewById(R.id.layout_wifi_only).performClick();
        // The default passed is true, so reading false proves the tap stored false.
        assertFalse(PreferenceUtils.getPrefBoolean(context, ContantUtils.WIFI_ONLY, true));
        assertEquals(R.mipmap.ic_switch_off, icon(settings, R.id.iv_wifi_info));

        settings.findViewById(R.id.btn_loginout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) confirm.findViewById(R.id.layout_dialog_confirm_title)).getText().toString());
        // Drains the Intents already started, so the getNextStartedActivity after confirming
        // returns the one logout starts.
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // screens started before
        }
        // Confirming finishes settings, clears the signed-in state and starts LoginActivity.
        confirm.findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(new SPUserUtils(context).isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // the sticky user event closes the home screen behind
        JobSupport.awaitMain(() -> home.isFinishing());
    }

    @Test
    public void logoutOnlyWhenSignedInAndSwitchesFlipOnlyOnSuccess() throws Exception {
        // Only the platform is saved and no user, so the screen opens signed out and hides logout.
        new SPUserUtils(context).savePlatInfo(JobSupport.platform("demo"));
        SettingActivity signedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, signedOut.findViewById(R.id.btn_loginout).getVisibility());

        JobSupport.signIn("demo", "s001", "pass001");
        // The saved tokens are swapped for an empty object so the server refuses the user's
        // request. The original object is kept so it can be put back afterwards.
        JsonObject tokens = StandInServer.state().getAsJsonObject("tokens");
        StandInServer.state().add("tokens", new JsonObject());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_study_intro).performClick();
        // With no change to wait for when the switch must stay on, a fixed 40 rounds of 50 ms
        // (about 2 s) give the refused reply time to come back and be handled.
        for (int i = 0; i < 40; i++) {
            // the refused request comes back
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(PreferenceUtils.getPrefBoolean(context, ContantUtils.STUDY_INFO, true));
        assertEquals(R.mipmap.ic_switch_on, icon(settings, R.id.iv_study_info));

        // With the tokens restored the same tap succeeds, and the newest reminder record is "study
        // 0".
        StandInServer.state().add("tokens", tokens);
        settings.findViewById(R.id.layout_study_intro).performClick();
        JobSupport.awaitMain(() -> !PreferenceUtils.getPrefBoolean(context, ContantUtils.STUDY_INFO, true));
        assertEquals("study 0", reminder(reminders().size() - 1));
    }

    private static JsonArray reminders() {
        return StandInServer.state().getAsJsonArray("reminders");
    }

    private static String reminder(int i) {
        JsonObject r = reminders().get(i).getAsJsonObject();
        // For example, a record with kind study and flag 0 gives "study 0".
        return r.get("kind").getAsString() + " " + r.get("flag").getAsString();
    }

    private static int icon(SettingActivity settings, int id) {
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
