/*
 * Checks the formatting and date checks of TimeUtils against the JVM's default time zone.
 */
package com.miui.zeus.mimo.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void formatTimeAndNowString() {
        long time = new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9).getTimeInMillis();
        // formatTime pads every field to two digits in local time: year, month and day, then hour,
        // minute and second.
        assertEquals("2024-03-05 07:08:09", TimeUtils.formatTime(time));
        assertTrue(TimeUtils.nowString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void isTodayStartsAtLocalMidnight() {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertTrue(TimeUtils.isToday(midnight));
        // One millisecond before local midnight already counts as yesterday.
        assertFalse(TimeUtils.isToday(midnight - 1));
    }

    @Test
    public void isExpiredCountsTheGapBothWays() {
        long now = System.currentTimeMillis();
        // The gap is absolute: two minutes in the past or in the future both exceed a 60000 ms
        // limit, while now does not.
        assertFalse(TimeUtils.isExpired(now, 60000));
        assertTrue(TimeUtils.isExpired(now - 120000, 60000));
        assertTrue(TimeUtils.isExpired(now + 120000, 60000));
    }
}
