/*
 * Adds nothing to its base class: a click just dismisses the dialog.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.AlertDialog;

final class CloseGameCenterClickListener extends CancelServiceClickListener {

    CloseGameCenterClickListener(AlertDialog dialog) {
        super(dialog);
    }
}
