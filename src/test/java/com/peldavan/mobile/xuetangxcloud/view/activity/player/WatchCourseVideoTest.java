/*
 * Plays course videos on the course page under Robolectric and checks what the player is handed.
 * openCourse builds the page and reaches its player by reflection, tapRow clicks a row of the
 * outline, and awaitPlaying, awaitSettled and awaitCaption poll the main thread until the player's
 * address, playing state or caption match. Each test starts signed in on Wi-Fi with a freshly
 * started server, and close destroys the page afterwards. One test covers speed, subtitles,
 * quality, the chapter popup and next and previous; the other covers no network, mobile data and a
 * row the player does not handle.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Watch a course video: a video row of 课件 on the course page, played through the real player and the
 * Vitamio stand-in, its source looked up at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchCourseVideoTest {

    /**
     * Base address shared by the network sources: a file name is appended, -10 for the first
     * source played and -20 once the second quality is chosen.
     */
    private static final String MEDIA = "http://demo.cloudcourse.example/media/video/";
    /**
     * Set by openCourse and used by close, so every test must call openCourse first or close will
     * fail on a null controller.
     */
    private ActivityController<CoursewareActivity> controller;
    private CoursewareActivity page;
    private BaseVideoPlayer player;

    @Before
    public void signIn() throws Exception {
        // The server starts before sign-in so the sign-in request has somewhere to go; Wi-Fi is
        // set last, so each test begins online.
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void openCourse() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursewareActivity.class)
                .putExtra("course_id", "101").putExtra("id", 101).putExtra("download_able", "true").putExtra("creditcast", "false");
        // setup() runs create, start and resume, so the page is live when the wait begins.
        controller = Robolectric.buildActivity(CoursewareActivity.class, intent).setup();
        page = controller.get();
        player = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "playerController"), "player");
        final ExpandableListView rows = (ExpandableListView) page.findViewById(R.id.explistview_detail);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // !page.isFinishing() means a page that closes itself makes the wait time out
                // rather than pass.
                return rows.getExpandableListAdapter().getGroupCount() == 2 && !page.isFinishing();
            }
        });
    }

    /** Closes the page: it leaves the event bus, which outlives the test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void tapRow(int chapter, int sequential) {
        ExpandableListView rows = (ExpandableListView) page.findViewById(R.id.explistview_detail);
        // The (chapter, sequential) pair becomes a packed child position, then a flat index that
        // also counts the expanded group headers, and that index is clicked with no view and id 0.
        rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(chapter, sequential)), 0);
    }

    /** Waits until the player plays that address. */
    private void awaitPlaying(final String uri) throws Exception {
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // The address must match and the player must be playing, so a player still playing
                // the old address keeps the wait going.
                return uri.equals(ReflectionHelpers.getField(player, "mUri")) && player.isPlaying();
            }
        });
    }

    private void network(int type) {
        // Only the active network is set and no broadcast is sent, so receivers are not told; the
        // new state is seen by whatever queries ConnectivityManager next.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits until the chosen subtitle is downloaded, then plays on until it shows that text. */
    private void awaitCaption(final String track, final String text) throws Exception {
        final TextView caption = (TextView) page.findViewById(R.id.layout_videoplayer_caption);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // The player must report the wanted track before the second wait starts to advance
                // the clock.
                return track.equals(player.getLogCurrentTrack());
            }
        });
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // Each poll advances the looper 200 ms, so playback moves forward until the
                // caption view is shown with exactly that text.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return caption.isShown() && caption.getText().toString().equals(text);
            }
        });
    }

    /** The first tap loads the saved position (1.1 here) as well as the row: waits until both have landed. */
    private void awaitSettled(String uri) throws Exception {
        awaitPlaying(uri);
        // The real one-second pause lets the second load begin, and the second awaitPlaying waits
        // until it has also settled on the same address.
        Thread.sleep(1000);
        awaitPlaying(uri);
    }

    @Test
    public void aVideoRowPlaysWithSpeedSubtitlesQualityChaptersNextAndPrevious() throws Exception {
        openCourse();
        tapRow(0, 0);
        // Row (0, 0) is 1.1, which plays cc-0001 from its -10 source.
        awaitSettled(MEDIA + "cc-0001-10.mp4");
        // the Chinese subtitle of the first 5 s; at 2x, 3 s later the English one of 5-10 s
        awaitCaption("zh", "什么是计算机（上）");
        ((Spinner) page.findViewById(R.id.layout_videoplayer_playrate)).setSelection(4);
        ((Spinner) page.findViewById(R.id.layout_videoplayer_track)).setSelection(1);
        // At 2x, 3 s of clock is 6 s of video, which moves the position from the first 5 s into
        // the 5-10 s English cue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitCaption("en", "Subtitle cc-0001");

        // high quality: the same video from its other source
        ((Spinner) page.findViewById(R.id.layout_videoplayer_quality)).setSelection(1);
        // Quality index 1 replaces the -10 source with the -20 source of the same cc-0001.
        awaitPlaying(MEDIA + "cc-0001-20.mp4");

        // the chapter popup lists the video sequentials of the chapter; its second row plays 1.2, from the file of
        // its finished download
        File file = new File(MyStorageManager.currentPath, "cc-0003.mp4");
        // A three-byte file plus a COMPLETE download row keyed 101#cc-0003 mark 1.2 as downloaded,
        // so the player is expected to be given the local path instead of a network address.
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        TableDownloadBean download = new TableDownloadBean();
        download.courseId = "101";
        download.ccId = "cc-0003";
        download.path = file.getAbsolutePath();
        download.downloadStatus = DownloadStatus.COMPLETE.getValue();
        download.uniqueId = "101#cc-0003";
        download.insert(true, TableDownloadBean.UNIQUE_ID, download.uniqueId);
        page.findViewById(R.id.layout_videoplayer_chapters).performClick();
        // The chapter list is found through the latest PopupWindow recorded by the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView chapters = (ListView) popup.getContentView().findViewById(R.id.popupwindow_videoplayer_list);
        assertEquals(2, chapters.getAdapter().getCount());
        // Position 1 is 1.2; waiting on the file path shows that the local file was chosen.
        chapters.performItemClick(null, 1, 1);
        awaitPlaying(file.getAbsolutePath());

        // next skips the problem and plays 2.1, previous 1.2 again (its file); past 2.1, the last video, nothing is left
        page.findViewById(R.id.layout_videoplayer_next).performClick();
        // cc-0004 also plays from -20, so the high quality chosen earlier carries over to the next
        // video.
        awaitPlaying(MEDIA + "cc-0004-20.mp4");
        page.findViewById(R.id.layout_videoplayer_prev).performClick();
        awaitPlaying(file.getAbsolutePath());
        page.findViewById(R.id.layout_videoplayer_next).performClick();
        awaitPlaying(MEDIA + "cc-0004-20.mp4");
        page.findViewById(R.id.layout_videoplayer_next).performClick();
        // Past 2.1 nothing plays and the scan_video_all toast is shown.
        assertEquals(page.getString(R.string.scan_video_all), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkMobileDataAndUnsupportedRows() throws Exception {
        openCourse();
        // With the network gone, the tap is refused with net_error and mUri stays empty, so no
        // address reached the player.
        network(-1);
        tapRow(0, 0);
        assertEquals(page.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", ReflectionHelpers.getField(player, "mUri"));

        // on mobile data the video waits for "继续播放"
        network(ConnectivityManager.TYPE_MOBILE);
        tapRow(0, 0);
        // The dialog is the latest one shown anywhere; its title must be text_wifi_error.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.text_wifi_error), ((TextView) dialog.findViewById(R.id.layout_dialog_confirm_title)).getText());
        // One second of real time and one of clock give any playback started too early time to
        // show; the player must still be stopped.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isPlaying());
        // Confirming plays 1.1 as a Wi-Fi tap would, loading the saved position as well, so
        // awaitSettled is used.
        dialog.findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        awaitSettled(MEDIA + "cc-0001-10.mp4");

        // a discussion row: its toast, and the player stops
        tapRow(1, 2);
        // The sleep and idle let background work post its toast to the main thread before the
        // checks.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.text_unsupported_type), ShadowToast.getTextOfLatestToast());
        assertFalse(player.isPlaying());
    }
}
