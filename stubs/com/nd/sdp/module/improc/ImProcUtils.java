// Stand-in for the SDP IM process helper.
package com.nd.sdp.module.improc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the SDP IM process helper: tells whether the current process is the IM module's
 * second process (named "<package>:im").
 */
public class ImProcUtils {

    public static boolean isCurProcBelongToIMSecondProc(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return (context.getPackageName() + ":im").equals(info.processName);
            }
        }
        return false;
    }
}
