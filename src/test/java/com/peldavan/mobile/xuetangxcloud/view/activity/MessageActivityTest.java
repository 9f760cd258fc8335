/*
 * Tests the messages screen, which has a course-notice tab and a study-reminder tab. Each tab's
 * list is fetched from the server, and choosing a tab marks its notifications read. The tests
 * watch the server's notification records, the tabs' unread dots and the rows shown, and wait
 * until all three agree. The helpers reach a tab's page through the pager adapter's fragment view.
 * The second test edits the server state directly to produce a signed-out start, an empty study
 * list and a failed load.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.MyPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * My page's 课程通知 row opens the messages screen with its two tabs; choosing a tab marks its
 * messages read; a study reminder opens its course.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    @Test
    public void courseNoticesAndStudyRemindersFromMyPage() throws Exception {
        // Signs in and opens the home screen on My page.
        HomeActivity home = MyPage.open("demo", "s001", "pass001");
        MyPage.find(home, R.id.layout_course_info).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The row asks for the course tab through the message_tab extra.
        assertEquals("courseNotice", next.getStringExtra("message_tab"));
        final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) messages.findViewById(R.id.tabPageIndicator);
        // the course tab opens, is marked read, and the study tab keeps a dot for its unread reminder
        JobSupport.awaitMain(() -> unread("17", "course") == 0 && dot(tabs, 1) == View.VISIBLE && rows(messages, 0) > 0);
        assertEquals(View.GONE, dot(tabs, 0));
        RecyclerView courseList = list(messages, 0);
        assertEquals(3 + 1, courseList.getAdapter().getItemCount()); // 3 notices and the loading row
        // Each notice row shows its sender in tv_infrom_name.
        assertEquals("王老师", ((TextView) courseList.getChildAt(0).findViewById(R.id.tv_infrom_name)).getText().toString());
        // The study reminder stays unread until its own tab is chosen.
        assertEquals(1, unread("17", "study"));

        // Selecting tab 1 is what marks the study reminders read.
        tabs.getTabAt(1).select();
        JobSupport.awaitMain(() -> unread("17", "study") == 0 && rows(messages, 1) > 0);
        assertEquals(View.GONE, dot(tabs, 1));
        RecyclerView studyList = list(messages, 1);
        // newest first: the homework reminder of a course with a live reminder, then an exam
        assertEquals("《计算机导论》", ((TextView) studyList.getChildAt(0).findViewById(R.id.tv_infrom_name)).getText().toString());
        assertEquals("APP暂不支持考试", ((TextView) studyList.getChildAt(1).findViewById(R.id.tv_infrom_name)).getText().toString());
        // Drains Intents started earlier, so the checks below see only what the row clicks start.
        while (shadowOf(messages).getNextStartedActivity() != null) {
            // screens started before
        }
        // The exam reminder row opens nothing.
        studyList.getChildAt(1).performClick();
        assertEquals(null, shadowOf(messages).getNextStartedActivity());
        // The homework reminder opens its course, with creditcast passed as the string "true".
        studyList.getChildAt(0).performClick();
        Intent course = shadowOf(messages).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("course-v1:Demo+CS101+2024_T1", course.getStringExtra("course_id"));
        assertEquals("true", course.getStringExtra("creditcast"));
    }

    @Test
    public void signedInOnlyThenStudyTabFromAPushEmptyAndFailedLists() throws Exception {
        // a platform chosen, nobody signed in (or the sign-in expired)
        new SPUserUtils(RuntimeEnvironment.getApplication()).savePlatInfo(JobSupport.platform("demo"));
        MessageActivity signedOut = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("message_tab", "courseNotice")).setup().get();
        assertTrue(signedOut.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        JobSupport.signIn("demo", "s001", "pass001");
        // Keeps every notification except study ones, so the study tab is empty while the course
        // tab still has unread items.
        JsonArray kept = new JsonArray();
        for (JsonElement n : StandInServer.state().getAsJsonArray("notifications")) {
            if (!"study".equals(n.getAsJsonObject().get("type").getAsString())) {
                kept.add(n);
            }
        }
        StandInServer.state().add("notifications", kept);
        final MessageActivity study = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("message_tab", "learnRemind")).setup().get();
        final TabLayout tabs = (TabLayout) study.findViewById(R.id.tabPageIndicator);
        JobSupport.awaitMain(() -> dot(tabs, 0) == View.VISIBLE && "暂无学习提醒".equals(emptyText(study, 1)));
        // The learnRemind extra opens the pager on tab 1.
        assertEquals(1, ((ViewPager) study.findViewById(R.id.viewpager)).getCurrentItem());

        // Replacing the server's tokens with an empty object makes the course list show the
        // load-failure text.
        StandInServer.state().add("tokens", new com.google.gson.JsonObject());
        final MessageActivity failed = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("message_tab", "courseNotice")).setup().get();
        JobSupport.awaitMain(() -> "加载失败，请稍后重试".equals(emptyText(failed, 0)));
    }

    private static View page(MessageActivity messages, int tab) {
        ViewPager pager = (ViewPager) messages.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static String emptyText(MessageActivity messages, int tab) {
        return ((TextView) page(messages, tab).findViewById(R.id.text_none)).getText().toString();
    }

    /**
     * Counts notifications that match uid and type and are still unread in the server's state.
     */
    private static int unread(String uid, String type) {
        int n = 0;
        for (JsonElement e : StandInServer.state().getAsJsonArray("notifications")) {
            n += uid.equals(e.getAsJsonObject().get("uid").getAsString()) && type.equals(e.getAsJsonObject().get("type").getAsString())
                    && !e.getAsJsonObject().get("read").getAsBoolean() ? 1 : 0;
        }
        return n;
    }

    private static int dot(TabLayout tabs, int tab) {
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.iv_read_point).getVisibility();
    }

    private static RecyclerView list(MessageActivity messages, int tab) {
        return (RecyclerView) page(messages, tab).findViewById(R.id.recycle_course_inform);
    }

    private static int rows(MessageActivity messages, int tab) {
        RecyclerView list = list(messages, tab);
        // Returns 0 while the adapter is empty; otherwise it returns the rows actually laid out.
        return list.getAdapter().getItemCount() == 0 ? 0 : list.getChildCount();
    }
}
