/*
 * Adds nothing to its base class: a click only dismisses the dialog.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.AlertDialog;

final class CancelGameCenterClickListener extends CancelServiceClickListener {

    CancelGameCenterClickListener(AlertDialog dialog) {
        super(dialog);
    }
}
