/*
 * Shows the short toast for a started service download, taking the activity from the callback and
 * the text from a string resource found by name.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

final class ShowStartToastRunnable implements Runnable {

    private final DownloadCallback callback;

    ShowStartToastRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.activity, ResourceUtils.readString(callback.activity, "mio_download_service_start"), Toast.LENGTH_SHORT).show();
    }
}
