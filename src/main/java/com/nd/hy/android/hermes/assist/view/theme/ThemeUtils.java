package com.nd.hy.android.hermes.assist.view.theme;

import android.util.TypedValue;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * Reads values of the application's theme.
 */
public class ThemeUtils {

    /**
     * @return the resource id the theme gives the attribute, or 0 when it gives none
     */
    public static int getAttrResId(int attr) {
        TypedValue value = new TypedValue();
        if (AppContextUtil.getContext().getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId;
        }
        return 0;
    }
}
