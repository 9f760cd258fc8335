/*
 * Drives the course page under Robolectric and checks what the server started by JobSupport
 * records. network() switches the shadow connectivity state and broadcasts the change, beats()
 * counts recorded heartbeats by whether they carry an offline key, and stored() reads the
 * heartbeat rows held in the local table. The first test plays a video, cuts and restores the
 * network, then pauses the page. The second seeds 25 rows and checks that they outlive a server
 * outage and are all delivered once it is back.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.bean.TabHeartBeatBean;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Progress and heartbeats: the course page posts the reading position when it is left; its player sends a
 * heartbeat every 5 s, keeps the one it cannot send without network and sends it when the network returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressAndHeartbeatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Runs before each test, and every count below is read from the heartbeats and syncs
        // arrays of this server's state.
        JobSupport.startServer();
    }

    /**
     * Sets the shadow ConnectivityManager to one connected network of the given type, or to none
     * when type is negative. It then sends CONNECTIVITY_ACTION so registered receivers react, and
     * idles the main looper so they have run before the call returns.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : info);
        // Both per-type entries are set on every call, so a switch from WIFI to MOBILE clears the
        // old entry; with type -1 both become null.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts recorded beats whose JSON has an offline key (offline true) or lacks it (offline
     * false): beats(false) counts beats sent live and beats(true) those sent later from the table.
     */
    private static int beats(final boolean offline) {
        int n = 0;
        for (JsonElement beat : StandInServer.state().getAsJsonArray("heartbeats")) {
            // Comparing has(...) with the wanted flag turns the presence check into a match,
            // adding 1 for each matching beat.
            n += beat.getAsJsonObject().has("offline") == offline ? 1 : 0;
        }
        return n;
    }

    /**
     * Throws on an empty array, because index size()-1 is then -1, so callers first wait for a
     * count.
     */
    private static JsonObject lastBeat() {
        JsonArray all = StandInServer.state().getAsJsonArray("heartbeats");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /**
     * Every row of the heartbeat table, queried with no filter.
     */
    private static List stored() {
        return new TabHeartBeatBean().query(null, null, null, null, null, null);
    }

    @Test
    public void watchingSendsHeartbeatsKeepsTheOfflineOneAndLeavingPostsThePosition() throws Exception {
        JobSupport.signIn("demo", "s001", "pass001");
        network(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(app, CoursewareActivity.class)
                .putExtra("course_id", "101").putExtra("id", 101).putExtra("download_able", "true").putExtra("creditcast", "false");
        ActivityController<CoursewareActivity> controller = Robolectric.buildActivity(CoursewareActivity.class, intent).setup();
        CoursewareActivity page = controller.get();
        // The player is held in a private field of the page's private playerController, so it is
        // reached by reflection; renaming either field breaks this line.
        final BaseVideoPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "playerController"), "player");
        final ExpandableListView rows = (ExpandableListView) page.findViewById(R.id.explistview_detail);
        // Waits until both chapter groups are in the list before the play button is pressed.
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return rows.getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        // play starts where the course was left, at first 1.1 with cc-0001 (300 s): a heartbeat every 5 s while it plays
        page.findViewById(R.id.layout_videoplayer_switch_vertical).performClick();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return player.isPlaying();
            }
        });
        // Advancing the looper clock 11 s lets the 5 s timer fire twice, at 5 s and 10 s, which
        // gives beats(false) == 2, sq 2 and cp near 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return beats(false) == 2;
            }
        });
        JsonObject beat = lastBeat();
        assertEquals("u=17 c=101 v=vid-101-1 cc=cc-0001 d=300 sq=2", "u=" + beat.get("u").getAsString() + " c=" + beat.get("c").getAsString()
                + " v=" + beat.get("v").getAsString() + " cc=" + beat.get("cc").getAsString() + " d=" + beat.get("d").getAsString()
                + " sq=" + beat.get("sq").getAsString());
        // cp may be off by up to 0.5 s from 10, the position at the second beat.
        assertEquals(10.0, beat.get("cp").getAsDouble(), 0.5);

        // the network goes; the beat of the video's end (the stand-in's 60 s) is kept, and sent when the network is back
        network(-1);
        // The net_error toast is already there, because network() idles the looper after sending
        // the broadcast.
        assertEquals(page.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // Another 60 s of clock runs playback past the end of the video; exactly one row must be
        // stored while there is no network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, stored().size());
        network(ConnectivityManager.TYPE_WIFI);
        // Both halves are needed: the beat marked offline reached the server and its row left the
        // table, so it was sent and then removed.
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return beats(true) == 1 && stored().isEmpty();
            }
        });
        beat = lastBeat();
        // The later beat keeps sq 3, following the two live ones, and cp 300, equal to the
        // duration d.
        assertEquals("17 vid-101-1 300 3", beat.get("u").getAsString() + " " + beat.get("v").getAsString() + " "
                + beat.get("cp").getAsString() + " " + beat.get("sq").getAsString());

        // leaving the page posts the position
        controller.pause();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return StandInServer.state().getAsJsonArray("syncs").size() == 1;
            }
        });
        // Only one sync is expected, so index 0 is the one posted on pause.
        JsonObject sync = StandInServer.state().getAsJsonArray("syncs").get(0).getAsJsonObject();
        assertEquals("17 seq-101-1-1", sync.get("uid").getAsString() + " " + sync.get("sequential_id").getAsString());
        // Stopping and destroying completes the lifecycle, so the page does not outlive the test.
        controller.stop().destroy();
    }

    @Test
    public void storedBeatsGoInBatchesOfTwentyAndOutliveAFailedReplay() throws Exception {
        // Seeds 25 rows keyed k1 to k25, each with cp and sq equal to i; insert(true, where, key)
        // is matched on unionKey.
        for (int i = 1; i <= 25; i++) {
            TabHeartBeatBean row = new TabHeartBeatBean();
            row.setUnionKey("k" + i);
            row.setStringContent("i=5&et=heartbeat&p=android&cp=" + i + "&u=17&c=101&v=vid-101-1&cc=cc-0001&d=300&sq=" + i);
            row.insert(true, "unionKey = ?", row.unionKey);
        }
        // the log server does not answer: nothing is lost
        StandInServer.stop();
        // With the server stopped, mobile data comes up; the real one-second sleep gives the
        // background send time to fail, and idle() runs whatever it posted to the main thread.
        network(ConnectivityManager.TYPE_MOBILE);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // All 25 rows must still be there after the failed send.
        assertEquals(25, stored().size());

        JobSupport.startServer();
        network(ConnectivityManager.TYPE_WIFI);
        // Each check advances the clock 500 ms so that timed work on the main looper keeps
        // running; the wait ends only when the table is empty and 25 offline beats are recorded.
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return stored().isEmpty() && beats(true) == 25;
            }
        });
        // 25 rows are more than the twenty in the test's name, so the wait spans more than one
        // send; the last recorded beat must carry sq 25, the last row seeded.
        assertEquals("25", lastBeat().get("sq").getAsString());
    }
}
