/*
 * Runs app-update checks through UmengUpdateAgent as one shared enum instance. updateBackground
 * posts a check to the main looper after a delay, and updateOrWait checks at once but turns away
 * calls that come within two seconds of the last one it accepted. Both paths end in doUpdate,
 * which sets the agent's global options and wraps the caller's listener so the latest status and
 * response are cached. After a background check has returned, later background calls replay that
 * cached result instead of asking again. showUpdateDialog and isWify read the context that
 * handlerFrom stored, so they need an earlier updateBackground call.
 */
package com.up91.common.AnalyticsModule.umeng;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.up91.common.AnalyticsModule.R;

/**
 * The single constant holds all state, so every caller shares the cache, throttle time, dialog
 * flag and callback.
 */
public enum UmengUpdateFacade {
    INSTANCE;
    /**
     * Set when a background check first starts; paired with lastStatus to decide whether a cached
     * result can be replayed.
     */
    private boolean hasCheckedUpdate;
    private WeakReference<Context> mContextRef;
    private Handler mHandler;
    /**
     * Written only by updateOrWait; it starts at 0, so the first call always passes the throttle.
     */
    private long lastCheckTime;
    private static final int CHECK_UPDATE_WAIT_MSEC = 2000;
    /**
     * Integer.MIN_VALUE means no result has arrived yet, so a background call made while the first
     * check is still pending starts another check.
     */
    private int lastStatus = Integer.MIN_VALUE;
    private UpdateResponse lastResponse;
    /**
     * When true, doUpdate turns off the agent's automatic popup before checking.
     */
    private boolean needCustomDilaog;
    /**
     * If set, it replaces the "checking" toast when updateOrWait rejects a call.
     */
    private DoWhenCheckUpBeforeTimeIsUp doT;

    public static interface DoWhenCheckUpBeforeTimeIsUp {
        void beforeTimeUp();
    }

    /**
     * Each call replaces the weakly held context, but the handler is built once from the first
     * context's main looper and then reused.
     */
    private Handler handlerFrom(Context context) {
        mContextRef = new WeakReference<Context>(context);
        if (mHandler == null) {
            mHandler = new Handler(context.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Does nothing if no context was stored or if the stored context has been collected.
     */
    public void showUpdateDialog(final UpdateResponse updateResponse) {
        final Context mContext = mContextRef != null ? mContextRef.get() : null;
        if (mContext == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_update_confirm, null);
        final TextView txtTitle = (TextView) dialogView.findViewById(R.id.custom_dialog_update_title);
        TextView txtSubTitle = (TextView) dialogView.findViewById(R.id.custom_dialog_update_sub_title);
        TextView txtContent = (TextView) dialogView.findViewById(R.id.custom_dialog_update_content);
        TextView txtNowifiWarn = (TextView) dialogView.findViewById(R.id.custom_dialog_update_no_wifi_warn);
        View vCancel = (View) dialogView.findViewById(R.id.custom_dialog_update_btn_cancel);
        View vContinue = (View) dialogView.findViewById(R.id.custom_dialog_update_btn_continue);
        View vOK = (View) dialogView.findViewById(R.id.custom_dialog_update_btn_ok);
        // The title string is used as a format pattern filled with the response version, and the
        // subtitle is filled with the size text from formatSize2Str.
        txtTitle.setText(String.format(mContext.getString(R.string.custom_dialog_update_title),updateResponse.version));
        txtSubTitle.setText(String.format(mContext.getString(R.string.custom_dialog_update_sub_title),formatSize2Str(updateResponse.target_size)));
        txtContent.setText(updateResponse.updateLog);

        builder.setView(dialogView);

        // The dialog is created before the listeners are attached so that each click handler can
        // capture it and dismiss it.
        final AlertDialog dialog = builder.create();

        // On Wi-Fi the warning and the continue button are hidden and OK starts the download.
        // Otherwise OK is hidden, and the visible warning goes with the continue button, which
        // starts the download.
        if (isWify()) {
            txtNowifiWarn.setVisibility(View.GONE);
            vContinue.setVisibility(View.GONE);
            vOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengUpdateAgent.startDownload(mContext, updateResponse);
                    dialog.dismiss();
                }
            });
        } else {
            vOK.setVisibility(View.GONE);
            vContinue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengUpdateAgent.startDownload(mContext, updateResponse);
                    dialog.dismiss();
                }
            });
        }
        // Cancel only closes the dialog and starts no download.
        vCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.show();

    }

    /**
     * Picks the largest binary unit the value reaches and shows it with two decimals; for example
     * "1536" is at least 1024 and below 1048576, so it gives "1.50 KB". Null or non-numeric text
     * throws inside the try, so size stays 0 and the result is "0.00 bytes".
     */
    private String formatSize2Str(String sizeStr) {
        int iKB = 1024, iMB = 1024 * 1024, iGB = iMB * 1024;
        double size = 0;
        try {
            size = Double.valueOf(sizeStr);
            if (size < iKB) {
                return String.format("%.2f bytes", size);
            } else if (size >= iKB && size < iMB) {
                return String.format("%.2f KB", size / iKB);
            } else if (size >= iMB && size < iGB) {
                return String.format("%.2f MB", size / iMB);
            } else if (size >= iGB) {
                return String.format("%.2f GB", size / iGB);
            }
        } catch (Exception e) {
        }

        return String.format("%.2f bytes", size);
    }

    @SuppressWarnings("unused")
    private String getVerName(Context context) {
        String verName = "no version name";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return verName;
    }

    /**
     * Leaves needCustomDilaog as it was and uses a listener with no tips and no custom dialog.
     */
    public void updateBackground(Context context) {
        updateBackground(context, new UmengUpdateListenerImpl(context, false), null, 0);
    }
    
    /**
     * The flag is stored for doUpdate, and the listener gets this facade so that status 0 goes to
     * showUpdateDialog.
     */
    public void updateBackground(Context context, boolean needCustomDilaog) {
        this.needCustomDilaog = needCustomDilaog; 
        updateBackground(context, new UmengUpdateListenerImpl(context, false, needCustomDilaog,this), null, 0);
    }

    /**
     * This turns off the agent's auto popup, but the listener has no custom-dialog flag, so status
     * 0 goes to the listener's onHasUpdate.
     */
    public void updateBackground(Context context, int delay) {
        needCustomDilaog = true; 
        updateBackground(context, new UmengUpdateListenerImpl(context, false), null, delay);
    }

    public void updateBackground(Context context, final UmengUpdateListener updateListener,final UmengDownloadListener downloadListener,
            int delay) {
        updateBackground(context, updateListener, downloadListener, delay, false);
    }

    public void updateBackground(final Context context, final UmengUpdateListener updateListener,final UmengDownloadListener downloadListener,
            int delay, final boolean showUpdateNoMatterIgnore) {
        // Stores the context weakly for later dialog and network checks. A delay of 0 still posts
        // the check, so it runs on a later pass of the main loop.
        Handler handler = handlerFrom(context);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (hasCheckedUpdate && lastStatus != Integer.MIN_VALUE) {
                    updateListener.onUpdateReturned(lastStatus, lastResponse);
                } else {
                    hasCheckedUpdate = true;
                    doUpdate(context, updateListener, downloadListener, showUpdateNoMatterIgnore);
                }

            }
        }, delay);
    }

    public void updateOrWait(Context context, UmengUpdateListener updateListener, UmengDownloadListener downloadListener) {
        updateOrWait(context, updateListener, downloadListener, false);
    }

    public void updateOrWait(Context context, UmengUpdateListener updateListener, UmengDownloadListener downloadListener,
            boolean showUpdateNoMatterIgnore) {
        // For example, with lastCheckTime 10000 a call at 11500 is rejected because 10000 > 9500,
        // while a call at 12001 goes ahead.
        long currTime = System.currentTimeMillis();
        if (lastCheckTime > currTime - CHECK_UPDATE_WAIT_MSEC) {
            if (doT != null) {
                doT.beforeTimeUp();
            } else {
                AnalyticsUtils.showToast(context, R.string.UMUpdateChecking);
            }
            return;
        }
        // The time is recorded only for accepted calls, so rejected calls do not extend the wait.
        lastCheckTime = currTime;
        doUpdate(context, updateListener, downloadListener, showUpdateNoMatterIgnore);
    }

    private void doUpdate(Context context, final UmengUpdateListener updateListener, UmengDownloadListener downloadListener,
            boolean showUpdateNoMatterIgnore) {
        // This wrapper caches the latest status and response, which updateBackground replays,
        // before passing them on to the caller's listener.
        UmengUpdateListener listener = new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                lastStatus = updateStatus;
                lastResponse = updateInfo;
                updateListener.onUpdateReturned(updateStatus, updateInfo);
            }
        };
        if(needCustomDilaog){
                UmengUpdateAgent.setUpdateAutoPopup(false);
        }
        // These agent settings are global and are rewritten on every check, so the listeners from
        // the latest call replace earlier ones.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setDownloadListener(downloadListener);
        UmengUpdateAgent.setUpdateListener(listener);

        // showUpdateNoMatterIgnore chooses forceUpdate instead of update.
        if (showUpdateNoMatterIgnore) {
            UmengUpdateAgent.forceUpdate(context);
        } else {
            UmengUpdateAgent.update(context);
        }
    }

    public UmengUpdateFacade setNeedCustomDilaog(boolean needCustomDilaog) {
        this.needCustomDilaog = needCustomDilaog;
        return this;
    }

    public UmengUpdateFacade setDoWhenCheckUpBeforeTimeIsUp(DoWhenCheckUpBeforeTimeIsUp doT) {
        this.doT = doT;
        // Returns INSTANCE, which is the same object as this, so calls can be chained.
        return INSTANCE;
    }
    
    /**
     * Returns true if any network reports the type name "WIFI" and is connected. A null
     * ConnectivityManager or a null network list gives false.
     */
    private boolean isWify() {
        boolean isWify = false;
        Context mContext = mContextRef.get();
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if ((info[i].getTypeName().equals("WIFI")) && (info[i].isConnected())) {
                        isWify = true;
                    }
                }
            }
        }
        return isWify;
    }
}
