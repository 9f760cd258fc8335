/*
 * Checks that logged events reach the logs list in StandInServer's state. Each entry there carries
 * uid, owner, uuid and the uploaded lines, and every line is a JSON event with event and page
 * fields. setUp waits for any upload left from an earlier test, starts the server and resets the
 * shared upload strategy. The first test drives real screens; the second writes events directly
 * and shifts the stored last-upload time to probe the interval.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.view.fragment.MyPage;

import config.bean.Config;

import log.engine.LogBean;
import log.engine.LogUploadTest;
import log.engine.UploadLogStrategyBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gallanix.utils.PreferenceUtils;
import standin.StandInServer;

/**
 * Page and click events (BaseLogActivity, LogRecorder) go to the log file and, when the upload
 * interval has passed, zipped to the log host (Config's API base, the platform's domain after login).
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviourLogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // An upload still running from an earlier test would otherwise land in this test's logs
        // list.
        LogUploadTest.awaitEarlierUpload();
        JobSupport.startServer();
        // the app never fetches a strategy: 30 KB files, every 180 s (other tests change these shared values)
        UploadLogStrategyBean.getInstance().setUploadLogStrategyBean(false, false, 0, null, null);
        LogBean.SAVE = false;
    }

    @Test
    public void pageEventsOfTheScreensReachTheLogHost() throws Exception {
        MyPage.open("demo", "s001", "pass001");
        JobSupport.awaitMain(() -> StandInServer.state().getAsJsonArray("logs").size() > 0);
        JsonObject upload = StandInServer.state().getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals("17", upload.get("uid").getAsString());
        assertEquals("demo", upload.get("owner").getAsString());
        // the page events of the home screen's first tab and of My page, as many as filled the first 1 KB
        assertTrue(pages(upload), pages(upload).matches("onLoad (Learn|Account)(, onLoad (Learn|Account))+"));
        // the device was registered with the uuid the logs carry
        JobSupport.awaitMain(() -> StandInServer.state().getAsJsonArray("devices").size() > 0);
        assertEquals(upload.get("uuid"), StandInServer.state().getAsJsonArray("devices").get(0).getAsJsonObject().get("uuid"));
    }

    @Test
    public void uploadsAgainOnlyAfterTheInterval() throws Exception {
        Config.setDomin("demo.cloudcourse.example");
        PreferenceUtils.setPrefBoolean(context, "uploadUUIDSucc", true);
        JsonArray logs = StandInServer.state().getAsJsonArray("logs");
        // the first upload is due at once: the log file is moved to the cache folder until that holds 1 KB
        LogUploadTest.saveEvents("First", 2);
        // Waiting for the stored last-upload time as well makes the interval below count from this
        // upload.
        JobSupport.awaitMain(() -> logs.size() == 1 && PreferenceUtils.getPrefLong(context, "sp_last_upload_log_time", 0) > 0);
        assertEquals("onClick First, onClick First", pages(logs.get(0).getAsJsonObject()));

        LogUploadTest.saveEvents("Early", 2);
        // The Early events stay unsent through this second of looper work, because 180 s have not
        // passed since the first upload.
        idle(1000);
        assertEquals(1, logs.size());

        // 181 seconds back is just past the 180 s interval, so the next saved event triggers an
        // upload.
        PreferenceUtils.setPrefLong(context, "sp_last_upload_log_time", System.currentTimeMillis() - 181 * 1000);
        LogUploadTest.saveEvents("Due", 1);
        JobSupport.awaitMain(() -> logs.size() == 2);
        // The second upload carries the held Early events followed by Due, in file order.
        assertEquals("onClick Early, onClick Early, onClick Due", pages(logs.get(1).getAsJsonObject()));
    }

    /** "event page" of each line of an upload, in file order. */
    private static String pages(JsonObject upload) {
        // Yields for example "onClick First, onClick First", with a separator before every item
        // but the first.
        StringBuilder out = new StringBuilder();
        for (JsonElement line : upload.getAsJsonArray("lines")) {
            JsonObject event = JsonParser.parseString(line.getAsString()).getAsJsonObject();
            out.append(out.length() == 0 ? "" : ", ").append(event.get("event").getAsString()).append(' ').append(event.get("page").getAsString());
        }
        return out.toString();
    }

    private static void idle(long millis) throws InterruptedException {
        // Asserts nothing: it runs the main looper every 50 ms for the whole span, so any upload
        // wrongly due has the chance to happen.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
