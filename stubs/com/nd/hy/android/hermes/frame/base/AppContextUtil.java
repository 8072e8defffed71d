// Stand-in for the maker's hermes frame (not served): the application context for code that has
// none at hand. Set up lazily from the running Android (or Robolectric) application.
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public final class AppContextUtil {
    private static Context sContext;

    private AppContextUtil() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The running application; the context given to setContext when none runs. */
    public static Context getContext() {
        Context app = currentApplication();
        return app != null ? app : sContext;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
