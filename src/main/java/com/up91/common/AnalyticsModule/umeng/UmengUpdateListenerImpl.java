/*
 * Handles update-check results from UmengUpdateAgent and turns each status code into an optional
 * toast and a hook call. Each instance takes a sequence number from a shared counter when it is
 * built, and isLast lets only the most recently built instance act. When the custom-dialog flag is
 * set, status 0 goes to the facade's custom dialog; otherwise it goes to onHasUpdate. Subclasses
 * can override the three protected hooks.
 */
package com.up91.common.AnalyticsModule.umeng;

import android.content.Context;
import android.util.Log;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.up91.common.AnalyticsModule.R;

import java.util.concurrent.atomic.AtomicInteger;

public class UmengUpdateListenerImpl implements UmengUpdateListener {

    private static final String TAG = "UmengUpdate";
    private boolean showTip;
    private Context mContext;
    private boolean showCustomDialog;
    private UmengUpdateFacade updateFacade;
    /**
     * Starts at 256 and is shared by all instances; each new instance increments it once to get
     * its checkId.
     */
    private final static AtomicInteger UMENG_CHECK_ID = new AtomicInteger(256);
    private int checkId = UMENG_CHECK_ID.addAndGet(1);

    /**
     * For example, if A takes 257 and B then takes 258, the counter reads 258, so A fails 258 <=
     * 257 and is ignored while B passes. Building any new instance makes every earlier one stale.
     */
    public boolean isLast() {
        return UMENG_CHECK_ID.get() <= checkId;
    }

    /**
     * This constructor turns on tips.
     */
    public UmengUpdateListenerImpl(Context context) {
        this(context, true);
    }

    /**
     * When showCustomDialog is true, the facade must be non-null, or status 0 throws when it calls
     * showUpdateDialog.
     */
    public UmengUpdateListenerImpl(Context context, boolean showTip, boolean showCustomDialog, UmengUpdateFacade facade) {
        this(context, showTip);
        this.showCustomDialog = showCustomDialog;
        this.updateFacade = facade;
    }

    public UmengUpdateListenerImpl(Context context, boolean showTip) {
        // Stores the application context instead of the caller's context, so toasts use the
        // application context.
        mContext = context.getApplicationContext();
        this.showTip = showTip;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        if (!isLast()) {
            Log.d(TAG, "update return is no last: " + updateStatus);
            return;
        }
        Log.d(TAG, "update return status: " + updateStatus);
        switch (updateStatus) {
        case 0: // has update
            if (showCustomDialog) {
                updateFacade.showUpdateDialog(updateInfo);
            } else {
                onHasUpdate(updateInfo);
            }
            break;
        case 1: // has no update
            if (showTip) {
                AnalyticsUtils.showToast(mContext, R.string.UMNotNewVersion);
            }
            onHasNoUpdate(updateInfo);
            break;
        // Statuses 2 and 4 only show a toast and call no hook, and unknown codes are ignored.
        case 2: // none wifi
            if (showTip) {
                AnalyticsUtils.showToast(mContext, R.string.UMUpdateOnlyWifi);
            }
            break;
        case 3: // time out
            if (showTip) {
                AnalyticsUtils.showToast(mContext, R.string.UMUpdateTimeOut);
            }
            onCheckTimeOut(updateInfo);
            break;
        case 4: // already updating
            if (showTip) {
                AnalyticsUtils.showToast(mContext, R.string.UMToast_IsUpdating);
            }
            break;
        default:
            break;
        }
    }

    /**
     * By default this shows the agent's built-in update dialog; the other two hooks do nothing
     * unless overridden.
     */
    protected void onHasUpdate(UpdateResponse updateInfo) {
        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
    }

    protected void onHasNoUpdate(UpdateResponse updateInfo) {

    }

    protected void onCheckTimeOut(UpdateResponse updateInfo) {

    }

}
