package com.peldavan.mobile.xuetangxcloud;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * What the job tests share: the stand-in server (stubs/server) and a sign-in through the real login screen.
 */
public final class JobSupport {

    private JobSupport() {
    }

    /**
     * Starts the stand-in server afresh from its data file. UserSession keeps the context it was last given in a
     * static field, which an earlier test in the same JVM may have set to its own application: it is given this
     * test's application again.
     */
    public static void startServer() throws Exception {
        StandInServer.start();
        UserSession.initSession(RuntimeEnvironment.getApplication());
    }

    /** The platform with this owner, as the platform list of the server gives it. */
    public static GetNewOwnerBean platform(String owner) {
        for (JsonElement platform : StandInServer.state().getAsJsonArray("platforms")) {
            if (owner.equals(platform.getAsJsonObject().get("owner").getAsString())) {
                return new Gson().fromJson(platform, GetNewOwnerBean.class);
            }
        }
        throw new IllegalArgumentException(owner);
    }

    /**
     * Opens the login screen, hands it the platform as the platform list screen does, types the number and
     * password and taps login. Returns the login screen; the screen it opened is its next started activity.
     */
    public static Activity signIn(String owner, String number, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.et_school).performClick();
        Intent chosen = new Intent().putExtra("intent_result_args1", platform(owner));
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        ((EditText) login.findViewById(R.id.et_numbercode)).setText(number);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        awaitMain(new Condition() {
            public boolean met() {
                return login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        return login;
    }

    /** Something a test waits for while the main looper runs the replies of real requests. */
    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (requests run on other threads), for at most 10 s. */
    public static void awaitMain(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(50);
        }
        assertNotNull("timed out", null);
    }
}
