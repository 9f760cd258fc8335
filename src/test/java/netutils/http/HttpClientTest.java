/*
 * Checks how HttpClient encodes requests and reports results, against a loopback server that keeps
 * the method, raw query, content type and body of the last request. On POST, text and JSON params
 * go into a URL-encoded form body; string params go into the query on GET. A file param turns the
 * POST into a multipart upload. Results are asserted as soon as each call returns, so the callback
 * has already run by then. A 500 reply and a refused connection both reach onFailure, the refused
 * one with code 0.
 */
package netutils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import netutils.engine.HttpCallback;
import netutils.httpclient.core.ParameterList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    /** What the server last saw: method, query, content type and body. */
    private String method, query, contentType, body;

    static class Result extends HttpCallback {
        boolean success;
        /**
         * Stays -1 until a callback sets it, which tells "no callback" apart from the 0 a failed
         * connection gives.
         */
        int code = -1;
        String response;

        @Override
        public void onSuccess(int statusCode, String response, String message) {
            success = true;
            code = statusCode;
            this.response = response;
        }

        @Override
        public void onFailure(int statusCode, String response, String message) {
            code = statusCode;
            this.response = response;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single catch-all context: /fail answers 500 with a JSON error, and every other path
        // answers 200 with success true.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read fully before the reply is sent; for a GET it is empty.
                body = new String(readAll(in), StandardCharsets.UTF_8);
            }
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            byte[] reply = (fail ? "{\"status\":500,\"msg\":\"busy\"}" : "{\"success\": true}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Reads to the end of the stream in 4 KB chunks.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void postSendsFormFieldsAndGetSendsQueryString() {
        ParameterList params = HttpClient.getInstance().newParams();
        params.add(new ParameterList.TextParam("uuid", "u 1"));
        params.add(new ParameterList.JsonParam("data", "{\"a\":1}"));
        Result result = new Result();
        HttpClient.getInstance().post(base + "/api/v2/device", params, result);
        assertTrue(result.success);
        assertEquals("{\"success\": true}", result.response);
        assertEquals("POST", method);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        // The space becomes %20 rather than +, the JSON's braces, quotes and colon are
        // percent-encoded, and the fields keep the order they were added in.
        assertEquals("uuid=u%201&data=%7B%22a%22%3A1%7D", body);

        // A list made by HttpEngine's newParams is accepted by HttpClient too.
        ParameterList query = HttpEngine.getInstance().newParams();
        query.add(new ParameterList.StringParam("uid", "7"));
        HttpClient.getInstance().get(base + "/strategy", query, result = new Result());
        assertTrue(result.success);
        assertEquals("GET", method);
        // this.query is needed because the local list named query hides the field.
        assertEquals("uid=7", this.query);
    }

    @Test
    public void postWithFileIsMultipartUpload() throws Exception {
        File zip = File.createTempFile("logdata", ".zip");
        Files.write(zip.toPath(), "PK-zip-bytes".getBytes(StandardCharsets.UTF_8));
        ParameterList params = HttpClient.getInstance().newParams();
        // A TextParam becomes its own form-data part alongside the file part.
        params.add(new ParameterList.TextParam("Authorization", "Bearer t0k"));
        params.add(new ParameterList.FileParam("file", zip));
        Result result = new Result();
        HttpClient.getInstance().post(base + "/api/v2/logs", params, result);
        assertTrue(result.success);
        assertTrue(contentType.startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"Authorization\"") && body.contains("Bearer t0k"));
        // The file part carries the file's own name as its filename.
        assertTrue(body.contains("name=\"file\"; filename=\"" + zip.getName() + "\""));
        assertTrue(body.contains("PK-zip-bytes"));
        zip.delete();
    }

    @Test
    public void errorAnswerAndUnreachableServerReachOnFailure() throws Exception {
        Result result = new Result();
        // A 500 reply goes to onFailure with its status code and body intact.
        HttpClient.getInstance().post(base + "/fail", HttpClient.getInstance().newParams(), result);
        assertEquals(false, result.success);
        assertEquals(500, result.code);
        assertEquals("{\"status\":500,\"msg\":\"busy\"}", result.response);

        int closedPort;
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        HttpClient.getInstance().get("http://127.0.0.1:" + closedPort + "/", HttpClient.getInstance().newParams(), result = new Result());
        assertEquals(false, result.success);
        // With no response at all, the code passed to onFailure is 0.
        assertEquals(0, result.code);
    }
}
