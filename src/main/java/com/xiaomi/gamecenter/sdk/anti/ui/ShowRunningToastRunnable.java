/*
 * Shows the short toast saying a service download is already running, with the string resource
 * found by name in the given activity.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.Activity;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

final class ShowRunningToastRunnable implements Runnable {

    private final Activity activity;

    ShowRunningToastRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, ResourceUtils.readString(activity, "mio_download_service_running"), Toast.LENGTH_SHORT).show();
    }
}
