/*
 * Time helpers that use the default time zone: millisecond constants, a test for whether a time
 * falls within today, an expiry check and a yyyy-MM-dd HH:mm:ss formatter.
 */
package com.miui.zeus.mimo.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUtils {
    public static int MILLIS_PER_SECOND = 1000;
    public static int MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
    public static int MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    public static int MILLIS_PER_HALF_DAY = MILLIS_PER_HOUR * 12;
    public static int MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    public static int MILLIS_PER_WEEK = MILLIS_PER_DAY * 7;

    public static String nowString() {
        return formatTime(System.currentTimeMillis());
    }

    /**
     * Builds today's local midnight and accepts times in the range [midnight, midnight +
     * MILLIS_PER_DAY).
     */
    public static boolean isToday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        return today <= time && time < today + TimeUtils.MILLIS_PER_DAY;
    }

    /**
     * Uses the absolute gap, so a lastTime that lies more than expiresIn in the future also counts
     * as expired. For example, now 10,000, lastTime 20,000 and expiresIn 5,000 give 10,000 >
     * 5,000, which is true.
     */
    public static boolean isExpired(long lastTime, long expiresIn) {
        return Math.abs(System.currentTimeMillis() - lastTime) > expiresIn;
    }

    public static String formatTime(long timeMillies) {
        String displayTime;
        try {
            Date date = new Date(timeMillies);
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between callers.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            displayTime = simpleDateFormat.format(date);
        } catch (Exception e) {
            displayTime = "";
        }
        return displayTime;
    }
}
