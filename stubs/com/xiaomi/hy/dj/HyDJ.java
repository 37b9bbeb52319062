/*
 * Stand-in for the pay SDK, which is not rebuilt here: just enough for MiPayUtil and MiFloatHelper
 * to run. Nothing here pays or sells.
 */
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.anti.ForegroundActivity;

public class HyDJ {
    private static HyDJ instance;
    public static String appEntry;
    public Application application;
    private ForegroundActivity foregroundActivity;

    public static HyDJ getInstance() {
        if (instance == null) {
            instance = new HyDJ();
        }
        return instance;
    }

    /**
     * Keeps the app and its id, follows the game's activities, then answers the callback.
     */
    public static void init(Application app, String appId, String appKey, InitCallback callback) {
        HyDJ hyDJ = getInstance();
        hyDJ.application = app;
        appEntry = appId;
        hyDJ.foregroundActivity = new ForegroundActivity();
        app.registerActivityLifecycleCallbacks(hyDJ.foregroundActivity);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            callback.onInitFail("appId and appKey must not be empty");
        } else {
            callback.onInitCompleted();
        }
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onTerminate(Application app) {
        app.unregisterActivityLifecycleCallbacks(foregroundActivity);
    }
}
