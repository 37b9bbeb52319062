/*
 * Stand-in for the ad SDK, which is not rebuilt here: just enough for JuHeAdSdk to run.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The stand-in's full-screen ads: a dialog on the activity naming the ad, closed by its button.
 */
public final class AdDialog {
    private AdDialog() {
    }

    public static AlertDialog show(Activity activity, String kind, String adId,
                                   DialogInterface.OnDismissListener onClose) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(kind)
                .setMessage("Stand-in ad " + adId)
                .setPositiveButton("关闭", null)
                .create();
        dialog.setOnDismissListener(onClose);
        dialog.show();
        return dialog;
    }
}
