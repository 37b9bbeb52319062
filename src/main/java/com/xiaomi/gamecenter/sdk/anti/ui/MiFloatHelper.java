package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.wali.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.anti.ForegroundActivity;
import com.xiaomi.gamecenter.sdk.anti.util.DownloadTask;
import com.xiaomi.gamecenter.sdk.anti.util.PreferenceStore;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.account.AccountInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiFloatHelper {

    private static final String LOG_TAG = "MiDJSdk.MiFloatHelper";
    public static final String GAME_XIAOMI_URL = "https://game.xiaomi.com";
    private static final String SERVICE_DETAIL_URL = "https://app.xiaomi.com/details?id=com.xiaomi.gamecenter.sdk.service";
    /**
     * Starts as a store detail page with download parameters and is replaced whenever
     * parseServiceInfo reads valid JSON.
     */
    private static String serviceDownloadUrl = SERVICE_DETAIL_URL + "&back=true&ref=gameservicer&startDownload=true";
    /**
     * Default checksum passed to the download task; parseServiceInfo overwrites it.
     */
    private static String serviceMd5 = "6ade4661ba038e1c534a4d43a269a532";
    private static final String SERVICE_APK_NAME = "migameservice.apk";
    private static final String SERVICE_DISPLAY_NAME = "游戏服务";
    private static final String MARKET_DETAIL_URL_FORMAT = "market://details/detailmini?id=%s&finishWhenOpen=true&back=true";
    public static final String GAME_CENTER_DOWNLOAD_URL = "https://app.xiaomi.com/details?id=com.xiaomi.gamecenter&back=true&ref=gameservicer&startDownload=true";
    private static final String GAME_CENTER_PACKAGE = "com.xiaomi.gamecenter";
    /**
     * Millisecond timestamp of the newest known service-info check; 0 means none yet, so the first
     * refresh fetches unless the stored preference holds a later time.
     */
    static long lastServiceCheckTime = 0;
    /**
     * Created once, on the first download, and reused by every later download; isDownloadRunning
     * reads its state.
     */
    private static DownloadTask downloadTask;

    private MiFloatHelper() {}

    /**
     * Reads the cached JSON and the stored check time; lastServiceCheckTime only moves forward,
     * taking the larger of the two values. If reading fails, info stays empty and the in-memory
     * time is kept.
     */
    public static void refreshServiceInfo() {
        long currentTime = System.currentTimeMillis();
        String info = "";
        try {
            info = PreferenceStore.getString(HyDJ.getInstance().application, "ServiceInfo");
            long checkTime = PreferenceStore.getLong(HyDJ.getInstance().application, "ServiceInfoCheckTime");
            if (checkTime > lastServiceCheckTime) {
                lastServiceCheckTime = checkTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fetch the service info again when the cached one is older than 12 hours
        if (currentTime - lastServiceCheckTime > 12 * 3600 * 1000L) {
            new Thread(new ServiceInfoFetcher()).start();
        } else if(!TextUtils.isEmpty(info)){
            parseServiceInfo(info);
        }
    }

    /**
     * Malformed JSON leaves both fields unchanged. Valid JSON that lacks a key sets that field to
     * a fallback: for downloadUrl this is a direct file link rather than the initial detail page,
     * and for md5 it is the same value as the initializer.
     */
    static void parseServiceInfo(String info) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        serviceDownloadUrl = jsonObject.optString("downloadUrl", "https://f1.g.mi.com/download/Wali/1d760a5a1e7bb41d015a7e27ea5633bfb81e7bb46/MiGameCenterSDKService.apk");
        serviceMd5 = jsonObject.optString("md5", "6ade4661ba038e1c534a4d43a269a532");
    }

    private static String getServiceDownloadUrl(Context context) {
        return serviceDownloadUrl;
    }

    private static String getServiceMd5(Context context) {
        return serviceMd5;
    }


    /**
     * Returns true once an intent has been started. It returns false when a prerequisite dialog
     * was shown instead, or when any exception occurs, including a null action.
     */
    public static boolean handleAction(Context context, String action, String actionTitle) {
        try {
            // Any "http" prefix also matches https, so web links skip the service and game center
            // checks entirely.
            if (action.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(action));
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // which is why only that branch adds it.
                if (context instanceof Activity) {
                    context.startActivity(intent);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return true;
            }
            // Also records the version in MiAppInfo.sServiceVerCode as a side effect. A missing
            // package gives 0, which is below the threshold, so the service dialog is shown.
            MiAppInfo.sServiceVerCode = getServiceVersionCode(HyDJ.getInstance().application);
            if (MiAppInfo.sServiceVerCode < 6010100L) {
                showDownloadServiceDialog(actionTitle);
                return false;
            } else if(action.startsWith("migamecenter://")&&isGameCenterMissing(context)) {
                showDownloadGameCenterDialog(actionTitle);
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(action));
            // The real-name verification link carries the app entry, a landing page URL and the
            // current account as extras.
            if (action.startsWith("miservicesdk://user_verifyinfo")) {
                intent.putExtra("app", HyDJ.appEntry);
                intent.putExtra("url", "https://static.g.mi.com/game/newAct/realname-land/index.html?hideTitleBar=1&refresh=true");
                intent.putExtra("acc", AccountInfo.current);
            }
            // Any exception from the launch, such as no matching activity, is caught below and
            // turns into false.
            startIntentSafely(context, intent);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "action error", e);
            return false;
        }
        return true;
    }

    /**
     * Any failure, including the package not being installed, yields 0. Only versionCode is read
     * from the returned info.
     */
    public static int getServiceVersionCode(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo("com.xiaomi.gamecenter.sdk.service", PackageManager.GET_SIGNATURES).versionCode;
        } catch (Exception e) {
            versionCode = 0;
            Logger.error(e.getMessage());
        }
        return versionCode;
    }

    private static boolean isGameCenterMissing(Context context) {
        return !isGameCenterInstalled(context);
    }

    /**
     * Scans every installed package with a case-insensitive name match; any exception gives false.
     */
    public static boolean isGameCenterInstalled(Context context) {
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equalsIgnoreCase(GAME_CENTER_PACKAGE)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return false;
    }


    /**
     * Inflates the shared download layout and looks up views and the message string by resource
     * name through ResourceUtils; appName is formatted into the message. Any exception is logged
     * and swallowed, so no dialog appears.
     */
    private static void showDownloadServiceDialog(String appName) {
        try {
            Activity activity = ForegroundActivity.getCurrentActivity();
            Logger.error(LOG_TAG, "activity " + activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View layout = LayoutInflater.from(activity).inflate(ResourceUtils.readLayout(activity, "mio_dialog_download_service"), null);
            Button buttonClose = layout.findViewById(ResourceUtils.readId(activity, "btn_close"));
            Button buttonLeft = layout.findViewById(ResourceUtils.readId(activity, "btn_left"));
            Button buttonRight = layout.findViewById(ResourceUtils.readId(activity, "btn_right"));
            TextView tvInfo = layout.findViewById(ResourceUtils.readId(activity, "tv_info"));
            int ask_download_service = ResourceUtils.readString(activity, "ask_download_service");
            tvInfo.setText(activity.getResources().getString(ask_download_service, appName));
            AlertDialog alertDialog = builder.create();
            // The custom layout is set after show() because AlertDialog installs its own content
            // when it is first shown, which would replace an earlier setContentView.
            alertDialog.show();
            alertDialog.getWindow().setContentView(layout);
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            // Back presses and outside taps cannot close the dialog, leaving the three buttons as
            // its only controls.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            buttonLeft.setOnClickListener(new CancelServiceClickListener(alertDialog));
            buttonRight.setOnClickListener(new DownloadServiceClickListener(activity, alertDialog));
            buttonClose.setOnClickListener(new CloseServiceClickListener(alertDialog));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "downloadDialog error", e);
        }
    }

    /**
     * Uses the same layout and steps as the service dialog, but also sets the title text and wires
     * the game center listeners.
     */
    private static void showDownloadGameCenterDialog(String appName) {
        try {
            Activity activity = ForegroundActivity.getCurrentActivity();
            Logger.error(LOG_TAG, "activity " + activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View layout = LayoutInflater.from(activity).inflate(ResourceUtils.readLayout(activity, "mio_dialog_download_service"), null);
            TextView tvTitle = layout.findViewById(ResourceUtils.readId(activity, "tv_title"));
            Button buttonClose = layout.findViewById(ResourceUtils.readId(activity, "btn_close"));
            Button buttonLeft = layout.findViewById(ResourceUtils.readId(activity, "btn_left"));
            Button buttonRight = layout.findViewById(ResourceUtils.readId(activity, "btn_right"));
            TextView tvInfo = layout.findViewById(ResourceUtils.readId(activity, "tv_info"));
            int ask_download_gamecenter = ResourceUtils.readString(activity, "ask_download_gamecenter");
            tvInfo.setText(activity.getResources().getString(ask_download_gamecenter, appName));
            int ask_download_title = ResourceUtils.readString(activity, "ask_download_gamecenter_title");
            tvTitle.setText(activity.getResources().getString(ask_download_title));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getWindow().setContentView(layout);
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            buttonLeft.setOnClickListener(new CancelGameCenterClickListener(alertDialog));
            buttonRight.setOnClickListener(new DownloadGameCenterClickListener(alertDialog));
            buttonClose.setOnClickListener(new CloseGameCenterClickListener(alertDialog));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "downloadDialog error", e);
        }
    }

    /**
     * An empty URL opens the store detail page instead of downloading. A download already running
     * ends the call early.
     */
    static void downloadServiceApk(Context context) {
        try {
            String url = getServiceDownloadUrl(context);
            String md5 = getServiceMd5(context);
            if (TextUtils.isEmpty(url)) {
                openServiceDetailPage(context);
                return;
            }
            if (isDownloadRunning()) {
                return;
            }
            Activity activity = ForegroundActivity.getCurrentActivity();
            // The task is built and prepared only once, with the activity that is in the
            // foreground at that moment. Later calls reuse it, replacing the listener, URL,
            // checksum and names before each start.
            if (downloadTask == null) {
                downloadTask = new DownloadTask(activity);
                downloadTask.prepare();
            }
            if (downloadTask != null) {
                downloadTask.setListener(new DownloadCallback(activity, context));
                downloadTask.setDownloadUrl(url);
                downloadTask.setMd5(md5);
                downloadTask.setDisplayName(SERVICE_DISPLAY_NAME);
                downloadTask.setFileName(SERVICE_APK_NAME);
                downloadTask.start();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "download migameservice error", e);
        }
    }

    /**
     * A download counts as running when either the task's own flag or its DownloadManager status
     * says so. In that case a runnable is also posted on the foreground activity's UI thread.
     */
    private static boolean isDownloadRunning() {
        if (downloadTask == null) {
            return false;
        } else if (downloadTask.isRunning() || downloadTask.getStatus() == DownloadManager.STATUS_RUNNING) {
            Logger.debug(LOG_TAG, "download task is running");
            Activity activity = ForegroundActivity.getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(new ShowRunningToastRunnable(activity));
            }
            return true;
        }
        return false;
    }

    /**
     * Prefers the foreground activity. Without one it falls back to the given context with
     * FLAG_ACTIVITY_NEW_TASK; failures are logged.
     */
    private static void openServiceDetailPage(Context context) {
        try {
            Activity activity = ForegroundActivity.getCurrentActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SERVICE_DETAIL_URL));
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "backup", e);
        }
    }

    /**
     * Uses the foreground activity when present; otherwise it uses the given context, adding
     * FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts. It catches nothing, so launch errors
     * reach the caller.
     */
    static void startIntentSafely(Context context, Intent intent) {
        Activity activity = ForegroundActivity.getCurrentActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
