/*
 * Checks that the home screen's tab row depends on the signed-in platform, and that leaving takes
 * two presses of the back key. Each test signs in through JobSupport, builds HomeActivity from
 * that sign-in, and reads the tab titles through tabs().
 */
package com.peldavan.mobile.xuetangxcloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Before
    public void server() throws Exception {
        // Started before each test, since every sign-in below goes through the server.
        JobSupport.startServer();
    }

    /**
     * Reads each tab's custom view, takes its textView, and joins the titles with single spaces.
     * The trailing space is then trimmed, so three tabs give "学习 下载 我的".
     */
    private static String tabs(HomeActivity home) {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textView)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void homeBuildsItsTabsWithLiveForACloudcastPlatformAndBackTwiceLeaves() throws Exception {
        HomeActivity home = JobSupport.home(JobSupport.signIn("demo", "s001", "pass001"));
        assertEquals("学习 直播 下载 我的", tabs(home));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the exit tip toast. The activity stays open
        // until a second press, which is why isFinishing is checked between the two.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(home.getString(R.string.text_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void platformWithoutCloudcastHasNoLiveTab() throws Exception {
        HomeActivity home = JobSupport.home(JobSupport.signIn("north", "n001", "pass101"));
        assertEquals("学习 下载 我的", tabs(home));
    }
}
