/*
 * Forwards the host app's lifecycle events to the HyDJ SDK through one lazily created instance:
 * initialization with the app id and key, termination, and main activity creation each pass
 * straight to the SDK.
 */
package com.elvilia.mipay;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;

public class MiPayUtil {

    private static MiPayUtil miPayUtil;

    private MiPayUtil() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MiPayUtil getInstance() {
        if (miPayUtil == null) {
            miPayUtil = new MiPayUtil();
        }
        return miPayUtil;
    }

    //在Application的onCreate方法中调用
    public void initOnApplicationOnCreate(Application app, String appId, String appKey) {
        /**
         *appId(String): 应用唯一标识
         *appKey(String): 商家密钥
         */
        HyDJ.init(app, appId, appKey, new InitCallback() {

            @Override
            public void onInitCompleted() {
                // Both init outcomes are only logged at error level, so callers get no success or
                // failure signal.
                Log.e("MiPay", "init completed");
            }

            @Override
            public void onInitFail(String msg) {
                Log.e("MiPay", "init onInitFail:" + msg);
            }

        });

    }

    //在Application的onTerminate方法中调用
    public void callOnApplicationOnTerminate(Application application) {
        HyDJ.getInstance().onTerminate(application);

    }

    //在MainActivity的onCreate方法中调用
    public void callOnMainActivityCreate(Activity activity) {
        HyDJ.getInstance().onMainActivityCreate(activity);
    }

}
