/*
 * Robolectric tests of the screen for choosing course sections to download. Each test starts with
 * a signed-in session on StandInServer, and the screens are closed afterwards. Most tests reach
 * the chooser the way a user would, through DownloadJobs.openChooser, which goes via the course
 * page's download icon. They then check the rows written to the download table, the files on
 * storage, toasts and dialogs. The cases are: a successful download on wifi, a chapter list that
 * fails to load, and a course or network that must queue nothing.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldavan.mediaplayer.VideoUtils;
import com.peldavan.mediaplayer.utils.SDUtils;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableVerticalVideo;
import com.peldavan.mobile.xuetangxcloud.view.activity.SettingActivity;

import java.io.File;

import gallanix.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Choose sections to download, from the course page's download icon.
 */
@RunWith(RobolectricTestRunner.class)
public class DownSelectChaterActivityTest {

    /**
     * Runs before every test. It starts StandInServer first and then signs in the demo account, so
     * each test begins with a session on that server.
     */
    @Before
    public void signIn() throws Exception {
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
    }

    /**
     * JUnit runs this even when a test fails, so a failed assertion cannot leave a screen or the
     * download handler running into the next test.
     */
    @After
    public void closeScreens() {
        DownloadJobs.close();
    }

    @Test
    public void tappedSectionIsDownloadedWithItsSubtitlesAtTheChosenQuality() throws Exception {
        // Wifi is set before the tap. The third test shows that on mobile data the same tap only
        // raises a dialog and queues nothing.
        JobSupport.connect(ConnectivityManager.TYPE_WIFI);
        // The DOWN_XXH preference is set before the chooser opens, so the downloads started by the
        // tap are made with that setting in place.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), ContantUtils.DOWN_XXH, true);
        // download_able is passed as the string "true", the same form the course page's intent
        // carries it in.
        ExpandableListView list = DownloadJobs.openChooser(DownloadJobs.COURSE, "true");
        // openChooser built the chooser activity and inflated the list inside it, so the list's
        // context is that activity.
        DownSelectChaterActivity select = (DownSelectChaterActivity) list.getContext();
        // chapter one: 1.1 and 1.2 (the test 1.3 has no video); chapter two: 2.1
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // Flat position 0 is chapter one's header and position 1 is its first child, 1.1. So this
        // taps section 1.1; the sequenceId asserted below confirms it.
        list.performItemClick(null, 1, 0);
        assertEquals(select.getString(R.string.text_load_join), ShadowToast.getTextOfLatestToast());
        // The section has two videos (see the vertical's two children below). The wait ends only
        // when both rows exist and both have reached downloadStatus 2.
        JobSupport.awaitMain(() -> DownloadJobs.rows().size() == 2
                && DownloadJobs.rows().get(0).downloadStatus == 2 && DownloadJobs.rows().get(1).downloadStatus == 2);
        // rows() orders by cc_id, so the first row is cc-0001.
        TableDownloadBean first = DownloadJobs.row();
        // The uniqueId is the course id, then "#", then the video's cc id.
        assertEquals(DownloadJobs.COURSE + "#cc-0001", first.uniqueId);
        assertEquals("seq-101-1-1", first.sequenceId);
        assertEquals(2, new TableVerticalVideo().getAllVerticalsBeans(DownloadJobs.COURSE, "seq-101-1-1").get(0).getChildren().size());
        // 128 × 1024 = 131072 bytes must be on disk, which checks that the whole body the server
        // sent was written.
        assertEquals(128 * 1024, new File(first.path).length());
        // Two of the tracks are relative paths and one is an absolute URL, so both forms must lead
        // to a saved subtitle file.
        for (String track : new String[]{"/subtitles/cc-0001.en.srt", "/subtitles/cc-0001.zh.srt",
                "http://www.videocourse.example/subtitles/cc-0002.zh.srt"}) {
            // The file's location is rebuilt the same way the download stores it: the folder from
            // getTraceParentPath, and the name track.hashCode() + ".srt".
            final File subtitle = SDUtils.getSDFile(VideoUtils.getTraceParentPath(track), track.hashCode() + ".srt");
            JobSupport.awaitMain(subtitle::isFile);
        }
        // Passing a null convertView makes the adapter build a fresh row, so the row reflects the
        // current download state.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_is_download).getVisibility());

        // The action bar's edit button leaves the chooser for the download list screen.
        select.findViewById(R.id.tv_actionbar_edit).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedChapterListClosesTheLoadingDialogAndSaysSo() throws Exception {
        // The server is stopped before the chooser opens, so the chapter request made during setup
        // fails.
        StandInServer.stop();
        DownSelectChaterActivity select = DownloadJobs.open(DownSelectChaterActivity.class, new Intent()
                .putExtra("course_id", DownloadJobs.COURSE).putExtra("course_name", "计算机导论"));
        // The latest dialog is the loading dialog that setup showed while the request was pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        JobSupport.awaitMain(() -> !loading.isShowing());
        assertEquals("获取课程信息失败", ShadowToast.getTextOfLatestToast());
        // The list must stay empty after the failure.
        assertEquals(0, ((ExpandableListView) select.findViewById(R.id.explistview_detail)).getCount());
    }

    @Test
    public void notDownloadableCourseAndWifiOnlyOnMobileDataQueueNothing() throws Exception {
        JobSupport.connect(ConnectivityManager.TYPE_WIFI);
        // With download_able "false" the course page starts no chooser, so openChooser returns
        // null and only a toast is shown.
        assertNull(DownloadJobs.openChooser("course-v1:Demo+MA201+2024_T1", "false"));
        assertEquals("该课程暂不支持下载", ShadowToast.getTextOfLatestToast());
        // the chapter list's own flag holds even when the page let the chooser open
        ExpandableListView list = DownloadJobs.openChooser("course-v1:Demo+MA201+2024_T1", "true");
        // This taps section 1.1 of the MA201 course, which the page let open because download_able
        // was "true".
        list.performItemClick(null, 1, 0);
        assertEquals("该课程暂不支持下载", ShadowToast.getTextOfLatestToast());

        // On mobile data the tap must ask first instead of queuing.
        JobSupport.connect(ConnectivityManager.TYPE_MOBILE);
        list = DownloadJobs.openChooser(DownloadJobs.COURSE, "true");
        list.performItemClick(null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(list.getContext().getString(R.string.text_download_wifi_error),
                ((TextView) dialog.findViewById(R.id.layout_dialog_confirm_title)).getText().toString());
        // Confirming the wifi-only dialog opens the settings screen.
        dialog.findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf((DownSelectChaterActivity) list.getContext()).getNextStartedActivity().getComponent().getClassName());
        // rows() only covers COURSE, so this shows that the mobile-data tap on COURSE queued
        // nothing.
        assertEquals(0, DownloadJobs.rows().size());
    }
}
