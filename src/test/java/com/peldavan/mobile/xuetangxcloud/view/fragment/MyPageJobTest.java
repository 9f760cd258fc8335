/*
 * Checks the My tab on a home screen from JobSupport.home. The server starts before each test, and
 * myPage selects the last tab and returns MyFragment's view. The tests click its rows and read the
 * Intents each click starts, in order. One test waits for the avatar and unread dot before it
 * reads the user texts and ends on the upgrade check. The other clears the session to see the user
 * row go to login.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.graphics.drawable.TransitionDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.MessageActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.SettingActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.WebActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.UpgradeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The "My" tab of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobTest {

    @Before
    public void server() throws Exception {
        JobSupport.startServer();
    }

    /** The page of the 我的 tab, the last one. */
    private static View myPage(HomeActivity home) throws Exception {
        // Selecting the last tab works for either tab count.
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        // Idling the main looper runs the page switch, so the fragment exists before the search.
        shadowOf(Looper.getMainLooper()).idle();
        // If several fragments match, the last one found is returned.
        MyFragment my = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                my = (MyFragment) fragment;
            }
        }
        return my.getView();
    }

    @Test
    public void myPageShowsTheUserAndUnreadDotAndItsRowsOpenTheirScreens() throws Exception {
        HomeActivity home = JobSupport.home(JobSupport.signIn("demo", "s001", "pass001"));
        final View page = myPage(home);
        final ImageView avatar = (ImageView) page.findViewById(R.id.ic_user_icon);
        // Waits for both the unread dot and a loaded picture before any text is read.
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // the picture from the avatar address, faded in over the default one unless it came from the cache
                Drawable picture = avatar.getDrawable();
                if (picture instanceof TransitionDrawable) {
                    // Layer 1 of a TransitionDrawable is the incoming picture; layer 0 is the
                    // default it fades from.
                    picture = ((TransitionDrawable) picture).getDrawable(1);
                }
                return page.findViewById(R.id.iv_read_point).getVisibility() == View.VISIBLE && picture instanceof GlideBitmapDrawable;
            }
        });
        assertEquals("张三", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        // The number line shows the number used to sign in.
        assertEquals("学号：s001", ((TextView) page.findViewById(R.id.tv_user_number)).getText().toString());

        // Each click is checked before the next one, since getNextStartedActivity hands Intents
        // back in the order they were started.
        page.findViewById(R.id.layout_course_info).performClick();
        Intent messages = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("courseNotice", messages.getStringExtra("message_tab"));
        page.findViewById(R.id.layout_about_us).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://test.example/mobile/about_new?owner=mobile-newcloud-dev&flag=true", about.getStringExtra("intent_webview_url"));
        page.findViewById(R.id.tv_actionbar_right).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Clearing earlier dialogs makes getLatestDialog reflect only this check: the toast shows
        // at once, and the UpgradeDialog only after the check returns.
        ShadowDialog.reset();
        page.findViewById(R.id.layout_upgrade_version).performClick();
        assertEquals("正在检查新版本", ShadowToast.getTextOfLatestToast());
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return ShadowDialog.getLatestDialog() instanceof UpgradeDialog;
            }
        });
    }

    @Test
    public void userRowOpensLoginOnlyWithoutALogin() throws Exception {
        // A north sign-in leaves a session, so the user row starts nothing.
        HomeActivity home = JobSupport.home(JobSupport.signIn("north", "n001", "pass101"));
        View page = myPage(home);
        page.findViewById(R.id.layout_user_info).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // With the session cleared, the same row opens LoginActivity and finishes home, so the row
        // reads the session when it is clicked.
        UserSession.clearSession(home);
        page.findViewById(R.id.layout_user_info).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
