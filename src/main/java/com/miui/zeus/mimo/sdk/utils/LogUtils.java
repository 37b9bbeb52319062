/*
 * Passes an error message and its throwable to Android's log at error level.
 */
package com.miui.zeus.mimo.sdk.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
