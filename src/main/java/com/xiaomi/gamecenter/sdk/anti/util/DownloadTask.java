/*
 * Runs one HTTP download on a new thread and reports on it through DownloadListener. Callers set
 * the listener, URL, md5, display name and file name, then call prepare and start. start marks the
 * task running at once, so isRunning is true before the thread begins. The body is streamed into a
 * file under the activity's files directory and its md5 is compared. Only a match leaves the file
 * and a successful status; any failure deletes the file and reports onError.
 */
package com.xiaomi.gamecenter.sdk.anti.util;

import android.app.Activity;
import android.app.DownloadManager;

import cn.com.wali.basetool.log.Logger;

import com.miui.zeus.mimo.sdk.utils.HashUtils;
import com.miui.zeus.mimo.sdk.utils.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into the activity's files on a background thread and keeps it only when its
 * md5 matches. The status numbers are those of android.app.DownloadManager; the task can be
 * started again once a download has ended.
 */
public class DownloadTask {

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onPause();

        void onResume();

        void onCancel();

        void onFinish();

        void onError();
    }

    private static final String LOG_TAG = "MiDJSdk.DownloadTask";
    private final Activity activity;
    private DownloadListener listener;
    private String downloadUrl;
    private String md5;
    private String displayName;
    private String fileName;
    /**
     * Volatile because the download thread writes it while other threads read it through getStatus
     * and isRunning.
     */
    private volatile int status;

    public DownloadTask(Activity activity) {
        this.activity = activity;
    }

    public void prepare() {
        // Only resets the status; nothing is started here.
        status = DownloadManager.STATUS_PENDING;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getStatus() {
        return status;
    }

    public boolean isRunning() {
        return status == DownloadManager.STATUS_RUNNING;
    }

    public void start() {
        // Set before the thread starts, so a second caller checking isRunning right afterwards
        // already sees the download as running.
        status = DownloadManager.STATUS_RUNNING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        // Every listener call happens on the download thread. The listener must be set before
        // start, since it is used without a null check.
        listener.onStart();
        File file = new File(activity.getFilesDir(), fileName);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // getContentLength gives -1 when the server sends no length, and progress is then
            // never reported.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Computed in long so that done * 100 cannot overflow on large files; for
                    // example, 4096 of 8192 bytes gives 50.
                    listener.onProgress((int) (done * 100 / total));
                }
            }
            // Closed before hashing so every written byte is in the file; the second close in
            // finally then has no effect.
            out.close();
            // fileMd5 returns uppercase hex, hence the case-insensitive compare. A null md5 or a
            // null digest ends up in the catch as a failure.
            if (!md5.equalsIgnoreCase(HashUtils.fileMd5(file))) {
                throw new IOException("md5 of " + displayName + " does not match " + md5);
            }
            status = DownloadManager.STATUS_SUCCESSFUL;
            listener.onFinish();
        } catch (Exception e) {
            Logger.error(LOG_TAG, "download " + downloadUrl + " failed", e);
            // A mismatched or half-written file is removed here before onError is reported.
            file.delete();
            status = DownloadManager.STATUS_FAILED;
            listener.onError();
        } finally {
            // The input and the connection are released on every path; out may already be closed.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
