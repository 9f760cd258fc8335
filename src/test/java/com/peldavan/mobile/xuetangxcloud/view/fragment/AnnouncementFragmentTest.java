/*
 * Opens a course through CourseSupport and checks its announcements tab: the rows it lists, which
 * row shows its content, how taps change that, and the text shown when a course has no
 * announcements or the list request fails. The h1400dp qualifier gives a tall screen, so both rows
 * are laid out and getChildAt can reach them.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.CourseSupport;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Announcements: the 公告 tab of the course page lists them newest first, the first one open; a tap
 * opens or closes one; a course without any, or a list that fails, says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class AnnouncementFragmentTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The content view, whose visibility shows whether a row is open.
     */
    private static View content(View row) {
        return row.findViewById(R.id.item_announcement_content);
    }

    @Test
    public void theAnnouncementsTabListsThemTheFirstOpenAndATapTogglesOne() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        CoursewareActivity course = CourseSupport.openCourse(home, "计算机导论").get();
        final View page = CourseSupport.tab(course, "公告", AnnouncementFragment.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_announcement);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // A RecyclerView's children are only the rows laid out, so two children means both
                // announcements are present.
                return list.getChildCount() == 2;
            }
        });
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("第一章测验已发布", text(first, R.id.item_announcement_title));
        assertEquals("请在截止日期前完成 1.3 单元测验。", text(first, R.id.item_announcement_content));
        assertEquals(View.VISIBLE, content(first).getVisibility());
        assertEquals("欢迎选课", text(second, R.id.item_announcement_title));
        assertEquals(View.GONE, content(second).getVisibility());

        // Tapping the second row opens it and tapping the first closes it, so both rows change
        // state in one pass.
        second.performClick();
        first.performClick();
        assertEquals(View.VISIBLE, content(second).getVisibility());
        assertEquals(View.GONE, content(first).getVisibility());
    }

    @Test
    public void noAnnouncementsOrAFailedListSaySo() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        // A course with no announcements shows 暂无公告 in text_none.
        final View none = CourseSupport.tab(CourseSupport.openCourse(home, "大学化学").get(), "公告", AnnouncementFragment.class);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return text(none, R.id.text_none).equals("暂无公告");
            }
        });

        // the session has ended on the server: the list fails
        StandInServer.state().getAsJsonObject("tokens").entrySet().clear();
        final View failed = CourseSupport.tab(CourseSupport.openCourse(home, "计算机导论").get(), "公告", AnnouncementFragment.class);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return text(failed, R.id.text_none).equals("公告加载失败");
            }
        });
        // The rl_no_date layout is shown together with the failure text.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.rl_no_date).getVisibility());
    }
}
