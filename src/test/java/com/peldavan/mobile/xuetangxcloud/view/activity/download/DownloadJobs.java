package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadManager;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the download job tests share: the course they download from, its rows in T_DOWNLOAD, the screens they open
 * (closed again after each test, with the downloads still running, so nothing reaches the next test) and the waits.
 */
public final class DownloadJobs {

    public static final String COURSE = "course-v1:Demo+CS101+2024_T1";
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private DownloadJobs() {
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    /** Closes the screens a test opened and stops its downloads. */
    public static void close() {
        for (ActivityController<?> controller : SCREENS) {
            controller.close();
        }
        SCREENS.clear();
        VideoDownloadManager.getInstance().pauseHandler();
    }

    /** The chooser as the course page opens it once loaded, with its chapters loaded; null if the page opens none. */
    public static ExpandableListView openChooser(String courseId, String downloadable) throws Exception {
        Intent course = new Intent().putExtra("course_id", courseId).putExtra("download_able", downloadable);
        final CoursewareActivity page = open(CoursewareActivity.class, course);
        JobSupport.awaitMain(() -> ((TextView) page.findViewById(R.id.tv_course_name)).length() > 0);
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(R.id.action_download).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        final ExpandableListView list = (ExpandableListView) open(DownSelectChaterActivity.class, chooser)
                .findViewById(R.id.explistview_detail);
        JobSupport.awaitMain(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }

    /** The course's download rows, by video. */
    public static List<TableDownloadBean> rows() {
        return new TableDownloadBean().query(null, "course_id = ?", new String[]{COURSE}, null, null, "cc_id");
    }

    public static TableDownloadBean row() {
        return rows().get(0);
    }

    /** Writes a download row of the course for this video, as a download does. */
    public static TableDownloadBean writeRow(String chapterId, String sequenceId, String ccId, int status) {
        TableDownloadBean bean = new TableDownloadBean();
        bean.courseId = COURSE;
        bean.chapterId = chapterId;
        bean.sequenceId = sequenceId;
        bean.uniqueId = COURSE + "#" + ccId;
        bean.downloadStatus = status;
        bean.insert(true, TableDownloadBean.UNIQUE_ID, bean.uniqueId);
        return bean;
    }

    /** Lays the list out so its rows exist as views. */
    public static View card(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /**
     * Like JobSupport.awaitMain, but the main looper's clock goes on too: the download task reports progress at most
     * once a second of SystemClock, which stands still under Robolectric while the looper only idles.
     */
    public static void awaitWithClock(JobSupport.Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.met());
    }
}
