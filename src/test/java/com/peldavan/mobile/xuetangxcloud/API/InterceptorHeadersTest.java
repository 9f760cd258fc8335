/*
 * Checks, as the receiving server sees it, which headers each ApiClient factory's interceptor adds
 * to a request. setUp starts a JDK HttpServer on a free loopback port whose one handler records
 * the request headers in seen and answers 200 with an empty JSON object. It then saves a platform
 * whose domain is that host and port, which is where the clients are expected to send requests.
 * Each test saves a user through login, runs one request with a blocking execute() and reads seen
 * afterwards, so seen always holds the request just sent.
 */
package com.peldavan.mobile.xuetangxcloud.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peldavan.mobile.xuetangxcloud.API.interceptor.RetrofitSessionInterceptor;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The headers each client's interceptor adds, as a local server on the platform's domain sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorHeadersTest {

    private HttpServer server;
    /**
     * Replaced by every request the server handles, so each assertion reads only the latest call's
     * headers.
     */
    private Headers seen;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back through
        // getAddress() when the platform is saved.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen = exchange.getRequestHeaders();
            byte[] reply = "{}".getBytes("UTF-8");
            // A fixed, non-zero length is declared, so the client can read a complete reply and
            // execute() returns.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();

        // The session is re-initialised on this test's application, because statics left by an
        // earlier test in the same JVM can still name another application.
        UserSession.initSession(RuntimeEnvironment.getApplication());
        GetNewOwnerBean plat = new GetNewOwnerBean();
        plat.setOwner("test-owner");
        plat.setDomain("127.0.0.1:" + server.getAddress().getPort());
        new SPUserUtils(RuntimeEnvironment.getApplication()).savePlatInfo(plat);
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges; the static application token
        // is cleared so it cannot leak into later tests.
        server.stop(0);
        BaseApplication.setAccessToken(null);
    }

    /**
     * Saves a user bean carrying only this access token, as the stored session a sign-in would
     * leave.
     */
    private void login(String token) {
        UserBean user = new UserBean();
        user.setAccess_token(token);
        new SPUserUtils(RuntimeEnvironment.getApplication()).saveUserInfo(user);
    }

    @Test
    public void defaultClientSendsOwnerAndTheSessionTokenElseTheApplicationOne() throws Exception {
        login("user-token");
        // The default client must send both the owner from the saved platform and a Bearer header
        // built from the saved user's token.
        ApiClient.createDefaultApi().getCourseModules().execute();
        assertEquals("test-owner", seen.getFirst("owner"));
        assertEquals("Bearer user-token", seen.getFirst("Authorization"));

        // before the user is saved (e-mail binding after the first login) the token comes from
        // BaseApplication
        login("");
        BaseApplication.setAccessToken("app-token");
        // The no-body client is expected to follow the same token rule, so the fallback is checked
        // through a second factory.
        ApiClient.createNoBodyApi().setSecureEmail(new java.util.HashMap<String, String>()).execute();
        assertEquals("Bearer app-token", seen.getFirst("Authorization"));
    }

    @Test
    public void ownerAndSessionClientsSendNoToken() throws Exception {
        login("user-token");
        // The converter client sends owner and Connection: close but no Authorization, even though
        // a user token is saved.
        ApiClient.createConverterApi().changePassword(new java.util.HashMap<String, String>()).execute();
        assertEquals("test-owner", seen.getFirst("owner"));
        assertEquals("close", seen.getFirst("Connection"));
        assertNull(seen.getFirst("Authorization"));

        // The session id is a static on RetrofitSessionInterceptor, so it is set before the call;
        // the session client sends it as sessionid and leaves out both owner and token.
        RetrofitSessionInterceptor.setSession("captcha-session");
        ApiClient.createSessionApi().getCourseModules().execute();
        assertEquals("captcha-session", seen.getFirst("sessionid"));
        assertEquals("close", seen.getFirst("Connection"));
        assertNull(seen.getFirst("owner"));
        assertNull(seen.getFirst("Authorization"));
    }
}
