package com.miui.zeus.mimo.sdk.utils.io;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * False for a null file as well as for a missing one.
     */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }
}
