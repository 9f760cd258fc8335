/*
 * Runs real presenters against a JDK HttpServer on a free loopback port. For the single request
 * each test makes, it records the method and path, and the form-encoded body decoded into a sorted
 * map. The reply's status and body are set per test in replyCode and replyBody before the call.
 * Each test waits with JobSupport.awaitMain until onComplete counts down done, then compares path,
 * form and the events the callback appended.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import static org.junit.Assert.assertEquals;

import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.push.RemindStatusPresenter;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import com.peldavan.mobile.xuetangxcloud.JobSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the presenters send, and how their replies come back, against a local server on the
 * platform's domain.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterRequestTest {

    private HttpServer server;
    private String path;
    /**
     * A TreeMap, so toString lists keys alphabetically and the expected strings do not depend on
     * the order the client sends fields.
     */
    private TreeMap<String, String> form;
    /**
     * replyCode and replyBody are read by the server thread when the request arrives, so they must
     * be set before the call starts.
     */
    private int replyCode;
    private String replyBody;
    /**
     * What the callback reported, compared as one string.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Counted down once, by onComplete, which ends the wait.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getPath leaves out any query string, e.g. "POST /newcloud/api/course/remind".
            path = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            form = new TreeMap<>();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // Splits on & and then on the first =, URL-decoding only the value. An empty body
            // gives one empty piece, which is skipped. Example: username=s001&password=secret
            // gives {password=secret, username=s001}.
            for (String pair : body.toString("UTF-8").split("&")) {
                if (!pair.isEmpty()) {
                    String[] kv = pair.split("=", 2);
                    // A pair without = maps to an empty value.
                    form.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
                }
            }
            byte[] reply = replyBody.getBytes("UTF-8");
            // The reply length is given exactly; a zero-length replyBody would pass 0, which
            // HttpServer takes as a chunked reply.
            exchange.sendResponseHeaders(replyCode, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        UserSession.initSession(RuntimeEnvironment.getApplication());
    }

    private void choosePlatform() {
        GetNewOwnerBean plat = new GetNewOwnerBean();
        plat.setOwner("test-owner");
        plat.setDomain("127.0.0.1:" + server.getAddress().getPort());
        new SPUserUtils(RuntimeEnvironment.getApplication()).savePlatInfo(plat);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void loginPostsTheAccountAndHandsOnA202WithoutToken() throws Exception {
        // built before a platform is chosen, as the login screen does
        LoginPresenter presenter = new LoginPresenter();
        // The platform is saved only after the presenter exists, so this passes only if the
        // presenter picks up the domain when the request is made.
        choosePlatform();
        replyCode = 202;
        // The 202 reply carries a user id but no access_token, so the parsed user's token stays
        // null.
        replyBody = "{\"user_id\":\"17\",\"secure_mobile\":\"\"}";
        // onSuccess receives the HTTP status, which shows whether a 202 is handed on as a success
        // or as an error.
        presenter.login("s001", "secret", "device-1", new DefaultCallbackListener<UserBean>() {
            @Override
            public void onSuccess(int statusCode, UserBean user) {
                events.append("success ").append(statusCode).append(' ').append(user.getUser_id())
                        .append(' ').append(user.getAccess_token());
            }

            @Override
            public void onError(int statusCode, ErrorBean errorBean) {
                events.append("error ").append(statusCode);
            }

            @Override
            public void onComplete(String msg) {
                done.countDown();
            }
        });
        // Condition has a single method, so a lambda can serve as the wait condition.
        JobSupport.awaitMain(() -> done.getCount() == 0);
        assertEquals("POST /api/oauth2/newcloud_access_token", path);
        assertEquals("{device_id=device-1, password=secret, username=s001}", form.toString());
        assertEquals("success 202 17 null", events.toString());
    }

    @Test
    public void courseRemindPostsTheSwitchAndReportsSuccess() throws Exception {
        choosePlatform();
        replyCode = 200;
        replyBody = "{}";
        // The arguments are the device type, the channel id and the remind flag, matching the
        // three form fields checked below.
        new RemindStatusPresenter(RuntimeEnvironment.getApplication()).setCourseRemind("android", "channel-9", "0",
                new CallbackListener<Object>() {
                    @Override
                    public void onSuccess(String tag, Object data) {
                        events.append("success");
                    }

                    @Override
                    public void onError(String tag, Throwable e) {
                        events.append("error");
                    }

                    @Override
                    public void onComplete(String tag) {
                        done.countDown();
                    }
                });
        JobSupport.awaitMain(() -> done.getCount() == 0);
        assertEquals("POST /newcloud/api/course/remind", path);
        assertEquals("{channel_id=channel-9, device_type=android, remind=0}", form.toString());
        // An empty {} body with 200 is enough for this callback to report success.
        assertEquals("success", events.toString());
    }
}
