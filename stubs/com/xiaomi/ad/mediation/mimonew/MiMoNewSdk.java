/*
 * Stand-in for the ad SDK, which is not rebuilt here: just enough for JuHeAdSdk to run.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

public class MiMoNewSdk {
    private static boolean started;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config) {
        started = true;
        Log.i("MiMoNewSdk", "stand-in started for " + appId + " (" + appName + "), debug " + config.debug
                + ", staging " + config.staging);
    }

    public static boolean isStarted() {
        return started;
    }
}
