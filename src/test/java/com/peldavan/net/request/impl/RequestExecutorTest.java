package com.peldavan.net.request.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldavan.net.engine.VideoApiEngine;
import com.peldavan.net.listener.ActivityCallback;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import netutils.http.HttpHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The video source lookup (https://baseHost/api/v2/video/{id}/{quality}) against a local TLS
 * server that uses the stand-in server's key, which names 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {
    private HttpsServer server;
    private SSLSocketFactory previousFactory;

    /**
     * Records in one string which callback fired and with what, so a single assertion tells
     * sources, status and error replies apart; if several fired, the last one wins.
     */
    static class Recorder extends ActivityCallback {
        String result;

        @Override
        public void onSources(ArrayList<String> list, String url) {
            result = "sources " + list;
        }

        @Override
        public void onStatus(int status, String msg, String url) {
            result = "status " + status + " " + msg;
        }

        @Override
        public void showError(int code, String msg, String url) {
            result = "error " + code;
        }
    }

    @Before
    public void startServer() throws Exception {
        // the stand-in server's key, which the test JVM trusts (surefire's argLine)
        SSLContext context = StandInServer.sslContext();

        // Port 0 lets the system choose a free port, which getAddress reads back when the base
        // host is set.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/api/v2/video/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Both headers must match for v1 to return sources; a missing or wrong header falls
            // through to the 404 reply.
            boolean signedIn = "7".equals(exchange.getRequestHeaders().getFirst("uid"))
                    && "plat".equals(exchange.getRequestHeaders().getFirst("owner"));
            String reply;
            int code = 200;
            if (path.endsWith("/v1/20") && signedIn) {
                reply = "{\"sources\":[\"http://media.example/v1-high.mp4\",\"http://media.example/v1.mp4\"]}";
            } else if (path.endsWith("/broken/20")) {
                reply = "<html>";
            } else {
                code = 404;
                reply = "{\"status\":404,\"msg\":\"视频不存在\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The old factory is kept so that @After can restore it, because the default factory is
        // shared by the whole JVM.
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        VideoApiEngine.getInstance().setBaseHost("127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        server.stop(0);
    }

    /**
     * Sends the request with the two identity headers and a null access_token, then idles the main
     * looper every 10 ms for up to 10 seconds until a callback sets the result; on timeout it
     * returns null.
     */
    private static String lookUp(String videoId) throws InterruptedException {
        HttpHeader header = new HttpHeader();
        header.addHeader("uid", "7");
        header.addHeader("owner", "plat");
        header.addHeader("access_token", null);
        Recorder recorder = new Recorder();
        new RequestExecutor().request(header, videoId, 20, recorder);
        long end = System.currentTimeMillis() + 10000;
        while (recorder.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return recorder.result;
    }

    @Test
    public void sourcesStatusAndUnreadableReplyReachTheirCallbacks() throws Exception {
        assertEquals("sources [http://media.example/v1-high.mp4, http://media.example/v1.mp4]", lookUp("v1"));
        assertEquals("status 404 视频不存在", lookUp("v2"));
        // A 200 reply that is not JSON reaches showError with code 700, while a 404 JSON body
        // reaches onStatus with its status and msg.
        assertEquals("error 700", lookUp("broken"));

        HttpHeader header = new HttpHeader();
        header.addHeader("uid", "7");
        header.addHeader("owner", "plat");
        // The synchronous call returns the reply body for v1, which names the high-quality source,
        // and null for the 404.
        assertTrue(VideoApiEngine.getInstance().requestVideoSync(header, "v1", 20).contains("v1-high.mp4"));
        assertEquals(null, VideoApiEngine.getInstance().requestVideoSync(header, "v2", 20));
    }
}
