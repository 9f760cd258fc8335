/*
 * Tests downloads through HttpEngine and FileDownloader against a loopback server that serves a
 * 10000-byte pattern. The handler reads a Range header's digits as a start offset, replies 206
 * with the rest, and records the header so tests can see what was asked. Recorder captures
 * callback values and whether every callback ran on the main looper. idleUntilDone pumps that
 * looper, because the callbacks are posted there from the download thread.
 */
package netutils.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import netutils.http.RequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
    /**
     * Each byte holds its index cast to a byte, so any misplaced or missing chunk changes the
     * comparison.
     */
    private final byte[] video = new byte[10000];
    private HttpServer server;
    private String base;
    /**
     * Written on the server thread and read by the test, hence volatile; null means the last
     * request had no Range header.
     */
    private volatile String range;

    /** Records the callbacks and the thread they came on. */
    static class Recorder extends RequestCallBack<File> {
        boolean started, done, mainThread = true;
        long count, current;
        File file;
        int errorNo;

        private void check() {
            // ANDed, so a single callback off the main thread leaves the flag false for good.
            mainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onStart() {
            check();
            started = true;
        }

        @Override
        public void onLoading(long count, long current) {
            check();
            this.count = count;
            this.current = current;
        }

        @Override
        public void onSuccess(File file) {
            check();
            this.file = file;
            done = true;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            check();
            this.errorNo = errorNo;
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            range = exchange.getRequestHeaders().getFirst("Range");
            // Strips every non-digit, so "bytes=3000-" becomes 3000. Only open-ended ranges are
            // understood.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The length is the remaining bytes: 10000 - 3000 = 7000 for the resumed case, or all
            // 10000 without a range.
            exchange.sendResponseHeaders(range == null ? 200 : 206, video.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video, from, video.length - from);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void idleUntilDone(Recorder recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Runs queued main-looper tasks every 10 ms for up to 10 s, stopping early once onSuccess
        // or onFailure sets done.
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void resumedDownloadAsksForTheRestAndAppendsIt() throws Exception {
        File target = File.createTempFile("video", ".tmp");
        // Writes the first 3000 bytes up front, so resuming must ask from offset 3000.
        Files.write(target.toPath(), Arrays.copyOf(video, 3000));
        Recorder recorder = new Recorder();
        // true asks to resume from the existing file's length, and the server sees bytes=3000-.
        new HttpEngine().download(base + "/video.mp4", null, target.getAbsolutePath(), true, recorder);
        idleUntilDone(recorder);

        assertEquals("bytes=3000-", range);
        assertTrue(recorder.started);
        assertEquals(target, recorder.file);
        // count and current give the whole file size, the 3000 already there plus the 7000
        // received.
        assertEquals(10000, recorder.count);
        assertEquals(10000, recorder.current);
        assertArrayEquals(video, Files.readAllBytes(target.toPath()));
        assertTrue(recorder.mainThread);
        target.delete();
    }

    @Test
    public void plainDownloadStartsOverAndErrorStatusReachesOnFailure() throws Exception {
        File target = File.createTempFile("trace", ".tmp");
        Files.write(target.toPath(), new byte[]{1, 2, 3});
        Recorder recorder = new Recorder();
        // FileDownloader sends no Range and replaces the 3 old bytes with the full 10000.
        new FileDownloader().download(base + "/video.mp4", target.getAbsolutePath(), recorder);
        idleUntilDone(recorder);
        assertNull(range);
        assertArrayEquals(video, Files.readAllBytes(target.toPath()));

        Recorder missing = new Recorder();
        // No context matches /missing.srt, so HttpServer answers 404. errorNo carries that status
        // and no file is left behind.
        new HttpEngine().download(base + "/missing.srt", target.getAbsolutePath() + ".2", missing);
        idleUntilDone(missing);
        assertEquals(404, missing.errorNo);
        assertFalse(new File(target.getAbsolutePath() + ".2").exists());
        assertTrue(missing.mainThread);
        target.delete();
    }
}
