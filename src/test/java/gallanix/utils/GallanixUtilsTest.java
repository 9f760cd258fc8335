/*
 * Unit checks for SubstringUtils.substringBetween, JsonUtils.toJson and LogTimer. LogTimer's ticks
 * are driven by advancing the paused main looper's fake clock instead of waiting in real time.
 */
package gallanix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GallanixUtilsTest {

    @Test
    public void substringBetweenGivesNullWhenAMarkerIsMissing() {
        // The result is the text between the start marker and the next end marker after it,
        // untrimmed, so the space after the colon in the second case is kept.
        assertEquals("true", SubstringUtils.substringBetween("a=1&success=true&b=2", "success=", "&"));
        assertEquals(" true", SubstringUtils.substringBetween("{\"id\":1,\"success\": true}", "\"success\":", "}"));
        assertNull(SubstringUtils.substringBetween("{\"id\":1}", "\"success\":", "}"));
        // Both markers must be present; a start with no end after it gives null, not the rest of
        // the string.
        assertNull(SubstringUtils.substringBetween("success=true", "success=", "&"));
    }

    @Test
    public void toJsonWritesNestedMapsListsAndNulls() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("videoLen", "120");
        HashMap<String, Object> video = new HashMap<>();
        video.put("category", "video");
        video.put("data", data);
        ArrayList<Map> list = new ArrayList<>();
        list.add(video);
        HashMap<String, Object> map = new HashMap<>();
        map.put("datalist", list);
        map.put("quality", 10);
        // A null value must still appear as a key written as JSON null. isNull alone would also
        // pass for a missing key, hence the check with has.
        map.put("ccid", null);

        // Parsing the output back with org.json shows that toJson recurses into lists and nested
        // maps, and that quality stays a number.
        JSONObject json = new JSONObject(JsonUtils.toJson(map));
        assertEquals("120", json.getJSONArray("datalist").getJSONObject(0).getJSONObject("data").getString("videoLen"));
        assertEquals(10, json.getInt("quality"));
        assertTrue(json.isNull("ccid") && json.has("ccid"));
    }

    @Test
    public void logTimerTicksEveryFiveSecondsUntilStopped() {
        final int[] ticks = {0};
        LogTimer timer = new LogTimer();
        timer.setOnTickListener(new LogTimer.OnTickListener() {
            @Override
            public void onTick() {
                ticks[0]++;
            }
        });
        timer.start();
        // idleFor moves the fake clock and runs what is due. At 4999 ms nothing has fired. Six
        // seconds later, at 10999 ms, the ticks due at 5000 and 10000 have run, giving 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(0, ticks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, ticks[0]);
        timer.stop();
        // Once stopped, no tick fires even across 20 more seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, ticks[0]);
    }
}
