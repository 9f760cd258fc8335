/*
 * Loads an SRT file written to the trace folder and checks which caption each millisecond time
 * gives.
 */
package com.peldavan.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavan.mediaplayer.utils.SDUtils;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitleTrackTest {

    @Test
    public void anSrtFileGivesTheCaptionShownAtEachTime() throws Exception {
        // The file starts with a byte-order mark, uses CRLF line endings, and its last cue writes
        // the milliseconds after a dot instead of a comma.
        String srt = "\uFEFF1\r\n00:00:01,000 --> 00:00:03,500\r\n第一句\r\n\r\n"
                + "2\r\n00:00:04,000 --> 00:01:02,000\r\n<i>second</i>\r\nline two\r\n\r\n"
                + "3\r\n01:00:00.000 --> 01:00:01.000\r\nlast\r\n";
        FileOutputStream out = new FileOutputStream(SDUtils.getSDFile(VideoUtils.TRACE_PATH, "42.srt"));
        out.write(srt.getBytes("UTF-8"));
        out.close();

        SubtitleTrack track = new SubtitleTrack();
        assertTrue(track.load(VideoUtils.TRACE_PATH, "42.srt"));
        assertTrue(track.isLoaded());
        // Starts are inclusive: 999 ms comes before the first cue at 1000, and 3800 falls in the
        // gap between 3500 and 4000.
        assertEquals("", track.getCaption(999));
        assertEquals("第一句", track.getCaption(1000));
        assertEquals("", track.getCaption(3800));
        assertEquals("<i>second</i><br>line two", track.getCaption(61000));
        // 01:00:00.000 is 3600000 ms, so 3600500 lands inside the last cue.
        assertEquals("last", track.getCaption(3600500));

        assertFalse(track.load(VideoUtils.TRACE_PATH, "missing.srt"));
        // A failed load leaves the track unloaded even after an earlier success.
        assertFalse(track.isLoaded());
    }
}
