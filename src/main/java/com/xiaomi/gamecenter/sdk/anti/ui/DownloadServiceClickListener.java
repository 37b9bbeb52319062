/*
 * Download button of the service dialog. It dismisses the dialog through the base class, then has
 * MiFloatHelper download the service APK for the kept activity.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

final class DownloadServiceClickListener extends CancelServiceClickListener {

    private final Activity activity;

    DownloadServiceClickListener(Activity activity, AlertDialog dialog) {
        super(dialog);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        MiFloatHelper.downloadServiceApk(activity);
    }
}
