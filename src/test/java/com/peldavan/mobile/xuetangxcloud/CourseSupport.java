package com.peldavan.mobile.xuetangxcloud;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.tencent.smtt.sdk.WebView;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * What the course job tests share: Home after a sign-in with its course list loaded, a course card, and the
 * course page opened from it with its chapters, progress and reading position loaded.
 */
public final class CourseSupport {

    private CourseSupport() {
    }

    /** Signs in on Wi-Fi through the login screen and opens the Home it starts; returns once the 学习 tab shows courses. */
    public static HomeActivity home(String owner, String number, String password) throws Exception {
        JobSupport.startServer();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity login = JobSupport.signIn(owner, number, password);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(login).clearNextStartedActivities();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // the 学习 tab exists only once the platform's reply has built Home's tabs
                RecyclerView list = (RecyclerView) home.findViewById(R.id.recycleview_course);
                return list != null && list.getChildCount() > 0;
            }
        });
        return home;
    }

    /** The card of the course list (as laid out) that shows this course name, else null. */
    public static View courseCard(Activity home, String name) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycleview_course);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_course_name);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the course card and opens the course page it starts; returns once its loading dialog has gone. */
    public static ActivityController<CoursewareActivity> openCourse(Activity home, String name) throws Exception {
        View card = courseCard(home, name);
        assertNotNull(name, card);
        card.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<CoursewareActivity> course = Robolectric.buildActivity(CoursewareActivity.class, intent).setup();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return course;
    }

    /**
     * Taps the course card, opens the course page and closes it again before the stand-in server answers any of
     * its requests; before it closes, the caller takes what it needs from the page (a tab's view, say).
     */
    public static <T> T leaveCourseBeforeReplies(Activity home, String name, Function<CoursewareActivity, T> take) {
        courseCard(home, name).performClick();
        // the server answers only once the user has left the course page
        synchronized (StandInServer.class) {
            ActivityController<CoursewareActivity> course = Robolectric.buildActivity(CoursewareActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            T taken = take.apply(course.get());
            course.pause().stop().destroy();
            return taken;
        }
    }

    /** The row of the chapter list for this sequential (chapter and sequential from 0), laid out. */
    public static View sequentialRow(Activity course, int chapter, int sequential) {
        ExpandableListView chapters = (ExpandableListView) course.findViewById(R.id.explistview_detail);
        int flat = chapters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(chapter, sequential));
        return chapters.getChildAt(flat - chapters.getFirstVisiblePosition());
    }

    /** Taps the row of this sequential as the user does. */
    public static void tapSequential(Activity course, int chapter, int sequential) {
        ExpandableListView chapters = (ExpandableListView) course.findViewById(R.id.explistview_detail);
        int flat = chapters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(chapter, sequential));
        chapters.performItemClick(sequentialRow(course, chapter, sequential), flat, flat);
    }

    /** Taps the course page's tab with this title and returns the view of the page of that fragment class. */
    public static View tab(Activity course, String title, Class<? extends Fragment> page) {
        TabLayout tabs = (TabLayout) course.findViewById(R.id.tpi_course_detail);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_name)).getText())) {
                strip.getChildAt(i).performClick();
            }
        }
        for (Fragment fragment : ((FragmentActivity) course).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The system web view inside the X5 web view of this fragment (Robolectric's, which loads nothing itself). */
    public static android.webkit.WebView webView(Fragment page) {
        return (android.webkit.WebView) ((WebView) page.getView().findViewById(R.id.fragment_webview_content)).getView();
    }

    /**
     * Plays the browser's part for a page the web view was told to load: fetches its last URL with the headers it
     * was given (or posts a form to it), and returns the page.
     */
    public static String fetch(android.webkit.WebView view, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : shadowOf(view).getLastAdditionalHttpHeaders().entrySet()) {
            http.setRequestProperty(header.getKey(), header.getValue());
        }
        if (form != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
