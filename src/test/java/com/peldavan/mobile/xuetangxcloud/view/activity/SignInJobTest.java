/*
 * Signs in through LoginActivity against StandInServer and checks where each reply leads. A full
 * login opens Home, a reply without a token opens activation, and an account without a secure
 * email opens email binding. Missing input or a wrong password gives a toast. JobSupport.signIn is
 * given the platform "demo" with a number and a password. A successful login is checked in the
 * saved store (SPUserUtils), the bases of Config and VideoApiEngine, and the sticky UserBean
 * event.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.net.engine.VideoApiEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import config.bean.Config;
import de.greenrobot.event.EventBus;

/**
 * Sign in with number and password on the chosen platform.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    /**
     * The app's saved login, read after each sign-in to tell whether a login was stored.
     */
    private SPUserUtils store;

    @Before
    public void server() throws Exception {
        // The server must be up before any test signs in; the store is created over the
        // Robolectric application.
        JobSupport.startServer();
        store = new SPUserUtils(RuntimeEnvironment.getApplication());
    }

    @Test
    public void numberAndPasswordOpenHomeAndALaterStartEntersHomeDirectly() throws Exception {
        Activity login = JobSupport.signIn("demo", "s001", "pass001");
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // s001's reply has the uid "17", and it is saved in the store.
        assertEquals("17", store.getUserInfo().getUid());
        assertTrue(store.isLogin());
        // Both the app's base and the video engine's base take the chosen platform's domain.
        assertEquals("https://demo.cloudcourse.example", Config.BASE_URL_API);
        assertEquals("https://demo.cloudcourse.example", VideoApiEngine.getInstance().getBaseUrl());
        // The signed-in user is also posted as a sticky UserBean event, so screens created later
        // can read the name.
        assertEquals("张三", EventBus.getDefault().getStickyEvent(UserBean.class).getName());

        // A new LoginActivity with a saved login starts Home and finishes at once.
        Activity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void missingPlatformOrFieldsAndAWrongPasswordShowTheirMessages() throws Exception {
        // Built directly, not through signIn, so no platform is chosen. The screen refuses with
        // "请选择平台信息" even though both fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_numbercode)).setText("s001");
        ((EditText) login.findViewById(R.id.et_password)).setText("pass001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请选择平台信息", ShadowToast.getTextOfLatestToast());

        // An empty password gets the screen's empty-field message and starts nothing.
        Activity empty = JobSupport.signIn("demo", "s001", "");
        assertEquals(login.getString(R.string.et_input_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // A wrong password gets the account-error message, leaves the login screen open and stores
        // no login.
        Activity wrong = JobSupport.signIn("demo", "s001", "wrong");
        assertEquals(login.getString(R.string.tv_error_account), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());
        assertFalse(store.isLogin());
    }

    @Test
    public void replyWithoutTokenOpensActivationAndNoSecureEmailOpensBinding() throws Exception {
        // s003's reply has no token, so the login goes to activation with the user id "19" as an
        // extra.
        Intent activate = shadowOf(JobSupport.signIn("demo", "s003", "init003")).getNextStartedActivity();
        assertEquals(AccActiveBindActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals("19", activate.getStringExtra("user_id"));

        // s002 has no secure email, so the binding screen opens and gets the typed password as an
        // extra.
        Intent bind = shadowOf(JobSupport.signIn("demo", "s002", "pass002")).getNextStartedActivity();
        assertEquals(BindEmailActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("pass002", bind.getStringExtra("password"));
        // Neither activation nor binding leaves a saved login.
        assertFalse(store.isLogin());
    }
}
