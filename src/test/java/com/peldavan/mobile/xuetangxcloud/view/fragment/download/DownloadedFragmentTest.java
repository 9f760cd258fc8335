/*
 * Exercises the download screens against the rows and files that section downloads leave behind:
 * the chooser opened through DownloadJobs starts downloads, the 已下载 tab lists finished sections by
 * course, and DownDetailActivity lists a course's sections under chapter cards. Before each test a
 * server is started, a session signed in and Wi-Fi set; after each test the screens DownloadJobs
 * opened are closed. Screens are started from the Intent the previous screen recorded, so they
 * carry the extras the app itself put in them. The last two tests check that a list closed before
 * rows are written does not refresh.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import static com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.activity.LocalVideoActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownDetailActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadPagerAdapter;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The 已下载 tab of the download screen and a course's downloaded sections (DownDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {

    /**
     * Runs before each test; one test later changes the network type to -1 partway through.
     */
    @Before
    public void signIn() throws Exception {
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
        JobSupport.connect(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void closeScreens() {
        // Two tests also call close mid-test, to close a list before writing rows.
        DownloadJobs.close();
    }

    /** The download screen on its 已下载 tab, and that tab. */
    static BaseFragment downloadedTab(Intent intent) {
        // The fragment is read from the pager adapter at index 0, which is the tab selected on the
        // indicator.
        DownloadActivity activity = DownloadJobs.open(DownloadActivity.class, intent);
        ((TabLayout) activity.findViewById(R.id.tabPageIndicator)).getTabAt(0).select();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        return (BaseFragment) ((DownloadPagerAdapter) pager.getAdapter()).getItem(0);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedSectionsAreListedByCourseWatchedAndDeleted() throws Exception {
        ExpandableListView chapters = DownloadJobs.openChooser(DownloadJobs.COURSE, "true");
        DownSelectChaterActivity select = (DownSelectChaterActivity) chapters.getContext();
        // Positions 1 and 2 of the expandable list are tapped, and the wait then expects three
        // rows in the download table.
        chapters.performItemClick(null, 1, 0);
        chapters.performItemClick(null, 2, 0);
        JobSupport.awaitMain(() -> {
            List<TableDownloadBean> rows = DownloadJobs.rows();
            // Summing the status values lets one expression check all three rows at once.
            return rows.size() == 3 && rows.get(0).downloadStatus + rows.get(1).downloadStatus + rows.get(2).downloadStatus == 6;
        });
        // The chooser's action-bar button starts the download screen, and its recorded Intent is
        // replayed through downloadedTab.
        select.findViewById(R.id.tv_actionbar_edit).performClick();
        BaseFragment tab = downloadedTab(shadowOf(select).getNextStartedActivity());
        final RecyclerView courses = (RecyclerView) tab.findViewById(R.id.recycleview_download);
        JobSupport.awaitMain(() -> courses.getAdapter().getItemCount() == 1);
        assertEquals("计算机导论", text(card(courses, 0), R.id.tv_course_name));
        // The three table rows still count as two sections in the course card.
        assertEquals("已下载: 2节", text(card(courses, 0), R.id.tv_course_score));
        assertTrue(text(tab.getView(), R.id.tv_memory_all).startsWith("已使用"));

        card(courses, 0).performClick();
        // The card tap only records the start of DownDetailActivity; DownloadJobs.open then builds
        // the activity from that Intent.
        Intent detailIntent = shadowOf(tab.getActivity()).getNextStartedActivity();
        final DownDetailActivity detail = DownloadJobs.open(DownDetailActivity.class, detailIntent);
        final RecyclerView sections = (RecyclerView) detail.findViewById(R.id.recycleview_detail);
        // Three items are the chapter card at index 0 followed by sections 1.1 and 1.2.
        JobSupport.awaitMain(() -> sections.getAdapter().getItemCount() == 3);
        assertEquals("第一章 计算机概述", text(card(sections, 0), R.id.item_downloaded_chapter_title));
        assertEquals("1.1 什么是计算机", text(card(sections, 1), R.id.tv_course_name));
        // The read point shows on a section not yet played, and becomes invisible once it is
        // played below.
        assertEquals(View.VISIBLE, card(sections, 1).findViewById(R.id.iv_read_point).getVisibility());

        // edit mode: check 1.1 and delete its rows and files
        final String file = DownloadJobs.rows().get(0).path;
        detail.findViewById(R.id.tv_actionbar_edit).performClick();
        card(sections, 1).performClick();
        // The delete button counts checked cards: one tap gives 删除(1).
        assertEquals("删除(1)", text(detail.getWindow().getDecorView(), R.id.tv_delete));
        detail.findViewById(R.id.tv_delete).performClick();
        JobSupport.awaitMain(() -> sections.getAdapter().getItemCount() == 2);
        assertEquals("1.2 发展简史", text(card(sections, 1), R.id.tv_course_name));
        // Three rows became one, so checking the single section 1.1 removed two rows.
        assertEquals(1, DownloadJobs.rows().size());
        // The file check uses the path saved before the delete, since its row no longer exists.
        assertFalse(new File(file).exists());

        // out of edit mode a tap plays the section offline and marks it watched
        detail.findViewById(R.id.tv_actionbar_edit).performClick();
        // The edit button was clicked a second time just above, which leaves edit mode, so this
        // tap opens the player instead of checking the card.
        card(sections, 1).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("seq-101-1-2", play.getStringExtra("sequence_id"));
        // After the delete only one row remains, and playing the section sets its isWatch to 1.
        assertEquals(1, DownloadJobs.rows().get(0).isWatch);
        assertEquals(View.INVISIBLE, card(sections, 1).findViewById(R.id.iv_read_point).getVisibility());
        // The download screen opened earlier is still open, and its course card follows the delete
        // down to one section.
        JobSupport.awaitMain(() -> "已下载: 1节".equals(text(card(courses, 0), R.id.tv_course_score)));
    }

    @Test
    public void emptyListsShowTheirEmptyViewAndDetailWarnsOffline() throws Exception {
        // An empty Intent opens the download screen with no rows in the table.
        BaseFragment tab = downloadedTab(new Intent());
        // The condition is met on its first check; the empty view is asserted after that single
        // wait.
        JobSupport.awaitMain(() -> true);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_no_date).getVisibility());
        // With nothing listed, the edit button is hidden.
        assertEquals(View.GONE, tab.getActivity().findViewById(R.id.tv_actionbar_edit).getVisibility());

        // With the network set to -1, the detail screen warns by toast as it opens, and its list,
        // with no rows, shows its empty view.
        JobSupport.connect(-1);
        Intent intent = new Intent().putExtra("course_id", DownloadJobs.COURSE).putExtra("course_name", "计算机导论");
        final DownDetailActivity detail = DownloadJobs.open(DownDetailActivity.class, intent);
        assertEquals("为确保成绩准确，建议在有网情况下观看离线视频。", ShadowToast.getTextOfLatestToast());
        JobSupport.awaitMain(() -> detail.findViewById(R.id.rl_no_date).getVisibility() == View.VISIBLE);
    }

    @Test
    public void closedTabIgnoresLaterDownloads() throws Exception {
        BaseFragment tab = downloadedTab(new Intent());
        RecyclerView courses = (RecyclerView) tab.findViewById(R.id.recycleview_download);
        JobSupport.awaitMain(() -> true);
        // The tab is closed before any row is written, so any refresh it took afterwards would
        // show up as a card.
        DownloadJobs.close();
        // added, then replaced as finished: the replace is what the tab lists
        TableDownloadBean bean = DownloadJobs.writeRow("ch-101-1", "seq-101-1-1", "cc-0001", DownloadStatus.COMPLETE.getValue());
        // The second write goes through insert with the unique-ID column and the row's uniqueId.
        bean.insert(true, TableDownloadBean.UNIQUE_ID, bean.uniqueId);
        JobSupport.awaitMain(() -> true);
        // Zero cards means neither write refreshed the closed tab.
        assertEquals(0, courses.getAdapter().getItemCount());
    }

    @Test
    public void closedDetailIgnoresLaterDownloads() throws Exception {
        Intent intent = new Intent().putExtra("course_id", DownloadJobs.COURSE).putExtra("course_name", "计算机导论");
        final DownDetailActivity detail = DownloadJobs.open(DownDetailActivity.class, intent);
        RecyclerView sections = (RecyclerView) detail.findViewById(R.id.recycleview_detail);
        // The course has no rows yet, so this wait ends once the empty view shows.
        JobSupport.awaitMain(() -> detail.findViewById(R.id.rl_no_date).getVisibility() == View.VISIBLE);
        DownloadJobs.close();
        DownloadJobs.writeRow("ch-101-1", "seq-101-1-1", "cc-0001", DownloadStatus.COMPLETE.getValue());
        // a screen opened now lists the section; by then the closed one would have reloaded too
        final RecyclerView reopened = (RecyclerView) DownloadJobs.open(DownDetailActivity.class, intent)
                .findViewById(R.id.recycleview_detail);
        // Two items are the chapter card and the one section written after the close.
        JobSupport.awaitMain(() -> reopened.getAdapter().getItemCount() == 2);
        // The first screen, closed before the write, still holds no items.
        assertEquals(0, sections.getAdapter().getItemCount());
    }
}
