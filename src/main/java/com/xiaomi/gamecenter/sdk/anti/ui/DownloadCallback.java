/*
 * Receives download events from a DownloadTask and reacts only to start and finish, posting a
 * runnable built around this callback to the activity's UI thread; every other event is ignored.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.anti.util.DownloadTask;

final class DownloadCallback implements DownloadTask.DownloadListener {

    final Activity activity;
    final Context context;

    DownloadCallback(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onStart() {
        // With a null activity nothing is posted, so neither start nor finish is reported.
        if (activity != null) {
            activity.runOnUiThread(new ShowStartToastRunnable(this));
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {
        if (activity != null) {
            activity.runOnUiThread(new ShowFinishToastRunnable(this));
        }
    }

    @Override
    public void onError() {

    }

}
