/*
 * Tests playback of downloaded videos from the download detail screen of course 101. downloaded
 * writes a T_DOWNLOAD row for each video and writes the file only when the video is complete.
 * openRow builds the detail screen, waits for its rows, clicks one, and builds LocalVideoActivity
 * from the started Intent. It keeps the controller and the inner player in fields, so awaitPlaying
 * and close can reach them. The player's private uri and playing state are read by reflection to
 * prove which local file plays.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Play a downloaded video: a finished sequential of the download detail screen, played from its files.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    @Before
    public void signIn() throws Exception {
        JobSupport.startServer();
        // Every test runs signed in as s001 on the demo platform.
        JobSupport.signIn("demo", "s001", "pass001");
    }

    /** A video of course 101 as a download leaves it in T_DOWNLOAD; the file is written only when it is complete. */
    private static String downloaded(String chapter, int chapterNum, String sequential, String name, String video,
                                     String ccid, DownloadStatus status) throws Exception {
        // The file is named after the ccid under the current storage path's video folder; for
        // example, "cc-0001" becomes cc-0001.mp4.
        File file = new File(MyStorageManager.currentPath + File.separator + ConstantUtils.P_VIDEO, ccid + ".mp4");
        file.getParentFile().mkdirs();
        // Only COMPLETE writes a three-byte file; any other status leaves no file, although the
        // returned path still points there.
        if (status == DownloadStatus.COMPLETE) {
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[]{1, 2, 3});
            out.close();
        }
        TableDownloadBean bean = new TableDownloadBean();
        bean.courseId = "101";
        bean.courseName = "计算机导论";
        bean.chapterId = chapter;
        bean.chapterNum = chapterNum;
        bean.sequenceId = sequential;
        bean.sequenceName = name;
        bean.sequenceNum = 0;
        bean.videoId = video;
        bean.ccId = ccid;
        bean.videoLength = 300;
        bean.path = file.getAbsolutePath();
        bean.downloadStatus = status.getValue();
        bean.isWatch = 0;
        // The unique id joins course and ccid, as in "101#cc-0001", and the insert is keyed on
        // that column.
        bean.uniqueId = "101#" + ccid;
        bean.insert(true, TableDownloadBean.UNIQUE_ID, bean.uniqueId);
        return file.getAbsolutePath();
    }

    /** The download detail screen of course 101; taps its sequential row at that position and opens the player it starts. */
    private LocalVideoActivity openRow(int count, int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownDetailActivity.class)
                .putExtra("course_id", "101").putExtra("course_name", "计算机导论");
        DownDetailActivity detail = Robolectric.buildActivity(DownDetailActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recycleview_detail);
        // The rows load asynchronously, so the click waits until the adapter has any items.
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return rows.getAdapter().getItemCount() > 0;
            }
        });
        // The laid-out child count includes the chapter header rows, so count is chapters plus
        // sequentials shown.
        assertEquals(count, rows.getChildCount());
        rows.getChildAt(position).performClick();
        // The controller is kept in a field so that close() can take the same activity through its
        // lifecycle.
        controller = Robolectric.buildActivity(LocalVideoActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        // Reaches the player inside the private videoPlayer field of the activity.
        player = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "videoPlayer"), "player");
        return controller.get();
    }

    private ActivityController<LocalVideoActivity> controller;
    private BaseVideoPlayer player;

    /** Closes the player screen: it leaves the download table's observers, which outlive the test. */
    @After
    public void close() {
        // Follows the lifecycle order pause, stop, destroy.
        controller.pause().stop().destroy();
    }

    private void awaitPlaying(final String path) throws Exception {
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // Requires both that the player's uri is exactly the local path and that it is
                // playing, so a different source never satisfies the wait.
                return path.equals(ReflectionHelpers.getField(player, "mUri")) && player.isPlaying();
            }
        });
    }

    @Test
    public void withoutACourseIdTheScreenCloses() throws Exception {
        // With no extras at all, the player finishes during setup.
        controller = Robolectric.buildActivity(LocalVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class)).setup();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aFinishedSequentialPlaysFromItsFilesFullScreen() throws Exception {
        // Two complete videos share sequential 1.1 in chapter 0, and a third sits in chapter 2.
        String first = downloaded("ch-101-1", 0, "seq-101-1-1", "1.1 什么是计算机", "vid-101-1", "cc-0001", DownloadStatus.COMPLETE);
        String second = downloaded("ch-101-1", 0, "seq-101-1-1", "1.1 什么是计算机", "vid-101-2", "cc-0002", DownloadStatus.COMPLETE);
        downloaded("ch-101-2", 1, "seq-101-2-1", "2.1 二进制", "vid-101-4", "cc-0004", DownloadStatus.COMPLETE);

        // rows: chapter 1, 1.1, chapter 2, 2.1
        LocalVideoActivity local = openRow(4, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, local.getRequestedOrientation());
        awaitPlaying(first);
        // both videos of 1.1 are watched now, 2.1 not
        List<TableDownloadBean> rows = new TableDownloadBean().query(null, null, null, null, null, "video_id");
        assertEquals("1 1 0", rows.get(0).isWatch + " " + rows.get(1).isWatch + " " + rows.get(2).isWatch);
        // the second file follows the first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        awaitPlaying(second);

        local.findViewById(R.id.layout_videoplayer_back).performClick();
        assertTrue(local.isFinishing());
    }

    @Test
    public void anUnfinishedSequentialIsLeftOutAndAMissingFileStops() throws Exception {
        // Sequential 1.1 has one video still downloading, so the whole sequential and its chapter
        // drop out of the list.
        downloaded("ch-101-1", 0, "seq-101-1-1", "1.1 什么是计算机", "vid-101-1", "cc-0001", DownloadStatus.COMPLETE);
        downloaded("ch-101-1", 0, "seq-101-1-1", "1.1 什么是计算机", "vid-101-2", "cc-0002", DownloadStatus.DOWNLAODING);
        // 2.1 is complete in the table, but its file is deleted straight away.
        new File(downloaded("ch-101-2", 1, "seq-101-2-1", "2.1 二进制", "vid-101-4", "cc-0004", DownloadStatus.COMPLETE)).delete();

        // rows: chapter 2, 2.1; its file is gone: the player says so and does not stream it instead
        openRow(2, 1);
        // The sleep lets background work post its result to the main looper, and the idle then
        // runs it.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.local_video_bad_stop), ShadowToast.getTextOfLatestToast());
        // An empty uri shows that the player set no source at all, local or remote.
        assertEquals("", ReflectionHelpers.getField(player, "mUri"));
    }
}
