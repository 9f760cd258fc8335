/*
 * Robolectric tests of VideoUtils.convertCCID, which reports to a Handler; the test records each
 * message as its what code plus any object. Download records are keyed by course id and source
 * joined with '#', so the local cases seed that table first, and the last case waits on a
 * background lookup.
 */
package com.peldavan.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldavan.mediaplayer.bean.TableDownloadBean;
import com.peldavan.mediaplayer.utils.SDUtils;
import com.peldavan.net.engine.VideoApiEngine;

import db.utils.BaseDbBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import netutils.http.HttpHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where the player's source comes from: a finished download, an http URL as it is, or a video id looked up at
 * https://baseHost/api/v2/video/{id}/{quality}.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {

    private Application app;
    private final List<String> messages = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Records e.g. "117 /path", or just "120" when the message carries no object.
            messages.add(msg.what + (msg.obj == null ? "" : " " + msg.obj));
        }
    };

    @Before
    public void openDatabase() {
        app = RuntimeEnvironment.getApplication();
        BaseDbBean.setDBConfig("xuetangcloud.db", 3);
        BaseDbBean.init(app, TableDownloadBean.class);
    }

    /** The download record as the app's downloads write it (the player only reads it). */
    private static void downloaded(String uniqueId, String path) {
        com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean bean =
                new com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean();
        bean.uniqueId = uniqueId;
        bean.path = path;
        bean.downloadStatus = 2;
        bean.insert(true, TableDownloadBean.UNIQUE_ID, uniqueId);
    }

    private List<String> convert(boolean downloadPlayer, String source) {
        messages.clear();
        // Course "c1" here matches the "c1#" prefix of the seeded records.
        VideoUtils.convertCCID(app, downloadPlayer, source, handler, 10, "c1", new HttpHeader());
        // Idling once delivers every message posted so far, so the list is complete for the local
        // cases.
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void aDownloadedFileComesFirstThenAnHttpUrlThenTheIdIsLookedUp() throws Exception {
        File video = SDUtils.getSDFile(VideoUtils.TRACE_PATH, "cc1.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        downloaded("c1#cc1", video.getAbsolutePath());
        // An existing downloaded file wins: one message, 117, with its path.
        assertEquals("[117 " + video.getAbsolutePath() + "]", convert(false, "cc1").toString());

        // an http URL is keyed by its hash; its file is gone: "bad local video", then the URL itself,
        // except in the downloads player, which stops there
        String url = "http://media.example/v1.mp4";
        // An http source is keyed by url.hashCode(), not by the url text.
        downloaded("c1#" + url.hashCode(), new File(video.getParent(), "gone.mp4").getAbsolutePath());
        assertEquals("[120, 107 " + url + "]", convert(false, url).toString());
        // The downloads player gets only 120, with no fallback to the url.
        assertEquals("[120]", convert(true, url).toString());

        // an id without a download is looked up; no server answers here, so the player is told the source failed
        VideoApiEngine.getInstance().setBaseHost("127.0.0.1:1");
        messages.clear();
        VideoUtils.convertCCID(app, false, "cc2", handler, 10, "c1", new HttpHeader());
        long end = System.currentTimeMillis() + 10000;
        // The lookup answers from another thread, so the looper is idled repeatedly for up to 10 s
        // until the first message arrives.
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only the code is compared, since any object text after the space depends on the error.
        assertEquals("113", messages.get(0).split(" ")[0]);
    }
}
