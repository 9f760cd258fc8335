/*
 * Checks Home's 学习 tab through CourseSupport.home and JobSupport sign-ins. It covers the action
 * bar title, the status, term and credit chips, a course list that pages by ten with a loading
 * footer, and the courses written to xt_course_info. list and text search the whole activity, and
 * chip opens a chip panel, taps one tag and waits for the row count it is given. Platforms vary by
 * sign-in owner or by editing platforms in StandInServer.state() before signing in, and the
 * network varies through the ConnectivityManager shadow.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.CourseSupport;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout.AllStatusTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * My courses: the 学习 tab of Home, its title, credit, term and status chips, the paged course list and
 * what a tap on a course does.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

    private static RecyclerView list(Activity home) {
        return (RecyclerView) home.findViewById(R.id.recycleview_course);
    }

    private static String text(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Opens the chip panel with its check box and taps the chip with this name, then waits for the list of this many rows. */
    private static void chip(final Activity home, int checkBox, int layout, String name, final int rows) throws Exception {
        // The check box opens its panel, and every tag whose text equals name is tapped.
        home.findViewById(checkBox).performClick();
        for (TextView tag : ((AllStatusTagLayout) home.findViewById(layout)).getTagViews()) {
            if (name.contentEquals(tag.getText())) {
                tag.performClick();
            }
        }
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // rows is the adapter count with the footer included, as the 11 for ten cards
                // shows. Zero waits for the empty panel instead, since an empty list has no count
                // to reach.
                return rows > 0 ? list(home).getAdapter().getItemCount() == rows
                        : home.findViewById(R.id.rl_no_date).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void myCoursesOfTheFirstTermTenAPageAndAnOpenCourseOpensItsPage() throws Exception {
        final HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        // The chips start on all statuses, the first term and credit courses.
        assertEquals("我的课程", text(home, R.id.tv_actionbar_title));
        assertEquals("全部", text(home, R.id.cb_allstatus));
        assertEquals("2024-2025秋", text(home, R.id.cb_time));
        assertEquals("学分课", text(home, R.id.cb_credit));
        // the first page holds the first term's credit courses only: ten cards and the loading footer
        assertEquals(11, list(home).getAdapter().getItemCount());

        // Position 10 is the footer. Bringing it on screen asks for page two, which here adds one
        // card and takes the count to 12.
        list(home).scrollToPosition(10);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return list(home).getAdapter().getItemCount() == 12;
            }
        });
        // each course is written to xt_course_info; none of another term
        assertEquals(11, new TableCourseInfoBean().query(null, null, null, null, null, null).size());
        assertEquals(0, new TableCourseInfoBean().query(null, "course_name = ?", new String[]{"大学英语"}, null, null, null).size());

        // Scrolling back lays the first cards out again, so courseCard can find one.
        list(home).scrollToPosition(0);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return CourseSupport.courseCard(home, "计算机导论") != null;
            }
        });
        CourseSupport.courseCard(home, "计算机导论").performClick();
        // The card's Intent carries the course id, its numeric id and two string flags, the same
        // values LiveFragmentTest passes by hand.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("course-v1:Demo+CS101+2024_T1", opened.getStringExtra("course_id"));
        assertEquals(101, opened.getIntExtra("id", -1));
        assertEquals("true", opened.getStringExtra("download_able"));
        assertEquals("true", opened.getStringExtra("creditcast"));
    }

    @Test
    public void chipsFilterTheListAndCoursesNotOpenOnlySaySo() throws Exception {
        final HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        // The chips combine: each tap changes one filter and keeps the others.
        chip(home, R.id.cb_allstatus, R.id.status_tag_layout, "即将开课", 2);
        CourseSupport.courseCard(home, "大学物理").performClick();
        // A course that has not started only shows a toast.
        assertEquals("课程尚未开始", ShadowToast.getTextOfLatestToast());

        // With 即将开课 still set, the older term has nothing.
        chip(home, R.id.cb_time, R.id.time_tag_layout, "2023-2024春", 0);
        assertEquals("暂无课程", text(home, R.id.text_none));
        // In that term, switching the status to 已结课 gives 4 rows.
        chip(home, R.id.cb_allstatus, R.id.status_tag_layout, "已结课", 4);
        CourseSupport.courseCard(home, "艺术鉴赏").performClick();
        assertEquals("课程已结束", ShadowToast.getTextOfLatestToast());
        // Neither the upcoming course nor the ended one started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Back in the first term with 已结课 still set, the list is empty, and 全部 then brings back
        // the first page's 11.
        chip(home, R.id.cb_time, R.id.time_tag_layout, "2024-2025秋", 0);
        chip(home, R.id.cb_allstatus, R.id.status_tag_layout, "全部", 11);
        // The credit chip then narrows the list to 校内课 with 2 rows.
        chip(home, R.id.cb_credit, R.id.credit_tag_layout, "校内课", 2);
        assertNotNull(CourseSupport.courseCard(home, "中国近代史（校内）"));
    }

    @Test
    public void aSelfBuiltPlatformListsInSchoolCoursesWithoutTheCreditChip() throws Exception {
        HomeActivity home = CourseSupport.home("north", "n001", "pass101");
        // For north, the rl_credit row with the credit chip is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rl_credit).getVisibility());
        // one module of the four: its title is the screen's
        assertEquals("校内课", text(home, R.id.tv_actionbar_title));
        assertNotNull(CourseSupport.courseCard(home, "软件工程"));
    }

    @Test
    public void aPlatformWithoutTermsOrTheFourModulesListsItsCreditCourses() throws Exception {
        JobSupport.startServer();
        // The demo platform's modules and terms are emptied before the sign-in, so the home screen
        // sees them empty.
        for (JsonElement platform : StandInServer.state().getAsJsonArray("platforms")) {
            JsonObject demo = platform.getAsJsonObject();
            if ("demo".equals(demo.get("owner").getAsString())) {
                demo.add("modules", new JsonArray());
                demo.add("terms", new JsonArray());
            }
        }
        Activity login = JobSupport.signIn("demo", "s001", "pass001");
        // The home screen is built directly from the login's Intent, after the edit above.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // The list view may not exist at first, so its presence is checked before looking
                // for a card.
                return home.findViewById(R.id.recycleview_course) != null && CourseSupport.courseCard(home, "计算机导论") != null;
            }
        });
        // With no modules, the title falls back to tv_course_study.
        assertEquals(home.getString(R.string.tv_course_study), text(home, R.id.tv_actionbar_title));
    }

    @Test
    public void offlineTheListOffersARetryAndAFailedListSaysSo() throws Exception {
        JobSupport.startServer();
        Activity login = JobSupport.signIn("demo", "s001", "pass001");
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info is kept so it can be put back for the retry.
        NetworkInfo online = network.getActiveNetworkInfo();
        // The network is removed after sign-in and before the home screen, so only the course list
        // meets no network.
        shadowOf(network).setActiveNetworkInfo(null);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return home.findViewById(R.id.text_empty_status_refresh) != null
                        && home.findViewById(R.id.text_empty_status_refresh).getVisibility() == View.VISIBLE;
            }
        });
        // Offline, the same message shows as a toast and in the empty panel, and the chip bar
        // llSelectTitle is hidden.
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals("网络连接失败，请检查网络", text(home, R.id.text_none));
        assertEquals(View.GONE, home.findViewById(R.id.llSelectTitle).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        // With the network back, the retry reloads the list and the chip bar shows again.
        home.findViewById(R.id.text_empty_status_refresh).performClick();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return list(home).getChildCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.llSelectTitle).getVisibility());

        // the server gone, a pull to refresh fails
        StandInServer.stop();
        ((StudyFragment) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // Fragment 0 is taken to be the StudyFragment. Its refresh fails against the stopped
        // server while the network still reads as online, so it gives 加载数据失败 and the retry link
        // rather than the offline text.
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return home.findViewById(R.id.rl_no_date).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("加载数据失败", text(home, R.id.text_none));
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_empty_status_refresh).getVisibility());
    }
}
