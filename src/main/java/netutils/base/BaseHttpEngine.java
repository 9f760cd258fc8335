/*
 * Plain HttpURLConnection GET requests with 10-second timeouts, sent with an HttpHeader's non-null
 * entries. request runs on the shared AsyncTask thread pool and hands the status, body and url to
 * an HttpCallback on the main looper; requestSync blocks its caller and returns the body or null.
 * Both open the connection through open and turn the body into UTF-8 text through read.
 */
package netutils.base;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import netutils.engine.HttpCallback;
import netutils.http.HttpHeader;

/**
 * GET requests carrying an HttpHeader's entries as HTTP headers.
 */
public class BaseHttpEngine {

    /**
     * 异步请求: runs in the background and calls back on the main thread with the url as the third
     * argument; non-2xx answers and failed connections (code 0) go to onFailure.
     */
    public void request(final String url, final HttpHeader header, final HttpCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when connecting or getResponseCode throws, so onFailure receives 0 for
                // no answer.
                int code = 0;
                String body;
                try {
                    HttpURLConnection connection = open(url, header);
                    code = connection.getResponseCode();
                    // Bodies of 4xx and 5xx answers come from the error stream, so onFailure still
                    // gets the server's text, e.g. a 404 page.
                    body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                } catch (IOException e) {
                    // A 2xx whose body could not be read becomes 0 so it goes to onFailure; an
                    // error code read before the failure, e.g. 500, is kept.
                    if (code >= 200 && code < 300) {
                        code = 0;
                    }
                    // String.valueOf turns a null message into the text "null" rather than a null
                    // body.
                    body = String.valueOf(e.getMessage());
                }
                final int rc = code;
                final String resp = body;
                // Posting to the main looper lets callbacks touch views; the post happens only
                // after the background work ends.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (rc >= 200 && rc < 300) {
                            callback.onSuccess(rc, resp, url);
                        } else {
                            callback.onFailure(rc, resp, url);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步访问: the body of a 2xx answer, else null.
     */
    public String requestSync(String url, HttpHeader header) {
        try {
            HttpURLConnection connection = open(url, header);
            try {
                int code = connection.getResponseCode();
                // A non-2xx answer gives null without reading its body, the same result as a
                // thrown IOException.
                return code >= 200 && code < 300 ? read(connection.getInputStream()) : null;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private HttpURLConnection open(String url, HttpHeader header) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.getHeaders().entrySet()) {
                // A header whose value is not known yet (e.g. before login) is left out.
                if (entry.getValue() != null) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        return connection;
    }

    private static String read(InputStream is) throws IOException {
        // getErrorStream can return null when there is no error body; that becomes "".
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int numread;
            while ((numread = is.read(buffer)) != -1) {
                out.write(buffer, 0, numread);
            }
        } finally {
            is.close();
        }
        return out.toString("UTF-8");
    }
}
