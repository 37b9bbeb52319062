/*
 * Checks the ad SDK's singleton under Robolectric, recording every event name and listener result
 * into one list in call order. Each test starts from a new instance initialized on the
 * application, and most then call initOnActivity with test mode or with ordinary IDs. Ad loads are
 * posted to the main looper, so the tests use idle to decide whether an interstitial or video is
 * loaded before it is shown.
 */
package com.elvilia.miad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JuHeAdSdkTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private JuHeAdSdk sdk;

    @Before
    public void setUp() throws Exception {
        // The singleton is cleared through reflection before each test, so init state and closed
        // banners from one test do not carry into the next.
        Field instance = JuHeAdSdk.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Events and listener outcomes share this list, so assertions also check their relative
        // order.
        JuHeAdSdk.tdEventListener = calls::add;
        activity = Robolectric.setupActivity(Activity.class);
        sdk = JuHeAdSdk.getInstance();
        sdk.initOnApplication(activity.getApplication(), "app-id", "app-code", false);
    }

    private JuHeAdListener listener(String name) {
        return new JuHeAdListener() {
            @Override
            public void showSuccess() {
                calls.add(name + " success");
            }

            @Override
            public void showFailed() {
                calls.add(name + " failed");
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup bannerContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The SDK's banner container is the content view's last child once the SDK has been set up
        // on the activity.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initOnApplicationStartsTheAdSdkOnce() {
        // A second initOnApplication on top of setUp's must not start the ad SDK again: there is
        // one MiMoNewSdk log, and the third JuHeSdk entry is the repeated-init message.
        sdk.initOnApplication(activity.getApplication(), "app-id", "app-code", false);
        assertEquals(1, ShadowLog.getLogsForTag("MiMoNewSdk").size());
        assertEquals("重复初始化", ShadowLog.getLogsForTag("JuHeSdk").get(2).msg);
    }

    @Test
    public void testModeBannerShowsInHalfWidthContainerAndCloses() {
        // Test mode with empty IDs still shows a banner, using the test banner ID.
        sdk.initOnActivity(activity, "", "", "", true);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The container is half the screen wide; a 1080-pixel display would give 540.
        assertEquals(metrics.widthPixels / 2, bannerContainer().getLayoutParams().width);

        sdk.showBanner(listener("banner"));
        ViewGroup banner = (ViewGroup) bannerContainer().getChildAt(0);
        assertEquals("Stand-in banner YOUR_TEST_BANNER_ID", ((TextView) banner.getChildAt(0)).getText().toString());
        // showBanner reports bannerLoad but calls neither showSuccess nor showFailed.
        assertEquals(List.of("bannerLoad"), calls);

        sdk.closeBanner();
        assertEquals(0, bannerContainer().getChildCount());
    }

    @Test
    public void bannerDismissalPausesShowBanner() {
        sdk.initOnActivity(activity, "banner", "inter", "video", false);
        sdk.showBanner(listener("banner"));
        ((ViewGroup) bannerContainer().getChildAt(0)).getChildAt(1).performClick();
        // Clicking the banner's second child empties the container, so that child acts as the
        // close control.
        assertEquals(0, bannerContainer().getChildCount());

        // Once the player has closed a banner, later showBanner calls show nothing and report no
        // event.
        sdk.showBanner(listener("banner"));
        assertEquals(0, bannerContainer().getChildCount());
        assertEquals(List.of("bannerLoad"), calls);
    }

    @Test
    public void emptyIdsGiveShowFailed() {
        // Outside test mode, empty IDs make every show call fail at once, in call order.
        sdk.initOnActivity(activity, "", "", "", false);
        idle();
        sdk.showBanner(listener("banner"));
        sdk.showChaPing(listener("interstitial"));
        sdk.showVideo(listener("video"));
        assertEquals(List.of("banner failed", "interstitial failed", "video failed"), calls);
    }

    @Test
    public void interstitialShowsWhenLoadedAndItsClosePausesIt() {
        sdk.initOnActivity(activity, "banner", "inter", "video", false);
        sdk.showChaPing(listener("interstitial"));
        // Before idle the interstitial has not loaded, so the first call shows no dialog and
        // reports nothing.
        assertNull(ShadowDialog.getLatestDialog());

        idle();
        sdk.showChaPing(listener("interstitial"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle();

        // After the player closes it, another showChaPing neither reopens nor recreates the
        // dialog.
        sdk.showChaPing(listener("interstitial"));
        assertEquals(ad, ShadowDialog.getLatestDialog());
        assertFalse(ad.isShowing());
        // In none of these cases does the interstitial report success or failure through the
        // listener.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void finishedVideoGivesShowSuccessOnce() {
        sdk.initOnActivity(activity, "banner", "inter", "video", false);
        idle();
        sdk.showVideo(listener("video"));
        // Dismissing the video dialog counts as finishing it; the success arrives only after the
        // posted work runs.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of("video success"), calls);

        // A second show also ends in a success, one for each finished video.
        sdk.showVideo(listener("video"));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of("video success", "video success"), calls);
    }

    @Test
    public void videoBeforeItLoadsToastsAndFails() {
        sdk.initOnActivity(activity, "banner", "inter", "video", false);
        // Showing the video before its load has run gives a toast and showFailed right away.
        sdk.showVideo(listener("video"));
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("video failed"), calls);

        idle();
        sdk.showVideo(listener("video"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void md5IsLowercaseHex() {
        // md5 returns lowercase hex, here the MD5 of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", JuHeAdSdk.md5("abc"));
    }
}
