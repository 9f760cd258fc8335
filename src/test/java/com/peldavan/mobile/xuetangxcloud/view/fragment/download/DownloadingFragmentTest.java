package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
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
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadManager;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivityTest;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadPagerAdapter;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 28: the 下载中 tab of the download screen while a section downloads (its video, cc-0004, comes from a slow host).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadingFragmentTest {

    /** Lays the list out so its cards exist as views. */
    static View card(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /**
     * Like JobSupport.awaitMain, but the main looper's clock goes on too: the download task reports progress at most
     * once a second of SystemClock, which stands still under Robolectric while the looper only idles.
     */
    static void awaitWithClock(JobSupport.Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.met());
    }

    static TableDownloadBean row() {
        return DownSelectChaterActivityTest.rows().get(0);
    }

    @Test
    public void runningSectionShowsProgressPausesResumesAndIsDeleted() throws Exception {
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
        JobSupport.connect(ConnectivityManager.TYPE_WIFI);
        ExpandableListView chapters = DownSelectChaterActivityTest.openChooser(DownSelectChaterActivityTest.COURSE, "true");
        DownSelectChaterActivity select = (DownSelectChaterActivity) chapters.getContext();
        chapters.performItemClick(null, 4, 0);
        awaitWithClock(() -> DownSelectChaterActivityTest.rows().size() == 1 && row().percent > 0);

        select.findViewById(R.id.tv_actionbar_edit).performClick();
        Intent downloads = shadowOf(select).getNextStartedActivity();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, downloads).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        BaseFragment tab = (BaseFragment) ((DownloadPagerAdapter) pager.getAdapter()).getItem(1);
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycleview_download);
        awaitWithClock(() -> list.getAdapter().getItemCount() == 1
                && ((SeekBar) card(list, 0).findViewById(R.id.sb_progress)).getProgress() > 0);
        assertEquals("2.1 二进制", ((TextView) card(list, 0).findViewById(R.id.tv_course_name)).getText().toString());

        // a tap pauses: the task stops, the row says paused, the card shows the pause icon
        card(list, 0).performClick();
        JobSupport.awaitMain(() -> row().downloadStatus == DownloadStatus.PAUSE.getValue());
        assertFalse(VideoDownloadManager.getInstance().isInTask("cc-0004"));
        ImageView icon = (ImageView) card(list, 0).findViewById(R.id.iv_play);
        assertEquals(R.mipmap.ic_download_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
        final long paused = new File(row().path).length();

        // another tap goes on from the bytes on disk
        card(list, 0).performClick();
        assertTrue(VideoDownloadManager.getInstance().isInTask("cc-0004"));
        awaitWithClock(() -> new File(row().path).length() > paused);
        assertTrue(new File(row().path).length() < 64 * 1024);

        // edit mode: check the card and delete it with its file
        activity.findViewById(R.id.tv_actionbar_edit).performClick();
        card(list, 0).performClick();
        TextView delete = (TextView) tab.findViewById(R.id.tv_delete);
        assertEquals("删除(1)", delete.getText().toString());
        final String path = row().path;
        delete.performClick();
        JobSupport.awaitMain(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, DownSelectChaterActivityTest.rows().size());
        assertFalse(new File(path).exists());
        assertFalse(VideoDownloadManager.getInstance().isInTask("cc-0004"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_no_date).getVisibility());
    }
}
