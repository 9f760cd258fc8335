/*
 * Robolectric tests of BaseVideoPlayer's playback rate and its offline heartbeat storage. Time is
 * driven by idling the main looper, so player positions follow the virtual clock exactly, and the
 * heartbeat table is opened before each test so the second test can read its rows.
 */
package com.peldavan.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.peldavan.mediaplayer.bean.TabHeartBeatBean;

import db.utils.BaseDbBean;
import gallanix.utils.PreferenceUtils;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The player in the downloaded-video screen's layout, playing an http source through the Vitamio stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseVideoPlayerTest {

    private Activity activity;
    private RelativeLayout container;

    @Before
    public void showLayout() {
        // setup() drives the activity to resumed, so the layout can be set and searched right
        // away.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_local_video);
        container = (RelativeLayout) activity.findViewById(R.id.activity_course_detail_player);
        // The database config must be set before init registers the heartbeat table that the
        // second test reads.
        BaseDbBean.setDBConfig("xuetangcloud.db", 3);
        BaseDbBean.init(activity.getApplicationContext(), TabHeartBeatBean.class);
    }

    /**
     * Starts one 60-second http video for user 7 in course1 and idles once so the posted start
     * work has run.
     */
    private BaseVideoPlayer play() {
        BaseVideoPlayer player = new BaseVideoPlayer(activity, container, "course1");
        VideoBaseBean video = new VideoBaseBean();
        video.setStrVideoID("v1");
        video.setStrSource("http://media.example/v1.mp4");
        video.setIntLength(60);
        player.setDataSource(Collections.singletonList(video));
        player.setUid("7");
        player.startVideo(true);
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static void idleFor(int seconds) {
        // Advances the looper clock by whole seconds, running every message that falls due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theSavedRateIsOneOfTheStepsAndReachesThePlayer() {
        // a saved rate that is no step falls back to 1.0x, and 1.0x is saved
        PreferenceUtils.setPrefFloat(activity, "play_rate", 1.3f);
        // Constructing the player is enough to correct and save the rate.
        new BaseVideoPlayer(activity, container, "course1");
        assertEquals(1.0f, PreferenceUtils.getPrefFloat(activity, "play_rate", 0), 0);

        PreferenceUtils.setPrefFloat(activity, "play_rate", 1.5f);
        BaseVideoPlayer player = play();
        Spinner rates = (Spinner) container.findViewById(R.id.layout_videoplayer_playrate);
        // Index 3 of the rate spinner is the saved 1.5x, and index 4 below is 2.0x.
        assertEquals(3, rates.getSelectedItemPosition());
        assertTrue(player.isPlaying());
        idleFor(10);
        // 10 s at 1.5x gives 15.0 s of video.
        assertEquals(15.0, player.getLogVideoCurrentPosition(), 0.1);

        // in full screen with the controls shown, choosing 2.0x saves it and plays twice as fast from there
        player.setLandscape();
        player.setLayoutVisible(View.VISIBLE);
        idleFor(1);
        rates.setSelection(4);
        idleFor(5);
        assertEquals(2.0f, PreferenceUtils.getPrefFloat(activity, "play_rate", 0), 0);
        // One more second at 1.5x reaches 16.5, then 5 s at 2.0x add 10.0, giving 26.5.
        assertEquals(16.5 + 10.0, player.getLogVideoCurrentPosition(), 0.1);
    }

    @Test
    public void aHeartbeatMissedOfflineIsKeptWithItsPageAndSequence() {
        BaseVideoPlayer player = play();
        idleFor(10);
        // two heartbeats went out online (sq 1 and 2); the one asked for offline is stored to be sent later
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        player.uploadPlayerLog(activity, true);

        List rows = new TabHeartBeatBean().query(null, null, null, null, null, null);
        assertEquals(1, rows.size());
        String record = ((TabHeartBeatBean) rows.get(0)).getStringContent();
        // ts varies and pg ends in 32 hex digits, so the regex leaves those open; sq 3 follows the
        // two heartbeats sent online.
        assertTrue(record, record.matches("i=5&et=heartbeat&p=android&cp=60&fp=0&tp=0&sp=1.0&ts=\\d+&u=7&c=course1"
                + "&v=v1&cc=http://media.example/v1.mp4&d=60&pg=v1_[0-9a-f]{32}&sq=3"));
    }
}
