/*
 * Drives a course page's live tab. courseIntent signs in and captures the Intent that opens
 * CoursewareActivity for course 101; each test builds that activity, and liveTab waits for the
 * LiveFragment's view. The tests read and trim live_casts in StandInServer.state() to choose which
 * casts the course has. row joins a row's title, state and time with spaces, so one string checks
 * a whole row. The first test follows a tap into XLiveActivity, and the second covers the empty
 * list and then an offline start with the server stopped.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;
import com.peldavan.mobile.xuetangxcloud.view.activity.XLiveActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A course's live casts: the 直播 tab of a course with creditcast (LiveFragment in CoursewareActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    /**
     * The course id that courseIntent opens and that the cast Intent must carry.
     */
    private static final String COURSE = "course-v1:Demo+CS101+2024_T1";

    @Test
    public void liveTabListsTheCoursesCastsByStateAndATapOpensTheCastInTheCourse() throws Exception {
        CoursewareActivity course = Robolectric.buildActivity(CoursewareActivity.class, courseIntent()).setup().get();
        ViewPager pager = (ViewPager) course.findViewById(R.id.vp_course_detail_content);
        TabLayout tabs = (TabLayout) course.findViewById(R.id.tpi_course_detail);
        // The third tab is found by its custom view's label, so the check fails if the tabs are
        // reordered.
        assertEquals("直播", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_name)).getText().toString());
        pager.setCurrentItem(2, false);
        RecyclerView list = (RecyclerView) liveTab(course).findViewById(R.id.recycle_live);
        // Three casts and no loading row, unlike the home screen's list.
        JobSupport.awaitMain(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out 5000 pixels tall makes all three rows children before row reads
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Index 5 of live_casts is the course's live cast; its elapsed minutes come from the same
        // getDateDiff the row uses.
        String started = StandInServer.state().getAsJsonArray("live_casts").get(5).getAsJsonObject().get("start").getAsString();
        assertEquals("第二章直播讲解 直播中 已经直播" + TimeUtils.getDateDiff(started) + "分钟", row(list, 0));
        // Only prefixes are checked for the upcoming and ended rows, whose time text is not
        // compared.
        assertTrue(row(list, 1).startsWith("第一章直播答疑 预告 "));
        assertTrue(row(list, 2).startsWith("课程导学回放 已结束 "));

        // Row 1 is the upcoming cast. Its Intent carries id 11, the course id and isxuefen true,
        // and the default of false shows that true was set.
        list.getChildAt(1).performClick();
        Intent cast = shadowOf(course).getNextStartedActivity();
        assertEquals(XLiveActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals("11", cast.getStringExtra("cast_id"));
        assertEquals(COURSE, cast.getStringExtra("intent_cast_course_id"));
        assertTrue(cast.getBooleanExtra("intent_cast_isxuefen", false));

        // the cast page asks for it within the course
        XLiveActivity live;
        synchronized (StandInServer.class) {
            live = Robolectric.buildActivity(XLiveActivity.class, cast).setup().get();
        }
        // The cover hides once the cast page has its data; after that come the title and, for an
        // upcoming cast, the before-start layout.
        JobSupport.awaitMain(() -> live.findViewById(R.id.imageview_cover).getVisibility() == View.GONE);
        assertEquals("第一章直播答疑", ((TextView) live.findViewById(R.id.tv_live_title)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.onlive_pre_layout).getVisibility());
    }

    @Test
    public void courseWithoutCastsSaysSoAndOfflineTheTabWarnsAndFails() throws Exception {
        // courseIntent calls JobSupport.startServer, so the state is edited after it. The same
        // Intent is reused for the offline start.
        Intent intent = courseIntent();
        JsonArray casts = StandInServer.state().getAsJsonArray("live_casts");
        // Keeps only casts with a JSON null course, so this course has none; walking backwards
        // keeps indexes valid across removes.
        for (int i = casts.size() - 1; i >= 0; i--) {
            if (!casts.get(i).getAsJsonObject().get("course").isJsonNull()) {
                casts.remove(i);
            }
        }
        CoursewareActivity course = Robolectric.buildActivity(CoursewareActivity.class, intent).setup().get();
        TextView none = (TextView) liveTab(course).findViewById(R.id.text_none);
        JobSupport.awaitMain(() -> "暂无直播，敬请期待".equals(none.getText().toString()));
        // rl_no_date is the empty panel that holds text_none.
        assertEquals(View.VISIBLE, liveTab(course).findViewById(R.id.rl_no_date).getVisibility());

        // With no active network the page shows a net_error toast at once, and with the server
        // stopped the tab's load ends in load_data_fail.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StandInServer.stop();
        CoursewareActivity offline = Robolectric.buildActivity(CoursewareActivity.class, intent).setup().get();
        assertTrue(ShadowToast.showedToast(offline.getString(R.string.net_error)));
        TextView failed = (TextView) liveTab(offline).findViewById(R.id.text_none);
        JobSupport.awaitMain(() -> offline.getString(R.string.load_data_fail).equals(failed.getText().toString()));
    }

    /** Signs in; the Intent a row of the course list starts for the credit course with casts. */
    private static Intent courseIntent() throws Exception {
        JobSupport.startServer();
        Activity login = JobSupport.signIn("demo", "s001", "pass001");
        // 101 and the two "true" strings match the id, download_able and creditcast extras that a
        // course card puts in StudyFragmentTest.
        ActivityUtils.startCoursewareActivity(login, COURSE, 101, "true", "true");
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The login screen has already started the home screen, so Intents are taken in order
        // until the one for CoursewareActivity.
        while (!CoursewareActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(login).getNextStartedActivity();
        }
        return intent;
    }

    private static View liveTab(CoursewareActivity course) throws InterruptedException {
        // Waits for both the fragment and its view, since either may be missing when setup
        // returns.
        JobSupport.awaitMain(() -> live(course) != null && live(course).getView() != null);
        return live(course).getView();
    }

    /**
     * Returns the first LiveFragment the fragment manager holds, or null.
     */
    private static Fragment live(CoursewareActivity course) {
        for (Fragment fragment : course.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveFragment) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Needs a laid-out row at that child index; the three texts are joined with single spaces.
     */
    private static String row(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.tv_live_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_live_state)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_live_time)).getText();
    }
}
