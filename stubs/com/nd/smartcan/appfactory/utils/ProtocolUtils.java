// Stand-in for the app factory's protocol helper.
package com.nd.smartcan.appfactory.utils;

import android.content.res.Configuration;

import java.util.Locale;

/**
 * Stand-in for the app factory's protocol helper: the local configuration (environment) name the
 * factory runs with, and the hook for a change of the device configuration (the locale).
 */
public class ProtocolUtils {
    private static String localConfig = "";
    private static Locale locale = Locale.getDefault();

    public static String getLocalConfig() {
        return localConfig;
    }

    public static void setLocalConfig(String config) {
        localConfig = config == null ? "" : config;
    }

    public static void configurationLocalChange(Configuration newConfig) {
        if (newConfig != null && newConfig.locale != null) {
            locale = newConfig.locale;
        }
    }

    public static Locale getLocale() {
        return locale;
    }
}
