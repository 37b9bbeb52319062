/*
 * Checks MiFloatHelper's action handling, its dialogs and the service download end to end under
 * Robolectric. Installed packages are faked through the shadow package manager, and dialogs are
 * read and clicked by resource name. A local ServiceInfoServer serves the info JSON and an APK for
 * the download tests. The fetch and the download run on their own threads and post toasts back, so
 * background work is awaited by polling and idling the main looper. setUp clears the helper's
 * static download task and check time so that one test's download cannot block or skip another's.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.elvilia.mipay.MiPayUtil;
import com.xiaomi.gamecenter.sdk.anti.util.PreferenceStore;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import loopback.ServiceInfoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiFloatHelperTest {
    /**
     * Package name whose installed version code the helper reads for the game service.
     */
    private static final String SERVICE = "com.xiaomi.gamecenter.sdk.service";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Without this reset, a task left running by an earlier test would make the download click
        // show the running toast instead.
        Field downloadTask = MiFloatHelper.class.getDeclaredField("downloadTask");
        downloadTask.setAccessible(true);
        downloadTask.set(null, null);
        MiFloatHelper.lastServiceCheckTime = 0;
        System.clearProperty("gameservice.info.url");
        MiPayUtil.getInstance().initOnApplicationOnCreate(app, "app-id", "app-key");
        activity = Robolectric.setupActivity(Activity.class);
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String string(String name, Object... args) {
        // Formats the string resource found by name with the given args, so expected texts match
        // what the dialogs built.
        return activity.getString(ResourceUtils.readString(activity, name), args);
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtils.readId(activity, id))).getText().toString();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.readId(activity, id)).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times 50 ms apart, about ten seconds. Each poll idles the main looper so
        // toasts posted from background threads run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held during the polls.
        assertTrue(done.getAsBoolean());
    }

    /** Fresh cached info, as a fetch under 12 hours ago left it. */
    private static void cacheServiceInfo(Application app, String downloadUrl, String md5) {
        // Writes the same keys that ServiceInfoFetcher stores, with the current time as the check
        // time.
        PreferenceStore.putString(app, "ServiceInfo", "{\"downloadUrl\":\"" + downloadUrl + "\",\"md5\":\"" + md5 + "\"}");
        PreferenceStore.putLong(app, "ServiceInfoCheckTime", System.currentTimeMillis());
        // Called with a fresh check time; freshInfoWithAWrongMd5KeepsNoFile expects this not to
        // replace the written info.
        MiFloatHelper.refreshServiceInfo();
    }

    private File served() throws Exception {
        // The bytes the server hands out as the APK; the download must reproduce them exactly.
        File file = new File(app.getCacheDir(), "served.apk");
        Files.write(file.toPath(), "game service apk".getBytes());
        return file;
    }

    @Test
    public void httpActionStartsAViewIntent() {
        assertTrue(MiFloatHelper.handleAction(activity, "https://example.com/page", "Game"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/page", intent.getDataString());
    }

    @Test
    public void missingServiceAsksToDownloadIt() {
        // With no service package installed, the version code is 0.
        assertEquals(0, MiFloatHelper.getServiceVersionCode(app));
        // A service action returns false when the service is missing and shows the download dialog
        // instead.
        assertFalse(MiFloatHelper.handleAction(activity, "miservicesdk://user_verifyinfo", "MyGame"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string("mio_download_service_title"), text(dialog, "tv_title"));
        assertEquals(string("ask_download_service", "MyGame"), text(dialog, "tv_info"));
        // btn_left is the cancel button and only dismisses the dialog.
        click(dialog, "btn_left");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void missingGameCenterAsksToDownloadIt() {
        // The service is installed but the game center is not, so a game center action asks to
        // download it.
        install(SERVICE, 6010100);
        assertFalse(MiFloatHelper.isGameCenterInstalled(app));
        assertFalse(MiFloatHelper.handleAction(activity, "migamecenter://detail", "MyGame"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string("ask_download_gamecenter_title"), text(dialog, "tv_title"));
        assertEquals(string("ask_download_gamecenter", "MyGame"), text(dialog, "tv_info"));
        // Here btn_right dismisses the dialog and opens the game center download address.
        click(dialog, "btn_right");
        assertFalse(dialog.isShowing());
        assertEquals(MiFloatHelper.GAME_CENTER_DOWNLOAD_URL, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void verifyInfoActionCarriesAppUrlAndAccount() {
        install(SERVICE, 6010100);
        // With both packages present, the action is sent straight to the service.
        install("com.xiaomi.gamecenter", 1);
        assertEquals(6010100, MiFloatHelper.getServiceVersionCode(app));
        assertTrue(MiFloatHelper.isGameCenterInstalled(app));
        assertTrue(MiFloatHelper.handleAction(activity, "miservicesdk://user_verifyinfo", "MyGame"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("miservicesdk://user_verifyinfo", intent.getDataString());
        // The app extra carries the app ID that setUp gave the pay SDK.
        assertEquals("app-id", intent.getStringExtra("app"));
        assertTrue(intent.getStringExtra("url").startsWith("https://"));
        assertTrue(intent.hasExtra("acc"));
    }

    @Test
    public void staleInfoIsFetchedAndItsApkDownloaded() throws Exception {
        File served = served();
        ServiceInfoServer server = new ServiceInfoServer(served, 0);
        try {
            System.setProperty("gameservice.info.url", server.getInfoUrl());
            // No cached check time and a zero last check make the info stale, so this fetches from
            // the server on a background thread.
            MiFloatHelper.refreshServiceInfo();
            // The fetcher stores the check time after the info, so once the time is nonzero the
            // info is there too.
            waitFor(() -> PreferenceStore.getLong(app, "ServiceInfoCheckTime") > 0);
            assertTrue(PreferenceStore.getString(app, "ServiceInfo").contains(server.getDownloadUrl()));

            MiFloatHelper.handleAction(activity, "miservicesdk://user_verifyinfo", "MyGame");
            // The service is not installed, so the dialog offers the download; btn_right starts it
            // with the fetched URL and md5.
            click(ShadowDialog.getLatestDialog(), "btn_right");
            // The finish toast follows only a matching md5, and the start toast must also have
            // been shown.
            waitFor(() -> ShadowToast.showedToast(string("mio_download_service_finish")));
            assertTrue(ShadowToast.showedToast(string("mio_download_service_start")));
            File apk = new File(activity.getFilesDir(), "migameservice.apk");
            // The saved APK must match what the server sent byte for byte.
            assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void freshInfoWithAWrongMd5KeepsNoFile() throws Exception {
        ServiceInfoServer server = new ServiceInfoServer(served(), 0);
        try {
            System.setProperty("gameservice.info.url", server.getInfoUrl());
            // Fresh info with an md5 the served file does not have, so the download must fail its
            // check.
            cacheServiceInfo(app, server.getDownloadUrl(), "00000000000000000000000000000000");
            String cached = PreferenceStore.getString(app, "ServiceInfo");
            MiFloatHelper.handleAction(activity, "miservicesdk://user_verifyinfo", "MyGame");
            click(ShadowDialog.getLatestDialog(), "btn_right");
            // DownloadTask logs only in its catch block, so any log under its tag marks the
            // failure.
            waitFor(() -> !ShadowLog.getLogsForTag("MiDJSdk.DownloadTask").isEmpty());
            assertTrue(ShadowToast.showedToast(string("mio_download_service_start")));
            assertFalse(ShadowToast.showedToast(string("mio_download_service_finish")));
            // The failed file is deleted, and the cached info stays as written.
            assertFalse(new File(activity.getFilesDir(), "migameservice.apk").exists());
            assertEquals(cached, PreferenceStore.getString(app, "ServiceInfo"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void secondDownloadWhileOneRunsToasts() throws Exception {
        // A listening socket that never accepts or answers leaves the first download blocked
        // waiting for a response, so it stays running.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The md5 does not matter here, since this download never finishes while the test
            // runs.
            cacheServiceInfo(app, "http://127.0.0.1:" + silent.getLocalPort() + "/slow.apk", "x");
            MiFloatHelper.handleAction(activity, "miservicesdk://user_verifyinfo", "MyGame");
            click(ShadowDialog.getLatestDialog(), "btn_right");
            MiFloatHelper.handleAction(activity, "miservicesdk://user_verifyinfo", "MyGame");
            click(ShadowDialog.getLatestDialog(), "btn_right");
            // The second click finds a download running and shows the running toast instead of
            // starting another.
            assertEquals(string("mio_download_service_running"), ShadowToast.getTextOfLatestToast());
        }
    }
}
