/*
 * Follows one push channel from launch to logout. The splash screen stores a channel id in
 * preferences, and the login adds a row to the server's push_channels with that id and uid 17. The
 * home screen's course reminder and the settings' study reminder carry the same id, and the logout
 * empties push_channels again. Each step is asynchronous, so the test waits on the main thread for
 * the server state before asserting.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.activity.SettingActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.SplashActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.MyPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gallanix.utils.PreferenceUtils;
import standin.StandInServer;

/**
 * The launch starts the push service, whose channel id the app's receiver keeps; the channel is bound to the
 * user after login, and sent with the reminder switches and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void channelBoundAtLoginSentWithRemindersAndDroppedAtLogout() throws Exception {
        JobSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Idling the main looper lets the launch work posted by the splash screen run, so the
        // channel id is saved before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String channel = PreferenceUtils.getPrefString(context, ContantUtils.PUSH_CHANNEL_ID, "");
        assertFalse(channel.isEmpty());
        HomeActivity home = MyPage.open("demo", "s001", "pass001");
        JsonArray channels = StandInServer.state().getAsJsonArray("push_channels");
        JsonArray reminders = StandInServer.state().getAsJsonArray("reminders");
        // the login binds it, the home screen's first start sends the course reminder on it
        JobSupport.awaitMain(() -> channels.size() == 1 && reminders.size() == 1);
        // Joining three fields into one string lets a single assertion report the whole row, for
        // example "17 <channel> android".
        assertEquals("17 " + channel + " android", field(channels, 0, "uid") + " " + field(channels, 0, "channel_id") + " " + field(channels, 0, "device_type"));
        assertEquals("course " + channel, field(reminders, 0, "kind") + " " + reminders.get(0).getAsJsonObject().getAsJsonObject("fields").get("channel_id").getAsString());

        // The action bar's right button starts SettingActivity. Robolectric only records the
        // started Intent, so the test builds the settings screen from it by hand.
        MyPage.find(home, R.id.tv_actionbar_right).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Tapping the study intro row is expected to post a second reminder, of kind study, on the
        // same channel.
        settings.findViewById(R.id.layout_study_intro).performClick();
        JobSupport.awaitMain(() -> reminders.size() == 2);
        assertEquals("study " + channel, field(reminders, 1, "kind") + " " + reminders.get(1).getAsJsonObject().getAsJsonObject("fields").get("channel_id").getAsString());

        settings.findViewById(R.id.btn_loginout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        // The array is fetched again on every poll, and confirming the logout dialog must leave it
        // empty.
        JobSupport.awaitMain(() -> StandInServer.state().getAsJsonArray("push_channels").size() == 0);
    }

    private static String field(JsonArray rows, int i, String key) {
        JsonObject row = rows.get(i).getAsJsonObject();
        return row.get(key).getAsString();
    }
}
