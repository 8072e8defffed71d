/*
 * Reports whether external storage is mounted and gives the app's folder on it. The folder is
 * created on demand under the name set by init, or is the storage root when init was never called.
 */
package com.nd.up91.core.sdcard;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SD卡状态: the app's directory on external storage, or null when none is mounted.
 */
public final class SdCardStatus {

    private static String sDirName;

    private SdCardStatus() {
    }

    public static void init(Context context, String dirName) {
        sDirName = dirName;
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDPath() {
        if (!isMounted()) {
            return null;
        }
        File dir = sDirName == null ? Environment.getExternalStorageDirectory()
                : new File(Environment.getExternalStorageDirectory(), sDirName);
        // A missing folder that mkdirs cannot create yields null, the same as unmounted storage,
        // so callers need only one null check.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath();
    }
}
