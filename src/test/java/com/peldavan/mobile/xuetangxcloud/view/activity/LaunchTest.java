/*
 * Starts the app the way a launcher would and follows the screens it moves through. launch
 * resolves the manifest's MAIN/LAUNCHER activity, builds the splash, and polls until the splash
 * forwards. The test runs it twice in one application: the first run passes through the welcome
 * pager, which leads to login, and the second goes straight to login. Each screen reached is
 * printed, which is what the README's start command shows.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity, in the manifest's application.
 * Also the start command of the README, which prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsWelcomeThenLoginAndLaterLaunchesGoStraightToLogin() throws Exception {
        // Confirms that the manifest's application class is the one Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);

        Intent next = launch();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager_welcome);
        View startButton = welcome.findViewById(R.id.iv_button);
        assertEquals(4, pager.getAdapter().getCount());
        // Steps to pages 1 to 3 and idles the main looper after each, so page-change callbacks run
        // before the start button's visibility is read on the last page (index 3).
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, startButton.getVisibility());
        startButton.performClick();
        Intent login = shadowOf(welcome).getNextStartedActivity();
        // These printed lines are the screen trail that the README's start command shows.
        System.out.println("reached " + login.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The second launch in the same application skips the welcome pager, so the first run's
        // completion persists between launches.
        Intent later = launch();
        assertEquals(LoginActivity.class.getName(), later.getComponent().getClassName());
        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, later).setup().get();
        assertTrue(loginScreen.findViewById(R.id.lyt_login).isShown());
    }

    /** Starts the launcher activity and waits for the screen it forwards to. */
    private Intent launch() throws InterruptedException {
        // Resolving through the package manager ties the test to the manifest's launcher
        // declaration rather than to a hard-coded class.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; the next line pins that match to SplashActivity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        System.out.println("reached " + splash.getClass().getName());
        // The splash forwards from a Timer thread after one second.
        Intent next = null;
        // Polls up to 50 times at 100 ms, about five seconds; if nothing is started, next stays
        // null and the println below throws.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("reached " + next.getComponent().getClassName());
        return next;
    }
}
