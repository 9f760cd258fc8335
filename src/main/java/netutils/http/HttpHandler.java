/*
 * Runs one download as an AsyncTask: doInBackground fetches with OkHttp, writes the body to the
 * target file and reports each stage through publishProgress with a numeric flag, and
 * onProgressUpdate turns the flag back into the matching HttpCallback method on the main thread.
 * lastProgressTime is shared between the copy loop and progress to space the onLoading calls.
 */
package netutils.http;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import netutils.core.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url to a file on the executor it is started on. Arguments: url, target path, resume
 * flag. Every callback runs on the main thread; progress flags passed to publishProgress: 1 start,
 * 2 loading (count, current), 3 failure (throwable, code, message), 4 success (file).
 */
public class HttpHandler<T> extends AsyncTask<Object, Object, Object> {
    private final HttpCallback<T> callBack;
    private final OkHttpClient client;
    private long lastProgressTime;

    public HttpHandler(HttpCallback<T> callBack, OkHttpClient client) {
        this.callBack = callBack;
        this.client = client;
    }

    @Override
    protected Object doInBackground(Object... params) {
        File target = new File(String.valueOf(params[1]));
        // Only a Boolean TRUE third argument turns resume on; a missing or other value means a
        // fresh download.
        boolean resume = params.length > 2 && Boolean.TRUE.equals(params[2]);
        publishProgress(1);
        // With resume on, the bytes already on disk are asked for no more.
        long current = resume && target.isFile() ? target.length() : 0;
        Request.Builder request = new Request.Builder().url(String.valueOf(params[0]));
        // An empty or absent file leaves current at 0, so no Range header is sent; a 1000-byte
        // file asks for bytes=1000-.
        if (current > 0) {
            request.header("Range", "bytes=" + current + "-");
        }
        try (Response response = client.newCall(request.build()).execute()) {
            // A 416 on a resumed request usually means the file is already complete.
            if (!response.isSuccessful()) {
                String message = "response status error code:" + response.code();
                publishProgress(3, new Exception(message), response.code(), message);
                return null;
            }
            // A 200 instead of 206 carries the whole file, so it is written from the start.
            if (response.code() != 206) {
                current = 0;
            }
            ResponseBody body = response.body();
            // Total counts the bytes already on disk: 1000 kept plus a 206 body of 500 gives 1500,
            // and an unknown length gives -1.
            long total = body.contentLength() < 0 ? -1 : current + body.contentLength();
            // Starting the clock here means the first intermediate onLoading waits a full
            // getRate() interval.
            lastProgressTime = SystemClock.uptimeMillis();
            InputStream is = body.byteStream();
            // Appends only when resuming from a 206; otherwise the file is truncated and written
            // from byte 0.
            try (FileOutputStream fos = new FileOutputStream(target, current > 0)) {
                byte[] buffer = new byte[4096];
                int numread;
                // Cancelling stops the loop, and AsyncTask drops publishProgress calls after
                // cancel, so no success or failure reaches the callback.
                while (!isCancelled() && (numread = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, numread);
                    current += numread;
                    progress(total, current, false);
                }
            }
            progress(total, current, true);
            publishProgress(4, target);
        } catch (Exception e) {
            // Connection, read and write errors are all reported with code 0 and the exception's
            // message.
            publishProgress(3, e, 0, e.getMessage());
        }
        return null;
    }

    /**
     * Intermediate updates go out at most once per getRate() ms; the final one always goes out.
     */
    private void progress(long total, long current, boolean isComplete) {
        if (!callBack.isProgress()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // With the default 1000 ms, reads at 400 ms and 900 ms after the last update send nothing,
        // and one at 1000 ms does.
        if (isComplete || now - lastProgressTime >= callBack.getRate()) {
            lastProgressTime = now;
            publishProgress(2, total, current);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onProgressUpdate(Object... values) {
        switch ((Integer) values[0]) {
            case 1:
                callBack.onStart();
                break;
            case 2:
                // publishProgress boxed the longs as Long and case 3's code as Integer, so these
                // casts match.
                callBack.onLoading((Long) values[1], (Long) values[2]);
                break;
            case 3:
                callBack.onFailure((Throwable) values[1], (Integer) values[2], (String) values[3]);
                break;
            case 4:
                callBack.onSuccess((T) values[1]);
                break;
        }
    }
}
