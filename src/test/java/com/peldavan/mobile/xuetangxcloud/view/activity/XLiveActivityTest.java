/*
 * Opens a live cast's page as the platform's live list does and checks each state against
 * StandInServer's live_casts records. Cast 1 is live and plays its stream, cast 2 has not started
 * and offers a reminder, cast 3 has ended and offers a replay, and cast 11 is unknown to the
 * platform. open builds the page while holding the StandInServer class lock, then waits until the
 * loading cover is gone. The helpers read texts, the VideoView in the player layout and, by
 * reflection, the address given to the player. turn sends an orientation change through the
 * ActivityController, as a device rotation would.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LiveConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import standin.StandInServer;

/**
 * A cast's page (XLiveActivity) as the platform's live list opens it: by state the live stream, the
 * start time with the reminder, or the replay; the intro tab; full screen and back.
 */
@RunWith(RobolectricTestRunner.class)
public class XLiveActivityTest {

    @Before
    public void signIn() throws Exception {
        // Signs in s001 (uid 17); the reminder test expects this uid in the subscription it
        // records.
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
    }

    @Test
    public void liveCastPlaysItsStreamShowsItsIntroIsNotRestartedWhenItEndsAndGoesFullScreen() throws Exception {
        ActivityController<XLiveActivity> controller = open("1");
        XLiveActivity live = controller.get();
        // The expected texts are computed from the server's own record, so they follow its start
        // value instead of a fixed string.
        JsonObject cast = cast("1");

        assertEquals(View.GONE, live.findViewById(R.id.onlive_pre_layout).getVisibility());
        assertTrue(video(live).isPlaying());
        assertEquals("http://demo.cloudcourse.example/media/live/1.m3u8", source(live));
        assertEquals("开学典礼直播", text(live, R.id.layout_videoplayer_title));
        // the intro tab
        assertEquals("开学典礼直播", text(live, R.id.tv_live_title));
        // The intro shows the start formatted with TimeUtils.TZ2dhm.
        assertEquals(TimeUtils.TZ2dhm(cast.get("start").getAsString()), text(live, R.id.tv_live_content));
        assertEquals("全校开学典礼。", text(live, R.id.tv_live_title_intro_content));
        RecyclerView guests = (RecyclerView) live.findViewById(R.id.recycle_person_content);
        // A RecyclerView has no size under Robolectric until it is measured and laid out. Without
        // a layout it has no child views, and getChildAt(1) would be null.
        guests.measure(1000, 1000);
        guests.layout(0, 0, 1000, 1000);
        // Child 1 is the second guest row.
        assertEquals("学生代表", ((TextView) guests.getChildAt(1).findViewById(R.id.tv_live_content)).getText().toString());

        // the stream ends (the stand-in plays 60 s): the error text shows and the reloaded page does not restart it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The page reloads after the stream ends; the test waits for the cover to hide again
        // before checking that the error text stays and the video is not restarted.
        JobSupport.awaitMain(() -> live.findViewById(R.id.imageview_cover).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_play_error).getVisibility());
        assertFalse(video(live).isPlaying());
        // the player's full-screen button turns the page; in landscape the player fills it, Back turns it back
        live.findViewById(R.id.layout_videoplayer_landscreen).performClick();
        // Requesting landscape does not change the configuration by itself here, so turn delivers
        // the change the page reacts to.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        turn(controller, Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, live.findViewById(R.id.layout_actionbar_live).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.layout_videoplayer_toplayout).getVisibility());
        // In landscape Back is consumed: onKeyDown returns true and asks for portrait instead of
        // finishing.
        assertTrue(live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(live.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        turn(controller, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, live.findViewById(R.id.layout_actionbar_live).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.layout_videoplayer_toplayout).getVisibility());

    }

    @Test
    public void castNotStartedShowsItsStartTimeAndTakesOneReminder() throws Exception {
        // Both pages of cast 2 are opened before any reminder is set, so the second still offers
        // the reminder after the first has set it.
        XLiveActivity first = open("2").get();
        XLiveActivity second = open("2").get();
        TextView remind = (TextView) first.findViewById(R.id.tv_onlive_setting);
        assertEquals(View.VISIBLE, first.findViewById(R.id.onlive_pre_layout).getVisibility());
        // The start time is formatted with TZ2ymdh and followed by 开播.
        assertEquals(TimeUtils.TZ2ymdh(cast("2").get("start").getAsString()) + "开播", text(first, R.id.tv_onlive_time));
        assertEquals(first.getString(R.string.text_live_remind), remind.getText().toString());
        assertFalse(video(first).isPlaying());

        remind.performClick();
        // Once the server accepts, the button stops being clickable and shows the already-set
        // text. The server records uid 17 and cast 2, which read as "17/2".
        JobSupport.awaitMain(() -> !remind.isClickable());
        assertEquals(first.getString(R.string.text_live_remind_already), remind.getText().toString());
        JsonObject subscription = StandInServer.state().getAsJsonArray("cast_subscriptions").get(0).getAsJsonObject();
        assertEquals("17/2", subscription.get("uid").getAsString() + "/" + subscription.get("cast").getAsString());

        // the page opened before: offline, the tap asks to open the network settings, and the request it still
        // sends is refused (400) with the server's message
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline makes the tap show a dialog offering the network settings. The request
        // still goes out, its refusal shows as a toast, and the button keeps the reminder text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        second.findViewById(R.id.tv_onlive_setting).performClick();
        LiveConfirmDialog dialog = (LiveConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(second.getString(R.string.text_live_setting_content),
                ((TextView) dialog.findViewById(R.id.layout_dialog_confirm_content)).getText().toString());
        JobSupport.awaitMain(() -> "已设置过提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(second.getString(R.string.text_live_remind), text(second, R.id.tv_onlive_setting));
        dialog.findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        // Confirming the dialog starts the wireless settings action, which is seen on the
        // application.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void endedCastOffersTheReplayOfItsStartToEndAndAnUnknownCastFailsToLoad() throws Exception {
        XLiveActivity live = open("3").get();
        JsonObject cast = cast("3");
        assertEquals(View.VISIBLE, live.findViewById(R.id.onlive_pre_layout).getVisibility());
        // An ended cast shows text_live_end and the start formatted with TimeUtils.date2timeStamp.
        assertEquals(live.getString(R.string.text_live_end), text(live, R.id.text_pre_title));
        assertEquals(TimeUtils.date2timeStamp(cast.get("start").getAsString()), text(live, R.id.tv_onlive_time));
        assertEquals("观看直播回放", text(live, R.id.tv_onlive_setting));

        live.findViewById(R.id.tv_onlive_setting).performClick();
        // The tap switches to the replay; idling runs the work the tap posted before the player is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, live.findViewById(R.id.onlive_pre_layout).getVisibility());
        assertTrue(video(live).isPlaying());
        // the replay's times are sent as seconds plus 8 hours
        long start = Instant.parse(cast.get("start").getAsString()).getEpochSecond() + 28800;
        // For example, a start at epoch second 1000 is sent as starttime=29800, because 28800 is 8
        // × 3600.
        long end = Instant.parse(cast.get("end").getAsString()).getEpochSecond() + 28800;
        assertEquals("http://demo.cloudcourse.example/media/live/3-replay.mp4?starttime=" + start + "&endtime=" + end, source(live));

        // a course's cast is not among the platform's casts: 404
        XLiveActivity unknown = Robolectric.buildActivity(XLiveActivity.class, new Intent().putExtra("cast_id", "11")
                .putExtra("intent_cast_course_id", "").putExtra("intent_cast_isxuefen", false)).setup().get();
        // The unknown cast is opened without open, so nothing waits for the cover to hide. It
        // stays visible with 加载数据失败.
        JobSupport.awaitMain(() -> "加载数据失败".equals(text(unknown, R.id.textview_cover)));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.imageview_cover).getVisibility());
    }

    /** Opens the page as a row of the platform's live list does, and waits for the cast to load. */
    private static ActivityController<XLiveActivity> open(String castId) throws Exception {
        // The extras are those a row of the live list sends: cast id, an empty course id and
        // isxuefen false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XLiveActivity.class)
                .putExtra("cast_id", castId).putExtra("intent_cast_course_id", "").putExtra("intent_cast_isxuefen", false);
        ActivityController<XLiveActivity> controller;
        // replies wait until the page is laid out, as a network slower than the page's start would have them
        synchronized (StandInServer.class) {
            controller = Robolectric.buildActivity(XLiveActivity.class, intent).setup();
        }
        Activity live = controller.get();
        // The cover hides once the cast has loaded; the extra idle then runs whatever that load
        // posted.
        JobSupport.awaitMain(() -> live.findViewById(R.id.imageview_cover).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static JsonObject cast(String id) {
        // Looks the cast up in live_casts by its id string; an unknown id throws
        // IllegalArgumentException with the id.
        for (JsonElement cast : StandInServer.state().getAsJsonArray("live_casts")) {
            if (id.equals(cast.getAsJsonObject().get("id").getAsString())) {
                return cast.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(id);
    }

    private static void turn(ActivityController<XLiveActivity> controller, int orientation) {
        // Copies the current configuration so only the orientation differs in the change sent.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static VideoView video(Activity activity) {
        // The page's VideoView is taken to be child 0 of layout_videoplayer_videolayout.
        ViewGroup videoLayout = (ViewGroup) activity.findViewById(R.id.layout_videoplayer_videolayout);
        return (VideoView) videoLayout.getChildAt(0);
    }

    /** The address the page handed to the player (the Vitamio stand-in keeps it in its MediaPlayer). */
    private static String source(Activity activity) throws Exception {
        // Reads VideoView's private player field and then that MediaPlayer's private path field by
        // reflection, giving the address as the page set it.
        Field player = VideoView.class.getDeclaredField("player");
        player.setAccessible(true);
        Field path = MediaPlayer.class.getDeclaredField("path");
        path.setAccessible(true);
        return (String) path.get(player.get(video(activity)));
    }
}
