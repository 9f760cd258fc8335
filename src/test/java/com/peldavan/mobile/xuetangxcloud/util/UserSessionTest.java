/*
 * Checks the login lifetime kept by SPUserUtils and read back through UserSession. setUp stores a
 * platform, and logIn saves a user whose expires_in is in seconds. isLogin compares the stored
 * login timestamp with now; once time is up it clears the user's token and uid but keeps the
 * platform. The store and the UserSession getters read the same preferences, so the test writes
 * through one and reads through the other.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;

import gallanix.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    private Context context;
    private SPUserUtils store;

    @Before
    public void choosePlatform() {
        context = BaseApplication.mContext;
        // an earlier test's screen may have left UserSession reading that test's application
        UserSession.initSession(context);
        store = new SPUserUtils(context);
        GetNewOwnerBean platform = new GetNewOwnerBean();
        platform.setName("Test University");
        platform.setOwner("test-owner");
        platform.setDomain("demo.cloudcourse.example");
        store.savePlatInfo(platform);
    }

    /**
     * The uid and token are fixed so the getters can be compared; only expires_in changes between
     * tests.
     */
    private void logIn(String expiresIn) {
        UserBean user = new UserBean();
        user.setUid("17");
        user.setAccess_token("token-17");
        user.setExpires_in(expiresIn);
        store.saveUserInfo(user);
    }

    @Test
    public void sessionLastsExpiresInSecondsThenLogsOutButKeepsThePlatform() {
        logIn("7200");
        assertTrue(store.isLogin());
        assertEquals("token-17", UserSession.getAccessToken());
        assertEquals("17", UserSession.getUid());
        assertEquals("test-owner", UserSession.getOwner());
        assertEquals("demo.cloudcourse.example", UserSession.getHost());
        // problem pages: a path goes on the platform's host, a full address stays as it is
        assertEquals("http://demo.cloudcourse.example/problem/1",
                PageUrlBuilder.getInstance().buildUrl(context, "/problem/1"));
        assertEquals("https://cdn.example/p/2", PageUrlBuilder.getInstance().buildUrl(context, "https://cdn.example/p/2"));

        long now = System.currentTimeMillis();
        // With expires_in 7200, a login 7190 seconds ago is still valid and one 7201 seconds ago
        // has expired; after that false result the token and uid read empty.
        store.putLong(SPUserUtils.KEY_LOGIN_TIMESTAMP, now - 7190 * 1000L);
        assertTrue(store.isLogin());
        store.putLong(SPUserUtils.KEY_LOGIN_TIMESTAMP, now - 7201 * 1000L);
        assertFalse(store.isLogin());

        assertEquals("", UserSession.getAccessToken());
        assertEquals("", UserSession.getUid());
        // The token is also emptied in the shared user_token preference, not only as UserSession
        // reports it.
        assertEquals("", PreferenceUtils.getPrefString(context, "user_token", "?"));
        assertEquals("demo.cloudcourse.example", UserSession.getDomain());
        assertFalse(store.isLogin());
    }

    @Test
    public void expiresInThatIsNotANumberEndsTheSessionAtOnce() {
        // An empty expires_in is not a number, so the session counts as expired at once.
        logIn("");
        assertFalse(store.isLogin());
        assertEquals("", UserSession.getAccessToken());

        logIn("3600");
        // clearSession logs the user out but leaves the platform's owner in place.
        UserSession.clearSession(context);
        assertFalse(store.isLogin());
        assertEquals("test-owner", UserSession.getOwner());
    }
}
