/*
 * Checks the pay SDK's init logging, and that its foreground tracking follows activities only
 * between init and terminate.
 */
package com.elvilia.mipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.gamecenter.sdk.anti.ForegroundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MiPayUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initCompletesAndFollowsTheMainActivity() {
        MiPayUtil.getInstance().initOnApplicationOnCreate(app, "app-id", "app-key");
        // The first MiPay log entry reports whether init completed.
        assertEquals("init completed", ShadowLog.getLogsForTag("MiPay").get(0).msg);

        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).create();
        // The hook is called after create but before start and resume; resume is where the
        // activity becomes the current foreground one.
        MiPayUtil.getInstance().callOnMainActivityCreate(main.get());
        main.start().resume();
        assertSame(main.get(), ForegroundActivity.getCurrentActivity());

        MiPayUtil.getInstance().callOnApplicationOnTerminate(app);
        // After terminate, a newly resumed activity no longer replaces the current one, so the
        // lifecycle tracking has stopped.
        Robolectric.setupActivity(Activity.class);
        assertSame(main.get(), ForegroundActivity.getCurrentActivity());
    }

    @Test
    public void initWithoutKeyFails() {
        // An empty key fails init with a message naming both required values.
        MiPayUtil.getInstance().initOnApplicationOnCreate(app, "app-id", "");
        assertEquals("init onInitFail:appId and appKey must not be empty", ShadowLog.getLogsForTag("MiPay").get(0).msg);
    }
}
