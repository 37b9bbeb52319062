/*
 * Download button of the game center dialog. It dismisses the dialog first, then uses the dialog's
 * context to open GAME_CENTER_DOWNLOAD_URL in a view intent through startIntentSafely.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DownloadGameCenterClickListener extends CancelServiceClickListener {

    DownloadGameCenterClickListener(AlertDialog dialog) {
        super(dialog);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MiFloatHelper.GAME_CENTER_DOWNLOAD_URL));
        MiFloatHelper.startIntentSafely(dialog.getContext(), intent);
    }
}
