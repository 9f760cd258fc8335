/*
 * Drives the home screen's live tab through Robolectric. Each test signs in with JobSupport,
 * builds HomeActivity from the Intent the login started, and edits StandInServer.state() to shape
 * what the list receives. home waits for the pager adapter, and fragment finds the LiveFragment2
 * among the activity's fragments. awaitRows waits for an adapter count of the casts plus one
 * loading row before it hands back the RecyclerView. The list must be measured and laid out before
 * text reads rows, because RecyclerView only makes child views for the rows it lays out.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.XLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The platform's live casts: Home's 直播 tab (LiveFragment2), there only when the platform has cloudcast.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragment2Test {

    @Test
    public void liveTabListsThePlatformsCastsByStateAndATapOpensTheCast() throws Exception {
        JobSupport.startServer();
        HomeActivity home = home("demo", "s001", "pass001");
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // A platform with cloudcast gives four pages; the north platform test below sees three.
        assertEquals(4, pager.getAdapter().getCount());
        // Page 1 is the live tab; false skips the scroll animation, so the switch happens at once.
        pager.setCurrentItem(1, false);
        RecyclerView list = awaitRows(home, 3);
        // An exact 1080 by 20000 pixel box lets the three cast rows and the loading row all become
        // children, so getChildAt(3) below is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        JsonArray casts = StandInServer.state().getAsJsonArray("live_casts");
        // Rows follow the order of live_casts: index 0 is live, 1 is upcoming and 2 has ended, as
        // the status checks show.
        JsonObject upcoming = casts.get(1).getAsJsonObject();
        assertEquals("直播中", text(list, 0, R.id.tv_status));
        // The expected text runs the same TimeUtils.getDateDiff on the first cast's start, so no
        // clock value is written into the test.
        assertEquals("已进行" + TimeUtils.getDateDiff(casts.get(0).getAsJsonObject().get("start").getAsString()) + "分钟", text(list, 0, R.id.tv_time));
        assertEquals("预告", text(list, 1, R.id.tv_status));
        assertEquals(TimeUtils.TZ2ymdh(upcoming.get("start").getAsString()) + "开始", text(list, 1, R.id.tv_time));
        assertEquals("已结束", text(list, 2, R.id.tv_status));
        // three casts in all: the loading row under them stays hidden
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.loading).getVisibility());

        // A tap opens the cast with its id as a string. A platform cast carries an empty course id
        // and isxuefen false, and the default of true passed to getBooleanExtra shows that false
        // was really put.
        list.getChildAt(0).performClick();
        Intent cast = shadowOf(home).getNextStartedActivity();
        assertEquals(XLiveActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals("1", cast.getStringExtra("cast_id"));
        assertEquals("", cast.getStringExtra("intent_cast_course_id"));
        assertFalse(cast.getBooleanExtra("intent_cast_isxuefen", true));
    }

    @Test
    public void listPagesByTenRefreshesFromTheFirstPageAndSaysWhenThereIsNone() throws Exception {
        JobSupport.startServer();
        JsonArray casts = StandInServer.state().getAsJsonArray("live_casts");
        // Ten deep copies of the ended cast, with ids 21 to 30, take the list to 13 casts;
        // deepCopy keeps the new ids off the cast they are copied from.
        for (int id = 21; id <= 30; id++) {
            JsonObject more = casts.get(2).getAsJsonObject().deepCopy();
            more.addProperty("id", id);
            casts.add(more);
        }
        HomeActivity home = home("demo", "s001", "pass001");
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Ten casts and the loading row, so a page holds ten.
        RecyclerView list = awaitRows(home, 10);
        // page 1 of 13: scrolling down to the loading row fetches page 2
        list.scrollToPosition(10);
        // Page two adds the remaining three casts.
        awaitRows(home, 13);

        // a pull starts again from page 1
        LiveFragment2 fragment = fragment(home);
        // onRefresh is called on the fragment directly; the wait below shows the count falling
        // back to ten casts and the footer.
        fragment.onRefresh();
        awaitRows(home, 10);

        // Walking backwards keeps the indexes still to be visited valid after each remove.
        // Dropping every cast whose course is JSON null leaves this list empty, so its rows come
        // only from casts without a course.
        for (int i = casts.size() - 1; i >= 0; i--) {
            JsonElement owner = casts.get(i).getAsJsonObject().get("course");
            if (owner.isJsonNull()) {
                casts.remove(i);
            }
        }
        fragment.onRefresh();
        TextView none = (TextView) fragment.getView().findViewById(R.id.text_none);
        // An empty result puts text_live_none in text_none and shows the refresh link.
        JobSupport.awaitMain(() -> home.getString(R.string.text_live_none).equals(none.getText().toString()));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.text_empty_status_refresh).getVisibility());
    }

    @Test
    public void platformWithoutCloudcastHasNoLiveTab() throws Exception {
        JobSupport.startServer();
        HomeActivity home = home("north", "n001", "pass101");
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // Without cloudcast the home screen has three pages and never makes a LiveFragment2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(null, fragment(home));
    }

    /** Signs in and opens the screen the login opens, once its tabs are built. */
    private static HomeActivity home(String owner, String number, String password) throws Exception {
        // The first Intent the login screen started opens the home screen; setup takes the
        // activity through create, start and resume.
        Intent next = shadowOf(JobSupport.signIn(owner, number, password)).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The tabs are added after setup returns, so callers must not touch the pager until its
        // adapter is set.
        JobSupport.awaitMain(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null);
        return home;
    }

    /**
     * Returns the first LiveFragment2 the fragment manager holds, or null when that tab was never
     * made.
     */
    private static LiveFragment2 fragment(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveFragment2) {
                return (LiveFragment2) fragment;
            }
        }
        return null;
    }

    /** Waits until the list holds that many casts (and the loading row). */
    private static RecyclerView awaitRows(HomeActivity home, int casts) throws InterruptedException {
        // fragment is looked up again on each check because the tab's fragment may not exist yet
        // when the wait starts.
        JobSupport.awaitMain(() -> fragment(home) != null
                && ((RecyclerView) fragment(home).getView().findViewById(R.id.recycle_course_inform)).getAdapter().getItemCount() == casts + 1);
        return (RecyclerView) fragment(home).getView().findViewById(R.id.recycle_course_inform);
    }

    /**
     * row is a child index, which equals the adapter position only while the list sits at its top.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
