/*
 * Checks how DefaultCallback, ApiCallback and UrlCallback route a Retrofit reply to their methods.
 * setUp registers fixed replies on a JDK HttpServer, one context per path, and builds three
 * clients from the same Api interface. One converts with Gson, one with NoBodyConverterFactory,
 * and one targets a port that was free a moment earlier, so its calls cannot connect. Each call is
 * enqueued and the test waits on a fresh CountDownLatch counted down by the final callback; next()
 * then takes and clears the recorded events, while data keeps the last bean a callback handed
 * over.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.peldavan.mobile.xuetangxcloud.API.NoBodyConverterFactory;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.model.bean.ResetPassBean;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import com.peldavan.mobile.xuetangxcloud.JobSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * How the callbacks split a reply into success or error, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackSplitTest {

    /**
     * Both methods fetch the same relative path; only the return type differs, and it decides
     * which converted result the callbacks receive.
     */
    interface Api {
        @GET("{path}")
        Call<ResetPassBean> get(@Path("path") String path);

        @GET("{path}")
        Call<NoBodyEntity> getNoBody(@Path("path") String path);
    }

    private HttpServer server;
    private Api api;
    private Api noBodyApi;
    private Api deadApi;
    /** What the callbacks reported, in order. */
    private final List<String> events = new ArrayList<>();
    /**
     * The last result or ErrorBean a callback received, cast by each test to the type it expects.
     */
    private Object data;
    /**
     * Replaced before each call, because a latch cannot be reset once it reaches zero.
     */
    private CountDownLatch done;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/ok", 200, "{\"secemail\":\"a@example.com\"}");
        // An error body in the shape ErrorBean parses, with a code, a message and a description.
        reply("/error", 400, "{\"error_code\":32230,\"message\":\"今日短信次数发送超限\",\"error_description\":\"limit\"}");
        // A non-JSON error body, to see which message the error bean ends up with.
        reply("/html", 502, "<html>bad gateway</html>");
        // A null body means the reply is sent with no body at all.
        reply("/nocontent", 204, null);
        // An empty string is also sent with no body, but with status 200.
        reply("/empty", 200, "");
        reply("/text", 200, "done");
        server.start();
        api = retrofit("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                GsonConverterFactory.create());
        noBodyApi = retrofit("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                NoBodyConverterFactory.create());
        int freePort;
        // Binding port 0 yields a free port, and closing the socket at once leaves nothing
        // listening there, so calls through deadApi are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        deadApi = retrofit("http://127.0.0.1:" + freePort + "/", GsonConverterFactory.create());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void reply(String path, final int code, final String body) {
        server.createContext(path, exchange -> {
            // A null body becomes an empty array, so the write below needs no special case.
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer there is no body, for both a null and an empty string, which a
            // 204 requires; "done" gives length 4.
            exchange.sendResponseHeaders(code, body == null ? -1 : (bytes.length == 0 ? -1 : bytes.length));
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Api retrofit(String baseUrl, retrofit2.Converter.Factory factory) {
        // Only the converter factory differs between the clients; no call adapter is added, so the
        // methods return plain Call objects.
        return new Retrofit.Builder().addConverterFactory(factory).baseUrl(baseUrl).build().create(Api.class);
    }

    /**
     * Creates a fresh latch for this call; the callback records the status code and keeps the
     * result or the ErrorBean in data.
     */
    private <T> DefaultCallback<T> defaultCallback() {
        done = new CountDownLatch(1);
        return new DefaultCallback<T>() {
            @Override
            public void onSuccess(int statusCode, T result) {
                events.add("success " + statusCode);
                data = result;
            }

            @Override
            public void onError(int statusCode, ErrorBean errorBean) {
                events.add("error " + statusCode);
                data = errorBean;
            }

            @Override
            public void onComplete(String msg) {
                events.add("complete");
                done.countDown();
            }
        };
    }

    private void await() throws InterruptedException {
        JobSupport.awaitMain(() -> done.getCount() == 0);
    }

    /**
     * Copies and clears the events, so each assertion sees only what the latest call reported.
     */
    private List<String> next() {
        List<String> seen = new ArrayList<>(events);
        events.clear();
        return seen;
    }

    @Test
    public void defaultCallbackSplitsByStatusAndParsesTheErrorBody() throws Exception {
        api.get("ok").enqueue(this.<ResetPassBean>defaultCallback());
        await();
        assertEquals("[success 200, complete]", next().toString());
        assertEquals("a@example.com", ((ResetPassBean) data).getSecemail());

        api.get("error").enqueue(this.<ResetPassBean>defaultCallback());
        await();
        assertEquals("[error 400, complete]", next().toString());
        ErrorBean error = (ErrorBean) data;
        assertEquals(32230, error.getError_code());
        assertEquals("今日短信次数发送超限", error.getMessage());
        assertEquals("limit", error.getError_description());

        // a body that is no ErrorBean still gives the screens a bean to read the message of
        api.get("html").enqueue(this.<ResetPassBean>defaultCallback());
        await();
        assertEquals("[error 502, complete]", next().toString());
        // The message matches the reason phrase of 502, not the HTML body, which cannot be parsed
        // as an ErrorBean.
        assertEquals("Bad Gateway", ((ErrorBean) data).getMessage());

        deadApi.get("ok").enqueue(this.<ResetPassBean>defaultCallback());
        await();
        // With no reply at all, onError gets status 0 and a non-null message, and onComplete still
        // follows.
        assertEquals("[error 0, complete]", next().toString());
        assertNotNull(((ErrorBean) data).getMessage());
    }

    @Test
    public void noBodyRepliesReachOnSuccess() throws Exception {
        // the live reminder answers 204 and the screen checks the code in onSuccess
        noBodyApi.getNoBody("nocontent").enqueue(this.<NoBodyEntity>defaultCallback());
        await();
        // A 204 has no body, so Retrofit skips the converter and the result is null.
        assertEquals("[success 204, complete]", next().toString());
        assertNull(data);

        noBodyApi.getNoBody("empty").enqueue(this.<NoBodyEntity>defaultCallback());
        await();
        assertEquals("[success 200, complete]", next().toString());
        // An empty 200 body does go through NoBodyConverterFactory and yields an entity whose
        // value is null.
        assertNull(((NoBodyEntity) data).getResponseValue());

        noBodyApi.getNoBody("text").enqueue(this.<NoBodyEntity>defaultCallback());
        await();
        // A text body arrives unparsed as the entity's value.
        assertEquals("done", ((NoBodyEntity) data).getResponseValue());
    }

    @Test
    public void apiCallbackSendsAMissingReplyToOnFailure() throws Exception {
        done = new CountDownLatch(1);
        // ApiCallback has no onComplete, so onFailure ends the wait here, and neither onSuccess
        // nor onError may run.
        deadApi.get("ok").enqueue(new ApiCallback<ResetPassBean>() {
            @Override
            public void onSuccess(int statusCode, ResetPassBean data) {
                events.add("success");
            }

            @Override
            public void onError(int statusCode, ErrorBean errorBean) {
                events.add("error");
            }

            @Override
            public void onFailure(String msg) {
                events.add("failure");
                done.countDown();
            }
        });
        await();
        assertEquals("[failure]", next().toString());
    }

    @Test
    public void urlCallbackNeedsABodyAndReportsTheUrl() throws Exception {
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // One callback object is reused for all four calls; only the latch is replaced before each
        // one.
        UrlCallback<NoBodyEntity> callback = new UrlCallback<NoBodyEntity>() {
            @Override
            public void onSuccess(String url, NoBodyEntity result) {
                // The url argument is the full request URL; stripping the base leaves the path.
                events.add("success " + url.substring(base.length()));
            }

            @Override
            public void onError(String tag, Throwable e) {
                // The tag ends in the request path, so the part after the last slash names the
                // call; an HTTP error is shown by its code, anything else by its exception's
                // class.
                events.add("error " + tag.substring(tag.lastIndexOf('/') + 1) + " "
                        + (e instanceof HttpException ? ((HttpException) e).code() : e.getClass().getSimpleName()));
            }

            @Override
            public void onComplete(String tag) {
                events.add("complete");
                done.countDown();
            }
        };
        done = new CountDownLatch(1);
        noBodyApi.getNoBody("text").enqueue(callback);
        await();
        assertEquals("[success text, complete]", next().toString());

        done = new CountDownLatch(1);
        noBodyApi.getNoBody("nocontent").enqueue(callback);
        await();
        // Unlike DefaultCallback, UrlCallback reports a 204 without a body to onError as an
        // HttpException with code 204.
        assertEquals("[error nocontent 204, complete]", next().toString());

        done = new CountDownLatch(1);
        api.getNoBody("error").enqueue(callback);
        await();
        // Through the Gson client, the 400 reaches onError as an HttpException carrying its code.
        assertEquals("[error error 400, complete]", next().toString());

        done = new CountDownLatch(1);
        deadApi.getNoBody("ok").enqueue(callback);
        await();
        // A refused connection reaches onError as a ConnectException, and onComplete still
        // follows.
        assertEquals("[error ok ConnectException, complete]", next().toString());
    }
}
