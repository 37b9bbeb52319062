package com.xiaomi.gamecenter.sdk.anti.ui;

import android.content.Context;

import cn.com.wali.basetool.log.Logger;

import com.miui.zeus.mimo.sdk.utils.io.IoUtils;
import com.xiaomi.gamecenter.sdk.anti.util.PreferenceStore;
import com.xiaomi.hy.dj.HyDJ;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the game service's info (JSON with downloadUrl and md5), stores it with the time of the
 * check, and hands it to MiFloatHelper. On a failure the cache stays as it was. The system
 * property gameservice.info.url replaces the address.
 */
final class ServiceInfoFetcher implements Runnable {

    private static final String LOG_TAG = "MiDJSdk.ServiceInfoFetcher";
    private static final String DEFAULT_URL = MiFloatHelper.GAME_XIAOMI_URL + "/api/gameservice/info";

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty("gameservice.info.url", DEFAULT_URL)).openConnection();
            in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) >= 0) {
                body.write(buffer, 0, len);
            }
            String info = body.toString("UTF-8");
            long checkTime = System.currentTimeMillis();
            Context context = HyDJ.getInstance().application;
            MiFloatHelper.parseServiceInfo(info);
            PreferenceStore.putString(context, "ServiceInfo", info);
            PreferenceStore.putLong(context, "ServiceInfoCheckTime", checkTime);
            MiFloatHelper.lastServiceCheckTime = checkTime;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "fetch service info error", e);
        } finally {
            IoUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
