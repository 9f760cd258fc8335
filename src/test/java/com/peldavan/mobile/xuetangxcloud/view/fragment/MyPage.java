/*
 * Opens the My tab for other tests. open signs in, builds HomeActivity from the login's Intent,
 * waits for the pager adapter, moves to the last page and waits until the My page's
 * layout_course_info exists. find then searches only that last page's view.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;

import org.robolectric.Robolectric;

/**
 * The 我的 tab (MyFragment) of the home screen that a sign-in through the login screen opens: where the
 * messages, settings, upgrade and about jobs start.
 */
public final class MyPage {

    private MyPage() {
    }

    public static HomeActivity open(String owner, String number, String password) throws Exception {
        Activity login = JobSupport.signIn(owner, number, password);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // the tabs come after the platform's live flag is known
        JobSupport.awaitMain(() -> pager.getAdapter() != null);
        // The My tab is last whether the platform has three or four tabs.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        JobSupport.awaitMain(() -> home.findViewById(R.id.layout_course_info) != null);
        return home;
    }

    /** A view of the My page (other tabs use the same ids for their title bars). */
    public static View find(HomeActivity home, int id) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // Searching the page's own view avoids a match in another tab that uses the same id.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getAdapter().getCount() - 1).getView().findViewById(id);
    }
}
