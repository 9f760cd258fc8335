/*
 * Tests the e-book screen that opens from a sequential's book icon inside a course.
 * bookOfFirstSequential clicks the icon of the first chapter's first sequential and waits for the
 * started Intent. The book is built from that Intent, and the WebView inside its first fragment is
 * checked for the URL it loaded, its bearer header, and the MoocBook bridge that the page script
 * calls. The offline test removes the active network before the build and restores it before
 * retrying.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.CourseSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.MoocJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The e-book: the book icon of a sequential opens the course's book page, whose script learns from the
 * MoocBook bridge where the student is; its back:// link closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MoocBookActivityTest {

    private static Intent bookOfFirstSequential(CoursewareActivity course) throws Exception {
        // Chapter 0, sequential 0 is the first sequential of the opened course; the icon starts
        // the book asynchronously.
        CourseSupport.sequentialRow(course, 0, 0).findViewById(R.id.img_item_exp_child_mooc).performClick();
        final CoursewareActivity page = course;
        com.peldavan.mobile.xuetangxcloud.JobSupport.awaitMain(new com.peldavan.mobile.xuetangxcloud.JobSupport.Condition() {
            public boolean met() {
                return shadowOf(page).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity consumes the Intent that the wait only peeked at.
        return shadowOf(course).getNextStartedActivity();
    }

    private static WebView webView(MoocBookActivity book) {
        // The book's WebView sits in the activity's first fragment.
        return CourseSupport.webView(book.getSupportFragmentManager().getFragments().get(0));
    }

    @Test
    public void theBookIconOpensTheBookWhereTheStudentIsAndBackClosesIt() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        Intent intent = bookOfFirstSequential(CourseSupport.openCourse(home, "计算机导论").get());
        assertEquals("http://demo.cloudcourse.example/book/101", intent.getStringExtra("mooc_book_url"));
        MoocBookActivity book = Robolectric.buildActivity(MoocBookActivity.class, intent).setup().get();
        WebView view = webView(book);
        assertEquals("http://demo.cloudcourse.example/book/101", shadowOf(view).getLastLoadedUrl());
        // The page request carries the server's first issued token as a bearer Authorization
        // header.
        assertEquals("Bearer " + StandInServer.state().getAsJsonObject("tokens").keySet().iterator().next(),
                shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));

        // the browser's part: the page, and what its script asks the bridge
        String html = CourseSupport.fetch(view, null);
        MoocJsBridge bridge = (MoocJsBridge) shadowOf(view).getJavascriptInterface("MoocBook");
        assertTrue(html.contains("MoocBook.getSequentialId()"));
        // The page marks the current sequential with an li whose id is what the bridge reports.
        assertTrue(html.contains("<li id=\"" + bridge.getSequentialId() + "\">1.1 什么是计算机</li>"));
        assertEquals("course-v1:Demo+CS101+2024_T1", bridge.getCourseId());
        assertEquals("vid-101-1", bridge.getVideoId());
        // A sequential with no recorded viewing reports a watch time of "0.0".
        assertEquals("0.0", bridge.getWatchTime());
        assertEquals("17", bridge.getUID());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "back://close");
        assertTrue(book.isFinishing());
    }

    @Test
    public void offlineTheBookOffersARetry() throws Exception {
        HomeActivity home = CourseSupport.home("demo", "s001", "pass001");
        Intent intent = bookOfFirstSequential(CourseSupport.openCourse(home, "计算机导论").get());
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored for the retry.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MoocBookActivity book = Robolectric.buildActivity(MoocBookActivity.class, intent).setup().get();
        // Offline, no URL is loaded and the empty view shows the network hint.
        assertEquals(null, shadowOf(webView(book)).getLastLoadedUrl());
        assertEquals("网络不给力，请检查网络", ((TextView) book.findViewById(R.id.text_empty_hint)).getText().toString());

        shadowOf(network).setActiveNetworkInfo(online);
        // Once the network is back, the retry button loads the book URL and shows the loading
        // view.
        book.findViewById(R.id.bt_empty).performClick();
        assertEquals("http://demo.cloudcourse.example/book/101", shadowOf(webView(book)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, book.findViewById(R.id.loading_empty).getVisibility());
    }
}
