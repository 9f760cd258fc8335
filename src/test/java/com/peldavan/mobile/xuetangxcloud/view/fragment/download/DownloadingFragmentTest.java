/*
 * Follows one section, 2.1, from the chooser to the 下载中 tab, through a pause, a resume and a
 * delete, checking the download table row, the file on disk and whether VideoDownloadManager still
 * has a task for cc-0004. Waits on bytes arriving use awaitWithClock, and waits on list or row
 * state use JobSupport.awaitMain. Screens opened through DownloadJobs are closed after each test.
 * The last test opens the screen without starting a server or signing in, and checks only that a
 * closed tab ignores a row written later.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import static com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs.awaitWithClock;
import static com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs.card;
import static com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadManager;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadPagerAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The 下载中 tab of the download screen while a section downloads (its video, cc-0004, comes from a slow host).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadingFragmentTest {

    @After
    public void closeScreens() {
        DownloadJobs.close();
    }

    @Test
    public void runningSectionShowsProgressPausesResumesAndIsDeleted() throws Exception {
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
        JobSupport.connect(ConnectivityManager.TYPE_WIFI);
        ExpandableListView chapters = DownloadJobs.openChooser(DownloadJobs.COURSE, "true");
        DownSelectChaterActivity select = (DownSelectChaterActivity) chapters.getContext();
        // Position 4 in the chooser is the section whose card reads 2.1 二进制 below.
        chapters.performItemClick(null, 4, 0);
        // A percent above zero shows the download has started before the download screen is
        // opened.
        awaitWithClock(() -> DownloadJobs.rows().size() == 1 && row().percent > 0);

        select.findViewById(R.id.tv_actionbar_edit).performClick();
        Intent downloads = shadowOf(select).getNextStartedActivity();
        DownloadActivity activity = DownloadJobs.open(DownloadActivity.class, downloads);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Opened from the chooser, the pager starts on index 1, the 下载中 tab, not on 已下载.
        assertEquals(1, pager.getCurrentItem());
        BaseFragment tab = (BaseFragment) ((DownloadPagerAdapter) pager.getAdapter()).getItem(1);
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycleview_download);
        // The wait needs both the card and a SeekBar progress above zero, so the card is showing
        // the running row's progress.
        awaitWithClock(() -> list.getAdapter().getItemCount() == 1
                && ((SeekBar) card(list, 0).findViewById(R.id.sb_progress)).getProgress() > 0);
        assertEquals("2.1 二进制", ((TextView) card(list, 0).findViewById(R.id.tv_course_name)).getText().toString());

        // a tap pauses: the task stops, the row says paused, the card shows the pause icon
        card(list, 0).performClick();
        // Outside edit mode a card tap toggles the task, so this first tap pauses it.
        JobSupport.awaitMain(() -> row().downloadStatus == DownloadStatus.PAUSE.getValue());
        assertFalse(VideoDownloadManager.getInstance().isInTask("cc-0004"));
        ImageView icon = (ImageView) card(list, 0).findViewById(R.id.iv_play);
        assertEquals(R.mipmap.ic_download_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The file length at the pause is kept as the offset where resumed bytes must begin.
        final long paused = new File(row().path).length();

        // another tap goes on from the bytes on disk: what follows them is not the file's start again
        card(list, 0).performClick();
        // The second tap puts the task back at once, before any new bytes arrive.
        assertTrue(VideoDownloadManager.getInstance().isInTask("cc-0004"));
        // Waiting for more than 1024 bytes past the pause point makes sure the 8 bytes read at
        // that offset exist.
        awaitWithClock(() -> new File(row().path).length() > paused + 1024);
        byte[] file = Files.readAllBytes(new File(row().path).toPath());
        assertEquals("STAND-IN", new String(file, 0, 8, StandardCharsets.UTF_8));
        assertNotEquals("STAND-IN", new String(file, (int) paused, 8, StandardCharsets.UTF_8));

        // edit mode: check the card and delete it with its file
        activity.findViewById(R.id.tv_actionbar_edit).performClick();
        // After the activity's edit button is clicked, a card tap checks the card instead of
        // pausing it.
        card(list, 0).performClick();
        TextView delete = (TextView) tab.findViewById(R.id.tv_delete);
        // The delete button is looked up in the tab's own view.
        assertEquals("删除(1)", delete.getText().toString());
        // The path is read while the row still exists, because the file check below needs it after
        // the row is gone.
        final String path = row().path;
        delete.performClick();
        JobSupport.awaitMain(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, DownloadJobs.rows().size());
        assertFalse(new File(path).exists());
        // Deleting also ends the task for cc-0004, and the empty view shows.
        assertFalse(VideoDownloadManager.getInstance().isInTask("cc-0004"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_no_date).getVisibility());
    }

    @Test
    public void sectionWhoseMediaHostRefusesEndsPaused() throws Exception {
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
        JobSupport.connect(ConnectivityManager.TYPE_WIFI);
        ExpandableListView chapters = DownloadJobs.openChooser(DownloadJobs.COURSE, "true");
        // the video sources now name a port of the demo platform's host that refuses connections
        StandInServer.state().getAsJsonArray("platforms").get(0).getAsJsonObject()
                .addProperty("domain", "demo.cloudcourse.example:1");
        // The domain was changed after the chooser opened and before this tap, so only the
        // download started by the tap meets the refusing port.
        chapters.performItemClick(null, 4, 0);
        // A failed connection leaves the row in the pause state rather than removing it, and no
        // task remains for cc-0004.
        awaitWithClock(() -> DownloadJobs.rows().size() == 1 && row().downloadStatus == DownloadStatus.PAUSE.getValue());
        assertFalse(VideoDownloadManager.getInstance().isInTask("cc-0004"));
    }

    @Test
    public void closedTabIgnoresLaterDownloads() throws Exception {
        // No server or sign-in is set up here; the screen opens from an empty Intent, and tab 1
        // starts with no rows.
        DownloadActivity activity = DownloadJobs.open(DownloadActivity.class, new Intent());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        BaseFragment tab = (BaseFragment) ((DownloadPagerAdapter) pager.getAdapter()).getItem(1);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycleview_download);
        JobSupport.awaitMain(() -> true);
        // The tab is closed before the downloading row is written, so a card could appear only
        // through a refresh taken after the close.
        DownloadJobs.close();
        DownloadJobs.writeRow("ch-101-2", "seq-101-2-1", "cc-0004", DownloadStatus.DOWNLAODING.getValue());
        JobSupport.awaitMain(() -> true);
        // Zero cards means the closed tab did not pick up the row written after it closed.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
