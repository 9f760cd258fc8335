package com.peldavan.mobile.xuetangxcloud.view.activity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.CourseSupport;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.MobileJsBridge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Homework: a problem row of the course page opens its problems as pages; an answer the page reports
 * with submit://…success=true& counts the problem done in the strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ProblemDetailActivityTest {

    /**
     * The RecyclerView strip of problems; one child per problem once loaded.
     */
    private static RecyclerView strip(ProblemDetailActivity problems) {
        return (RecyclerView) problems.findViewById(R.id.problem_list);
    }

    /**
     * Returns the drawable resource the problem's icon was created from. This tells done
     * (ic_complete_select) from not done (ic_uncomplete_select).
     */
    private static int icon(ProblemDetailActivity problems, int position) {
        ImageView icon = (ImageView) strip(problems).getChildAt(position).findViewById(R.id.problem_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The screen's own empty view (each page has one too). */
    private static View empty(ProblemDetailActivity problems) {
        // The screen's empty view is found as the sibling right after the pager in the same
        // parent. The lookup rests on that layout order.
        ViewGroup frame = (ViewGroup) problems.findViewById(R.id.problem_webview_pages).getParent();
        return frame.getChildAt(frame.indexOfChild(problems.findViewById(R.id.problem_webview_pages)) + 1);
    }

    /**
     * Finds the page by its "position" argument, not by its index in the fragment manager, and
     * throws if no page has that position.
     */
    private static WebView page(ProblemDetailActivity problems, int position) {
        for (Fragment page : problems.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("position") == position) {
                return CourseSupport.webView(page);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Waits until either the strip has rows or the empty view's retry button shows, so it returns
     * in both the loaded case and the offline case.
     */
    private static ProblemDetailActivity open(Intent intent) throws Exception {
        final ProblemDetailActivity problems = Robolectric.buildActivity(ProblemDetailActivity.class, intent).setup().get();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return strip(problems).getChildCount() > 0
                        || empty(problems).findViewById(R.id.bt_empty).getVisibility() == View.VISIBLE;
            }
        });
        return problems;
    }

    @Test
    public void aHomeworkOpensAsPagesAndAnAnswerTheServerTakesCountsItDone() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        CoursewareActivity course = CourseSupport.openCourse(home, "计算机导论").get();
        // Chapter 0, sequential 2 is the homework "1.3 单元测验", with two problems.
        CourseSupport.tapSequential(course, 0, 2);
        ProblemDetailActivity problems = open(shadowOf(course).getNextStartedActivity());
        assertEquals("1.3 单元测验", ((TextView) problems.findViewById(R.id.tv_actionbar_title)).getText().toString());
        assertEquals(2, strip(problems).getChildCount());
        assertEquals(View.GONE, empty(problems).getVisibility());
        assertEquals(R.drawable.ic_uncomplete_select, icon(problems, 0));

        // the browser's part: the page the web view loads, with the token its script takes from the mobile bridge
        WebView view = page(problems, 0);
        // The first page loads the problem's URL on the platform domain.
        assertEquals("http://demo.cloudcourse.example/problem/prob-101-1", shadowOf(view).getLastLoadedUrl());
        String form = CourseSupport.fetch(view, null);
        // The fetched page's script reads the token through mobile.getToken(). The test takes the
        // same token from the bridge and posts it with the answer, as the script would.
        assertTrue(form.contains("mobile.getToken()"));
        // Calling onPageFinished as the browser would hides the page's own empty layout.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, ((View) view.getParent().getParent()).findViewById(R.id.empty_layout).getVisibility());
        String token = ((MobileJsBridge) shadowOf(view).getJavascriptInterface("mobile")).getToken();
        String answered = CourseSupport.fetch(view, "answer=ENIAC&token=" + token);
        Matcher next = Pattern.compile("href=\"(submit://[^\"]*)\"").matcher(answered);
        assertTrue(answered, next.find());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next.group(1));
        shadowOf(Looper.getMainLooper()).idle();

        // The first icon is now the done one.
        assertEquals(R.drawable.ic_complete_select, icon(problems, 0));
        // The server recorded the answer as correct.
        JsonObject submission = StandInServer.state().getAsJsonArray("submissions").get(0).getAsJsonObject();
        assertTrue(submission.get("correct").getAsBoolean());

        // the strip turns the pages
        strip(problems).getChildAt(1).performClick();
        // Clicking the second icon moves the pager to item 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) problems.findViewById(R.id.problem_webview_pages)).getCurrentItem());
    }

    @Test
    public void aPageOfAnotherSiteGetsNoTokenOrUserIdFromTheBridge() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        CoursewareActivity course = CourseSupport.openCourse(home, "计算机导论").get();
        CourseSupport.tapSequential(course, 0, 2);
        WebView view = page(open(shadowOf(course).getNextStartedActivity()), 0);
        MobileJsBridge bridge = (MobileJsBridge) shadowOf(view).getJavascriptInterface("mobile");
        // On the homework's own page, the bridge gives s001's user id, 17.
        assertEquals("17", bridge.getUID());

        // A link to another host is loaded in the same web view, after which the bridge returns
        // empty strings for both the token and the user id.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/page");
        assertEquals("http://elsewhere.example/page", shadowOf(view).getLastLoadedUrl());
        assertEquals("", bridge.getToken());
        assertEquals("", bridge.getUID());
    }

    @Test
    public void anOverdueHomeworkOfOneProblemHasNoStripAndALateAnswerIsNotTaken() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        CoursewareActivity course = CourseSupport.openCourse(home, "计算机导论").get();
        // Chapter 1, sequential 1 first shows a dialog; its confirm button is what starts the
        // problem screen.
        CourseSupport.tapSequential(course, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        final ProblemDetailActivity problems = Robolectric.buildActivity(ProblemDetailActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        // With a single problem the strip is hidden, so the wait is for GONE rather than for rows.
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return strip(problems).getVisibility() == View.GONE;
            }
        });
        WebView view = page(problems, 0);
        String answered = CourseSupport.fetch(view, "answer=10&token="
                + ((MobileJsBridge) shadowOf(view).getJavascriptInterface("mobile")).getToken());
        Matcher next = Pattern.compile("href=\"(submit://[^\"]*)\"").matcher(answered);
        // The late answer comes back with success=false&. Passed to the web view client, it leaves
        // the server with no submission.
        assertTrue(answered, next.find() && next.group(1).contains("success=false&"));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next.group(1));
        assertEquals(0, StandInServer.state().getAsJsonArray("submissions").size());
    }

    @Test
    public void offlineTheProblemsOfferARetry() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        CoursewareActivity course = CourseSupport.openCourse(home, "计算机导论").get();
        CourseSupport.tapSequential(course, 0, 2);
        Intent intent = shadowOf(course).getNextStartedActivity();
        // The network is cleared only after the course page has loaded and the Intent is taken, so
        // only the problem screen opens offline and shows the network hint.
        ConnectivityManager network = (ConnectivityManager) course.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        final ProblemDetailActivity problems = open(intent);
        assertEquals("网络不给力，请检查网络", ((TextView) empty(problems).findViewById(R.id.text_empty_hint)).getText().toString());

        // With the network restored, tapping retry loads both problems and hides the empty view.
        shadowOf(network).setActiveNetworkInfo(online);
        empty(problems).findViewById(R.id.bt_empty).performClick();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return strip(problems).getChildCount() == 2;
            }
        });
        assertEquals(View.GONE, empty(problems).getVisibility());
    }
}
