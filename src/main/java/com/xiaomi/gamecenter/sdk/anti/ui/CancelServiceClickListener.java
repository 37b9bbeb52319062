package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dismisses its dialog; the other buttons of MiFloatHelper's dialogs start from it.
 */
class CancelServiceClickListener implements View.OnClickListener {

    final AlertDialog dialog;

    CancelServiceClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
