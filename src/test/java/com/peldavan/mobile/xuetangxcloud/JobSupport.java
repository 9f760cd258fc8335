/*
 * Shared scaffolding for the job tests. startServer resets StandInServer and the process-wide
 * statics, choosePlatform and signIn drive the real LoginActivity, and home builds the screen the
 * login opened. platform, user and lastSent read StandInServer's JSON state, so tests can check
 * what their requests changed. Requests run on other threads while Robolectric queues main-thread
 * work, so every wait goes through awaitMain, which idles the main looper and polls a Condition.
 * startServer must run first in a test, because the other helpers read the state it loads.
 */
package com.peldavan.mobile.xuetangxcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * What the job tests share: the stand-in server (stubs/server) and a sign-in through the real login screen.
 */
public final class JobSupport {

    private JobSupport() {
    }

    /**
     * Starts the stand-in server afresh from its data file, and the app's session as a new process has it: the
     * statics an earlier test set in this JVM still name that test's application and token.
     */
    public static void startServer() throws Exception {
        StandInServer.start();
        UserSession.initSession(RuntimeEnvironment.getApplication());
        // Without this, the static token would carry into requests made before this test signs in.
        BaseApplication.setAccessToken(null);
        // screens of earlier tests are never destroyed and stay subscribed to the process-wide bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static defaultInstance cleared, the next EventBus.getDefault() builds a fresh
        // bus with no subscribers; this depends on the library's field having that name.
        bus.set(null, null);
    }

    /** The platform with this owner, as the platform list of the server gives it. */
    public static GetNewOwnerBean platform(String owner) {
        // Matches on the owner field and converts that same JSON element with Gson, so the bean
        // gets every field the server lists; an unknown owner throws IllegalArgumentException with
        // the owner as its message.
        for (JsonElement platform : StandInServer.state().getAsJsonArray("platforms")) {
            if (owner.equals(platform.getAsJsonObject().get("owner").getAsString())) {
                return new Gson().fromJson(platform, GetNewOwnerBean.class);
            }
        }
        throw new IllegalArgumentException(owner);
    }

    /** The server's record of the user with this uid, as requests have left it. */
    public static JsonObject user(String uid) {
        for (JsonElement user : StandInServer.state().getAsJsonArray("users")) {
            // The uid is compared through getAsString, so a numeric uid in the data still matches
            // its string form; an unknown uid throws.
            if (uid.equals(user.getAsJsonObject().get("uid").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(uid);
    }

    /** The last "mail" or "sms" the server sent (to, code of an SMS), as the user would read it; null for none. */
    public static JsonObject lastSent(String kind) {
        JsonObject last = null;
        for (JsonElement m : StandInServer.state().getAsJsonArray("outbox")) {
            if (kind.equals(m.getAsJsonObject().get("kind").getAsString())) {
                // Each match overwrites last, so the outbox's final entry of that kind wins.
                last = m.getAsJsonObject();
            }
        }
        return last;
    }

    /**
     * Opens the login screen, hands it the platform as the platform list screen does, types the number and
     * password and taps login. Returns the login screen once it has opened a screen (its next started activity)
     * or shown a message (a toast).
     */
    public static Activity signIn(String owner, String number, String password) throws Exception {
        LoginActivity login = choosePlatform(owner);
        // The toast count before the tap, so only a toast shown by this login counts as an
        // outcome.
        final int toasts = ShadowToast.shownToastCount();
        ((EditText) login.findViewById(R.id.et_numbercode)).setText(number);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // what an earlier screen started is no sign that this login went through
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.btn_login).performClick();
        awaitMain(new Condition() {
            public boolean met() {
                // Any of three outcomes ends the wait; peek leaves the started intent queued for
                // the caller, such as home, to take.
                return login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null
                        || ShadowToast.shownToastCount() > toasts;
            }
        });
        return login;
    }

    /** Opens the login screen and hands it the platform as the platform list screen does. */
    public static LoginActivity choosePlatform(String owner) {
        // setup() runs create, start and resume, so the views exist before anything is clicked.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // Tapping the school field starts the platform list screen; receiveResult answers that
        // started intent with RESULT_OK, so LoginActivity's onActivityResult runs as if a platform
        // had been picked.
        login.findViewById(R.id.et_school).performClick();
        // The chosen platform bean goes in under the extra key intent_result_args1.
        Intent chosen = new Intent().putExtra("intent_result_args1", platform(owner));
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        return login;
    }

    /** Builds the home screen the login opened and waits until its tabs are built (after the platform's set-up reply). */
    public static HomeActivity home(Activity login) throws Exception {
        Intent next = shadowOf(login).getNextStartedActivity();
        // Fails at once if the sign-in opened some other screen instead of Home.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        awaitMain(new Condition() {
            public boolean met() {
                return ((TabLayout) home.findViewById(R.id.tabs)).getTabCount() > 0;
            }
        });
        return home;
    }

    /**
     * Makes the active network Wi-Fi or mobile data (ConnectivityManager.TYPE_WIFI / TYPE_MOBILE), or none for -1,
     * as ConnectivityManager reports it to the app.
     */
    public static void connect(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any negative type means no network: the active network info is null.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
        // The per-type infos are set as well, so getNetworkInfo for TYPE_WIFI or TYPE_MOBILE
        // agrees with the active network; the other type reads null.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info : null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE ? info : null);
    }

    /** Something a test waits for while the main looper runs the replies of real requests. */
    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (requests run on other threads), for at most 10 s. */
    public static void awaitMain(Condition condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep bound the wait at about 10 s of sleeping, plus the time
        // the idles and checks take.
        for (int i = 0; i < 200; i++) {
            // Idling runs every task already posted to the main looper, such as callbacks for
            // replies that arrived since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            // The sleep gives the request threads time to progress before the next idle.
            Thread.sleep(50);
        }
        // assertNotNull on null always fails, with the message "timed out".
        assertNotNull("timed out", null);
    }
}
