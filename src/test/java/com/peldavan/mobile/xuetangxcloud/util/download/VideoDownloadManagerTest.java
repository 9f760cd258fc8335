/*
 * Runs DownloadGroup's queue end to end against an in-process HTTPS server. The lookup context
 * answers with a JSON source list pointing at /media/{ccid}.mp4. The media context sends the first
 * 5000 of 20000 bytes, blocks on the gate latch and then, unless cut is set, sends the rest. The
 * tests open the gate or set cut to decide when a transfer finishes or breaks off, and read the
 * recorded lists to see what the app asked for.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.net.engine.VideoApiEngine;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import gallanix.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The download queue (DownloadGroup over VideoDownloadManager and DownloadManager2) against a local
 * TLS server that answers the video source lookup and serves the files, holding each file after
 * its first 5000 bytes until the test lets it go on (or cuts it off).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadManagerTest {
    /**
     * Each byte is i * 7 cut to a byte, so the file on disk is compared against known,
     * position-dependent content rather than zeros.
     */
    private final byte[] video = new byte[20000];
    /**
     * Copy-on-write lists, because server pool threads add to them while the test thread reads.
     * lookups holds ccid/quality, fetches holds the media ccids in arrival order, and ranges holds
     * each ccid with its Range header.
     */
    private final List<String> lookups = new CopyOnWriteArrayList<>();
    private final List<String> fetches = new CopyOnWriteArrayList<>();
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Volatile, and replaced by a fresh latch when a test needs a second hold, since a
     * counted-down latch stays open.
     */
    private volatile CountDownLatch gate = new CountDownLatch(1);
    /**
     * When set, a released response ends after its first chunk instead of sending the rest.
     */
    private volatile boolean cut;
    private HttpsServer server;
    private SSLSocketFactory previousFactory;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 7);
        }
        // the stand-in server's key, which the test JVM trusts (surefire's argLine)
        SSLContext context = StandInServer.sslContext();

        // Port 0 lets the system pick a free port, which is read back into host.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        final String host = "127.0.0.1:" + server.getAddress().getPort();
        // /api/v2/video/{ccid}/{quality}
        server.createContext("/api/v2/video/", exchange -> {
            // For /api/v2/video/a/20 the split gives "", api, v2, video, a, 20, so index 4 is the
            // ccid and index 5 the quality.
            String[] path = exchange.getRequestURI().getPath().split("/");
            lookups.add(path[4] + "/" + path[5]);
            byte[] reply = ("{\"sources\":[\"https://" + host + "/media/" + path[4] + ".mp4\"]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/media/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(7).replace(".mp4", "");
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Stripping the non-digits from bytes=5000- leaves 5000; with no header the transfer
            // starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ranges.add(name + " " + range);
            fetches.add(name);
            try (OutputStream out = exchange.getResponseBody()) {
                exchange.sendResponseHeaders(range == null ? 200 : 206, video.length - from);
                // From offset 0 the first chunk is bytes 0 to 4999. On a resume from 5000, first
                // equals from, so nothing goes out before the gate and the remainder follows once
                // it opens.
                int first = Math.max(from, Math.min(5000, video.length));
                out.write(video, from, first - from);
                out.flush();
                // The wait is bounded, so a test that never opens the gate still lets the handler
                // finish.
                gate.await(10, TimeUnit.SECONDS);
                if (!cut) {
                    out.write(video, first, video.length - first);
                }
            } catch (IOException | InterruptedException e) {
                // the app stopped reading (pause or delete)
            }
            exchange.close();
            // Counted only after the exchange closes, so served tells the test when a cut transfer
            // has ended on the server side.
            served.incrementAndGet();
        });
        // A cached pool lets several held responses wait on the gate at the same time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        VideoApiEngine.getInstance().setBaseHost(host);
    }

    @After
    public void stopServer() {
        // Releases any handler still waiting before the server stops.
        gate.countDown();
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        server.stop(0);
    }

    private static TableDownloadBean bean(String ccId) {
        TableDownloadBean bean = new TableDownloadBean();
        bean.ccId = ccId;
        bean.courseId = "c1";
        bean.uniqueId = "c1#" + ccId;
        return bean;
    }

    /**
     * Runs queued main-looper work every 10 ms until the condition holds or ten seconds pass, then
     * asserts it, so a timeout fails the test instead of hanging.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void twoDownloadsRunAtOnceAndTheThirdWaitsInTheQueue() throws Exception {
        // no quality on the beans: the "down_xxh" setting asks for the high one
        PreferenceUtils.setPrefBoolean(BaseApplication.mContext, ContantUtils.DOWN_XXH, true);
        final TableDownloadBean a = bean("a"), b = bean("b"), c = bean("c");
        DownloadGroup group = new DownloadGroup();
        group.addBean(a);
        group.addBean(b);
        group.addBean(c);
        group.startDownload();
        final VideoDownloadManager manager = VideoDownloadManager.getInstance();
        assertTrue(manager.isInTask("a") && manager.isInTask("b") && manager.isInTask("c"));

        // The gate is closed, so a and b each hold a connection after 5000 bytes.
        idleUntil(() -> fetches.size() == 2 && a.downloadStatus == 0 && b.downloadStatus == 0);
        // Gives the queue time to start c wrongly before checking that c is still waiting.
        Thread.sleep(300);
        assertFalse(fetches.contains("c"));
        assertEquals(DownloadStatus.INQUEUQ.getValue(), c.downloadStatus);
        assertEquals(DownloadStatus.DOWNLAODING, group.getAggregateStatus());

        gate.countDown();
        // Opening the gate finishes a and b, which frees a slot for c; c's own response then
        // passes the open gate without stopping.
        idleUntil(() -> a.downloadStatus == 2 && b.downloadStatus == 2 && c.downloadStatus == 2);
        assertEquals("c", fetches.get(2));
        // Quality 20 in the lookups shows that the DOWN_XXH preference chose the high quality for
        // beans that carry none.
        assertTrue(lookups.contains("a/20") && lookups.contains("c/20"));
        assertFalse(manager.isInTask("a") || manager.isInTask("b") || manager.isInTask("c"));
        assertEquals(DownloadStatus.COMPLETE, group.getAggregateStatus());
        assertArrayEquals(video, Files.readAllBytes(new File(c.path).toPath()));
        assertEquals(video.length, c.videoFileSize);
    }

    @Test
    public void pausedDownloadResumesFromTheBytesOnDiskAndDeleteRemovesRowAndFile() throws Exception {
        final TableDownloadBean d = bean("d");
        d.quality = 10;
        DownloadGroup group = new DownloadGroup();
        group.addBean(d);
        group.startDownload();
        // Waits until at least the first 5000 bytes are on disk, so the resume has a known offset.
        idleUntil(() -> d.downloadStatus == 0 && new File(d.path).length() >= 5000);

        group.pauseDownload();
        assertFalse(VideoDownloadManager.getInstance().isInTask("d"));
        assertEquals(DownloadStatus.PAUSE, group.getAggregateStatus());
        // Setting cut before opening the gate ends the held response after its first chunk. served
        // reaching 1 shows the old connection is finished before the download restarts.
        cut = true;
        gate.countDown();
        idleUntil(() -> served.get() == 1);
        cut = false;

        group.startDownload();
        idleUntil(() -> d.downloadStatus == 2);
        // The second media request asks from 5000, the length already on disk, and the source is
        // looked up again with the bean's own quality 10.
        assertEquals("d bytes=5000-", ranges.get(1));
        assertEquals("d/10", lookups.get(1));
        assertArrayEquals(video, Files.readAllBytes(new File(d.path).toPath()));

        // The first latch is already open, so a new one is needed to hold e's transfer.
        gate = new CountDownLatch(1);
        final TableDownloadBean e = bean("e");
        DownloadGroup deleted = new DownloadGroup();
        deleted.addBean(e);
        deleted.startDownload();
        idleUntil(() -> e.downloadStatus == 0 && new File(e.path).length() >= 5000);
        deleted.deleteDownload();
        cut = true;
        gate.countDown();
        // Deleting removes the task, the partial file and the table row for cc_id e.
        assertFalse(VideoDownloadManager.getInstance().isInTask("e"));
        assertFalse(new File(e.path).exists());
        assertEquals(0, new TableDownloadBean().query(null, "cc_id= ?", new String[]{"e"}, null, null, null).size());
    }
}
