package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the context's own package, so the library needs no R class.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int readLayout(Context context, String name) {
        return read(context, name, "layout");
    }

    public static int readId(Context context, String name) {
        return read(context, name, "id");
    }

    public static int readString(Context context, String name) {
        return read(context, name, "string");
    }

    private static int read(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
