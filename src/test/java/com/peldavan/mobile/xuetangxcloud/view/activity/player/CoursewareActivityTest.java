/*
 * Drives CoursewareActivity under Robolectric on a 1400dp-tall screen, with server state held by
 * StandInServer edited before or during each test. Each test signs in through CourseSupport.home,
 * opens a course by name and reads the page back through the helpers below: tab names, sequential
 * rows addressed by chapter and sequential index, and the icon resource behind a row's mark.
 * Heartbeats and cleared tokens are written into that state before the course is opened, so the
 * page's first load already sees them.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.CourseSupport;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.exam.ProblemDetailActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.AnnouncementFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.LiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The course page: its tabs, the chapter list with the video-progress marks and the reading position
 * the server keeps, and what a tap on a row or on the download icon does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class CoursewareActivityTest {

    /**
     * Reads each tab's custom view rather than the tab's own text, joins the names with single
     * spaces and trims the trailing one, so four tabs give a string like the one asserted in the
     * first test.
     */
    private static String tabs(Activity course) {
        TabLayout tabs = (TabLayout) course.findViewById(R.id.tpi_course_detail);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private static TextView title(Activity course, int chapter, int sequential) {
        return (TextView) CourseSupport.sequentialRow(course, chapter, sequential).findViewById(R.id.text_item_exp_child_detail_title);
    }

    /**
     * Robolectric's shadow records the resource ID a drawable was created from, so the mark can be
     * compared with an R.mipmap constant instead of comparing images.
     */
    private static int mark(Activity course, int chapter, int sequential) {
        ImageView icon = (ImageView) CourseSupport.sequentialRow(course, chapter, sequential).findViewById(R.id.img_item_exp_child_detail_read);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Appends one heartbeat object to the server's heartbeats array for user 17, with the position
     * written as a string under cp, the same shape the score test builds by hand.
     */
    private static void heartbeat(String video, int position) {
        JsonObject beat = new JsonObject();
        beat.addProperty("u", "17");
        beat.addProperty("v", video);
        beat.addProperty("cp", String.valueOf(position));
        StandInServer.state().getAsJsonArray("heartbeats").add(beat);
    }

    @Test
    public void aCourseShowsItsTabsChaptersProgressAndTheReadingPositionItPosts() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        // All three heartbeats are in place before the course is opened, so the progress marks
        // asserted below come from them on the first load.
        heartbeat("vid-101-1", 300);
        heartbeat("vid-101-2", 10);
        heartbeat("vid-101-3", 180);
        ActivityController<CoursewareActivity> page = CourseSupport.openCourse(home, "计算机导论");
        CoursewareActivity course = page.get();
        assertEquals("计算机导论", ((TextView) course.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("课件 公告 直播 成绩", tabs(course));
        // The chapters are also saved to the local chapter table under the course's full ID; two
        // rows match the two chapters that the assertions below index as 0 and 1.
        assertEquals(2, new TabCourseChapterBean().query(null, "strCourseID = ?",
                new String[]{"course-v1:Demo+CS101+2024_T1"}, null, null, null).size());
        // 1.1 begun, 1.2 watched; a homework shows its due date, what the app cannot show says so
        assertEquals(R.mipmap.ic_video_ing, mark(course, 0, 0));
        assertEquals(R.mipmap.ic_video_ed, mark(course, 0, 1));
        assertTrue(((TextView) CourseSupport.sequentialRow(course, 0, 2).findViewById(R.id.text_item_time)).getText().toString().endsWith("截止"));
        assertEquals("APP暂不支持该节内容，请在电脑上学习。",
                ((TextView) CourseSupport.sequentialRow(course, 1, 2).findViewById(R.id.text_item_time)).getText().toString());
        // nothing saved yet: the server's reading position is the first sequential
        int highlight = course.getResources().getColor(R.color.bg_actionbar);
        // The reading position shows as a title coloured with the action bar colour, so a row is
        // checked by its text colour rather than by any flag.
        assertEquals(highlight, title(course, 0, 0).getCurrentTextColor());

        // the position of the row tapped last is posted when the page goes to the background ...
        CourseSupport.tapSequential(course, 0, 1);
        // Only the tap is recorded by tapSequential; the sync goes out when pause runs, so the
        // wait that follows polls the server's syncs array until the request lands.
        page.pause();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return StandInServer.state().getAsJsonArray("syncs").size() > 0;
            }
        });
        JsonArray syncs = StandInServer.state().getAsJsonArray("syncs");
        // Row 0,1 corresponds to sequential seq-101-1-2, which is the ID the page posts.
        assertEquals("seq-101-1-2", syncs.get(0).getAsJsonObject().get("sequential_id").getAsString());

        // ... and shown the next time the course is opened
        course = CourseSupport.openCourse(home, "计算机导论").get();
        // The second openCourse builds a new page that reads the position back from the server;
        // row 0,0 must lose the highlight, which shows the highlight moved rather than being
        // added.
        assertEquals(highlight, title(course, 0, 1).getCurrentTextColor());
        assertTrue(highlight != title(course, 0, 0).getCurrentTextColor());
    }

    @Test
    public void rowsAndIconsThatOpenNothingSaySoAndAnOverdueHomeworkAsksFirst() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        CoursewareActivity course = CourseSupport.openCourse(home, "高等数学").get();
        // The second course has no 直播 tab, and its download icon only toasts.
        assertEquals("课件 公告 成绩", tabs(course));
        course.findViewById(R.id.action_download).performClick();
        assertEquals("该课程暂不支持下载", ShadowToast.getTextOfLatestToast());

        course = CourseSupport.openCourse(home, "计算机导论").get();
        // Row 1,2 is content the app cannot show, so a tap only toasts, matching the text the
        // first test reads on the same row.
        CourseSupport.tapSequential(course, 1, 2);
        assertEquals("暂不支持该类型内容，请在电脑上学习", ShadowToast.getTextOfLatestToast());
        // Row 1,1 is a homework past its due date: the tap opens a confirm dialog, and the problem
        // screen starts only after the dialog's confirm button is clicked.
        CourseSupport.tapSequential(course, 1, 1);
        assertEquals("该习题已过截止时间", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_confirm_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        Intent problems = shadowOf(course).getNextStartedActivity();
        assertEquals(ProblemDetailActivity.class.getName(), problems.getComponent().getClassName());
        // The sequential's ID travels to the problem screen as the sequence_id extra.
        assertEquals("seq-101-2-2", problems.getStringExtra("sequence_id"));

        // without a course the page closes
        assertTrue(Robolectric.buildActivity(CoursewareActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void refusalsThatArriveAfterTheCoursePageClosedAreStillShown() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        // the session has ended on the server, so the tabs' requests are refused
        StandInServer.state().getAsJsonObject("tokens").entrySet().clear();
        // The lambda fetches both tab views while the page is still open, and the page is then
        // left before the refused replies arrive; the views go into a final array so the condition
        // below can read them.
        final View[] tabs = CourseSupport.leaveCourseBeforeReplies(home, "计算机导论", course -> new View[]{
                CourseSupport.tab(course, "公告", AnnouncementFragment.class), CourseSupport.tab(course, "直播", LiveFragment.class)});
        // The wait ends only when both tabs show their own failure text, since each tab has a
        // different message for the same refusal.
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return "公告加载失败".equals(((TextView) tabs[0].findViewById(R.id.text_none)).getText().toString())
                        && "加载失败，请稍后重试".equals(((TextView) tabs[1].findViewById(R.id.text_none)).getText().toString());
            }
        });
    }
}
