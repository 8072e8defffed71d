/*
 * Stores a first-launch flag in a private preferences file whose name equals its key; isFirstInApp
 * reads true until setAppUseStatus writes otherwise, and commit writes synchronously.
 */
package com.nd.up91.view.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.up91.core.base.App;

public class AppStatusHelper {
    private static String TAG_IS_FIRST_IN = "isFirstInApp";

    public static boolean isFirstInApp(){
        SharedPreferences sp = App.getApplication().getSharedPreferences(TAG_IS_FIRST_IN, Context.MODE_PRIVATE);
        return sp.getBoolean(TAG_IS_FIRST_IN, true);
    }

    public static void setAppUseStatus(boolean isFirstIn){
        SharedPreferences sp = App.getApplication().getSharedPreferences(TAG_IS_FIRST_IN, Context.MODE_PRIVATE);
        sp.edit().putBoolean(TAG_IS_FIRST_IN, isFirstIn).commit();
    }
}
