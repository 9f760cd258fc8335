/*
 * Opens the 成绩 tab of a course page through CourseSupport.tab and checks it against server state
 * edited in StandInServer beforehand: one heartbeat, cleared tokens, or a course stripped of its
 * score rules. The list is a RecyclerView whose first row holds the RoundProgressBar with the full
 * and pass marks, followed by one row per score part. Each test waits on the main thread for the
 * rows or the empty text to appear, because the score arrives after the tab is shown.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.CourseSupport;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The score: the 成绩 tab of the course page shows the score ring with the full and pass marks, and a
 * row for each part of the score; a score the server refuses shows its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ScoreFragmentTest {

    /**
     * Reads the text of the TextView with the given ID under the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theScoreTabShowsTheRingAndEachPart() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        // one of the course's four videos watched to its end
        JsonObject beat = new JsonObject();
        beat.addProperty("u", "17");
        beat.addProperty("v", "vid-101-1");
        beat.addProperty("cp", "300");
        StandInServer.state().getAsJsonArray("heartbeats").add(beat);

        View page = CourseSupport.tab(CourseSupport.openCourse(home, "计算机导论").get(), "成绩", ScoreFragment.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_score);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // Three children are the header plus the video and homework rows; counting
                // laid-out children works only because the tall screen leaves room for all three.
                return list.getChildCount() == 3;
            }
        });
        View header = list.getChildAt(0);
        // Worked numbers: one of four videos gives 40 × 1/4 = 10 points for the video part and the
        // homework part is 0 of 60, so the ring shows 10 + 0 = 10 out of a maximum of 100.
        assertEquals(10f, ((RoundProgressBar) header.findViewById(R.id.rpb_score_progressbar)).getProgress(), 0.01);
        assertEquals(100f, ((RoundProgressBar) header.findViewById(R.id.rpb_score_progressbar)).getMax(), 0.01);
        // Label and value are separated by two no-break spaces and a normal space, which is why
        // the whole string is compared.
        assertEquals("课程满分\u00a0\u00a0 100分", text(header, R.id.tv_full_score));
        assertEquals("及格分数\u00a0\u00a0 60分", text(header, R.id.tv_pass_score));
        assertEquals("视频", text(list.getChildAt(1), R.id.tv_score_name));
        assertEquals("10/40分", text(list.getChildAt(1), R.id.tv_score));
        assertEquals("作业", text(list.getChildAt(2), R.id.tv_score_name));
        assertEquals("0/60分", text(list.getChildAt(2), R.id.tv_score));
        // The 作业 row hides its per-item line.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_score_each).getVisibility());
    }

    @Test
    public void aScoreTheServerRefusesShowsItsMessage() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        // the session has ended on the server
        StandInServer.state().getAsJsonObject("tokens").entrySet().clear();
        final View page = CourseSupport.tab(CourseSupport.openCourse(home, "计算机导论").get(), "成绩", ScoreFragment.class);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // With the tokens object emptied in place before the tab opened, the request is
                // refused; the server's message shows in the empty view, and the no-data layout
                // around it is made visible.
                return text(page, R.id.text_none).equals("请重新登录");
            }
        });
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_no_date).getVisibility());
    }

    @Test
    public void noScoreThatArrivesAfterTheCoursePageClosedIsStillShown() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        // a course without score rules has no score
        for (JsonElement course : StandInServer.state().getAsJsonArray("courses")) {
            if ("计算机导论".equals(course.getAsJsonObject().get("name").getAsString())) {
                course.getAsJsonObject().remove("rules");
            }
        }
        // The tab view is fetched while the page is open and the page is left before the reply
        // comes; the wait then checks that the empty text still appears on that view.
        final View page = CourseSupport.leaveCourseBeforeReplies(home, "计算机导论",
                course -> CourseSupport.tab(course, "成绩", ScoreFragment.class));
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return text(page, R.id.text_none).equals("暂无成绩");
            }
        });
    }
}
