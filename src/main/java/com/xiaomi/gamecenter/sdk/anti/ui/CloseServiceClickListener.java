/*
 * Adds nothing to its base class; clicking only dismisses its dialog.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.AlertDialog;

final class CloseServiceClickListener extends CancelServiceClickListener {

    CloseServiceClickListener(AlertDialog dialog) {
        super(dialog);
    }
}
