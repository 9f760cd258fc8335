/*
 * Pins the JVM default zone to Asia/Shanghai (UTC+8) around each test, so the server's UTC
 * timestamps convert to fixed local strings. It then checks every display format and the
 * comparisons made against the current time.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    /**
     * setDefault is JVM-wide, so the earlier zone is kept here and put back after each test to
     * leave other test classes unaffected.
     */
    private TimeZone saved;

    @Before
    public void useBeijingTime() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void serverUtcDatesShowInLocalTimeInEveryScreenFormat() {
        // the zone forms the server sends all name the same instant
        assertEquals("2018-07-25 21:18", TimeUtils.date2timeStamp("2018-07-25T13:18:07Z"));
        // 13:18 UTC plus eight hours gives 21:18, whether the zone is written as Z or +00:00 or
        // comes with milliseconds.
        assertEquals("2018-07-25 21:18", TimeUtils.date2timeStamp("2018-07-25T13:18:07+00:00"));
        assertEquals("2018-07-25 21:18", TimeUtils.date2timeStamp("2018-07-25T13:18:07.123Z"));
        // 16:00 UTC on 31 August is midnight on 1 September in Beijing, so the shown date moves
        // forward a day.
        assertEquals("09月01日", TimeUtils.date2timeyue("2018-08-31T16:00:00Z"));
        assertEquals("2030年01月01日 16:00", TimeUtils.TZ2ymdh("2030-01-01T08:00:00Z"));
        assertEquals("01月01日 16:00", TimeUtils.TZ2dhm("2030-01-01T08:00:00Z"));
        // Epoch milliseconds do not depend on the default zone.
        assertEquals(1532524687000L, TimeUtils.Date2Long("2018-07-25T13:18:07Z"));
        // A null input yields an empty string rather than an exception.
        assertEquals("", TimeUtils.date2timeStamp(null));
    }

    @Test
    public void dueDatesAndElapsedMinutesCountFromNow() {
        assertTrue(TimeUtils.isOutOfDate(TimeUtils.utc2Local("2018-01-01T00:00:00Z")));
        assertFalse(TimeUtils.isOutOfDate(TimeUtils.utc2Local("2030-01-01T00:00:00Z")));

        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The start lies 25 minutes 30 seconds back, and getDateDiff returns 25, so the partial
        // minute is dropped.
        String started = iso.format(new Date(System.currentTimeMillis() - 25 * 60 * 1000 - 30 * 1000));
        assertEquals(25, TimeUtils.getDateDiff(started));
    }
}
