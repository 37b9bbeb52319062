/*
 * Shows the short toast for a finished service download. The activity comes from the callback, and
 * the text is a string resource looked up by name in its package.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

final class ShowFinishToastRunnable implements Runnable {

    private final DownloadCallback callback;

    ShowFinishToastRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.activity, ResourceUtils.readString(callback.activity, "mio_download_service_finish"), Toast.LENGTH_SHORT).show();
    }
}
