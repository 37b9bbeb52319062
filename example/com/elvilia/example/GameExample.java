/*
 * Drives the pay and ad SDKs the way a game would, printing each outcome instead of asserting it.
 * Both SDKs are set up on the Application first and then on an activity. The main looper is idled
 * so that work posted during setup runs before any ad is shown. Banner, interstitial and video ads
 * are then shown in turn, and closeAd takes the player's part by dismissing each ad dialog. An
 * https action goes through the float helper. Only when the gameservice.info.url property is set
 * does the run go on to fetch the service info, tap Download and report the saved file. The pay
 * SDK is terminated last.
 */
package com.elvilia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.elvilia.miad.JuHeAdListener;
import com.elvilia.miad.JuHeAdSdk;
import com.elvilia.mipay.MiPayUtil;
import com.miui.zeus.mimo.sdk.utils.HashUtils;
import com.xiaomi.gamecenter.sdk.anti.ui.MiFloatHelper;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * A game's part, under Robolectric: mvn -Pexample test. With -Dgameservice.info.url pointing at
 * the stand-in server, it also downloads the game service as a player without it would.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Each callback prints the ad's name with its outcome, so output from the three ad kinds can
     * be told apart.
     */
    private static JuHeAdListener print(final String ad) {
        return new JuHeAdListener() {
            @Override
            public void showSuccess() {
                System.out.println(ad + ": showSuccess");
            }

            @Override
            public void showFailed() {
                System.out.println(ad + ": showFailed");
            }
        };
    }

    /** Lets the main thread run what was posted to it, as a player closes an ad. */
    private static void closeAd() {
        // The first idle runs what showChaPing or showVideo posted, so the dialog exists before it
        // is checked; the second runs what its dismissal posted, such as a video's showSuccess.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog can be null when no ad loaded, or already closed, so both are checked
        // before dismissing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("player closes the ad dialog");
            ShadowDialog.getLatestDialog().dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playAsAGame() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        MiPayUtil.getInstance().initOnApplicationOnCreate(app, "2882303761500000000", "5000000000000");
        JuHeAdSdk.getInstance().initOnApplication(app, "example-app-id", "example-code", false);
        // setupActivity takes the activity through create, start and resume, so it is in the
        // foreground for the SDK calls that follow.
        Activity activity = Robolectric.setupActivity(Activity.class);
        MiPayUtil.getInstance().callOnMainActivityCreate(activity);
        JuHeAdSdk.tdEventListener = name -> System.out.println("tdEventListener: " + name);
        JuHeAdSdk.getInstance().initOnActivity(activity, "banner-id", "interstitial-id", "video-id", false);
        // Ad loads started by initOnActivity are posted to the main looper; without this idle the
        // interstitial and video would not be loaded yet.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad SDK adds its banner container as the content view's last child, which is how this
        // finds it.
        ViewGroup banners = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        JuHeAdSdk.getInstance().showBanner(print("banner"));
        System.out.println("banner container holds " + banners.getChildCount() + " banner view(s)");
        JuHeAdSdk.getInstance().showChaPing(print("interstitial"));
        closeAd();
        JuHeAdSdk.getInstance().showVideo(print("video"));
        closeAd();
        JuHeAdSdk.getInstance().closeBanner();
        System.out.println("after closeBanner the container holds " + banners.getChildCount());

        // An https link is handled by starting a view intent for it, so this prints true and that
        // intent.
        boolean handled = MiFloatHelper.handleAction(activity, "https://game.xiaomi.com/", "Example game");
        System.out.println("handleAction(http) returned " + handled + ", started "
                + shadowOf(activity).getNextStartedActivity());

        // The download path needs a server at the given address, so it runs only when the property
        // is set.
        if (System.getProperty("gameservice.info.url") != null) {
            MiFloatHelper.refreshServiceInfo();
            // The info fetch runs on another thread and gets a fixed two seconds, without polling,
            // before the action is tried.
            Thread.sleep(2000);
            // With no game service installed, this shows the download dialog instead of opening
            // the service.
            MiFloatHelper.handleAction(activity, "miservicesdk://user_verifyinfo", "Example game");
            System.out.println("player taps Download in: " + ShadowDialog.getLatestDialog());
            // btn_right is the dialog's download button; clicking it dismisses the dialog and
            // starts the download.
            ShadowDialog.getLatestDialog().findViewById(ResourceUtils.readId(activity, "btn_right")).performClick();
            Thread.sleep(2000);
            // Idling after the wait runs the toasts the download posted, so the latest one can be
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            File apk = new File(activity.getFilesDir(), "migameservice.apk");
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // md5File gives lowercase hex, or null when the download left no file.
            System.out.println("downloaded " + apk + ": " + apk.exists() + ", md5 " + HashUtils.md5File(apk));
        }
        // Terminating stops the pay SDK's foreground tracking, as MiPayUtilTest checks.
        MiPayUtil.getInstance().callOnApplicationOnTerminate(app);
    }
}
