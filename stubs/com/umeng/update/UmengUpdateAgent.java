// Stand-in for the Umeng update SDK's agent. There is no update service here: a check always
// answers "no newer version" (status 1), on the main thread as the SDK does, to the listener set
// before it.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sUpdateListener;

    /** The answer is never "has update", so there is no popup to switch. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /** The check needs no network, so the Wi-Fi-only setting changes nothing. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    /** Nothing is downloaded, so there is nothing to report. */
    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    private static void check() {
        final UmengUpdateListener listener = sUpdateListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Nothing to download without an update service.
     */
    public static void startDownload(Context context, UpdateResponse response) {
    }
}
