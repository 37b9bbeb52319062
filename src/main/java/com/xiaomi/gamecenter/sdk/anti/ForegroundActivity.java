package com.xiaomi.gamecenter.sdk.anti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the game's activity that is in the foreground. The pay SDK registers it on the
 * Application when it starts.
 */
public class ForegroundActivity implements Application.ActivityLifecycleCallbacks {

    private static Activity currentActivity;

    /**
     * The resumed activity, or null when none is in the foreground.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
