/*
 * Detects an app upgrade by comparing the versionCode stored in the "app_info" preferences with
 * the installed package's versionCode. updateCurrVersion overwrites the stored value, so
 * isNewVersion must run before it to see the previous version.
 */
package com.nd.up91.data.helper;

import android.content.pm.PackageManager;

import com.nd.up91.core.base.App;
import com.nd.up91.core.util.SPrefHelper;

public class VersionController {

    private static final String PREF_APP_INFO = "app_info";
    private static final String PREF_VERSION_KEY = "Version";

    //如果前版本存在，且旧版本<新版本，表明更新了
    public static boolean isNewVersion(){
        SPrefHelper spf = new SPrefHelper(App.getApplication(), PREF_APP_INFO);
        int prevVersion = spf.getInt(PREF_VERSION_KEY);
        int currVersion = getCurrVersion();
        // On a fresh install the stored value is missing and reads as 0, so no upgrade is
        // reported. A stored 5 with an installed 6 gives true, and a stored 6 with an installed 6
        // gives false.
        if(prevVersion > 0 && prevVersion < currVersion){
            return true;
        }else{
            return false;
        }
    }

    private static int getCurrVersion() {
        // Stays 0 if the package lookup throws.
        int currVersion = 0;
        try {
            currVersion = App.getApplication().getPackageManager()
                    .getPackageInfo(App.getApplication().getPackageName(),0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currVersion;
    }

    //无论升级还是新安装，都需要更新
    public static void updateCurrVersion() {
        int currVersion =  getCurrVersion();
        SPrefHelper spf = new SPrefHelper(App.getApplication(), PREF_APP_INFO);
        spf.put(PREF_VERSION_KEY, currVersion);

    }
}
