/*
 * Reads and writes the library's strings and longs in one private SharedPreferences file, opened
 * by name on each call.
 */
package com.xiaomi.gamecenter.sdk.anti.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's values in the app's SharedPreferences.
 */
public final class PreferenceStore {
    private static final String NAME = "mi_anti_preferences";

    private PreferenceStore() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key never written reads as an empty string here and as 0 from getLong, so callers cannot
     * tell it from a stored default.
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }

    /**
     * Each put applies its own edit: readers in this process see the value at once, but two puts
     * are not saved together.
     */
    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
