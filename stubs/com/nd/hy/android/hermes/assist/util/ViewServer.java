// Plain no-op stand-in for ViewServer (the debug server that lets the hierarchy viewer inspect a
// debuggable app's windows; not served). Windows are registered and removed, nothing is served.
package com.nd.hy.android.hermes.assist.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ViewServer {
    private static ViewServer sServer;

    public static synchronized ViewServer get(Context context) {
        if (sServer == null) {
            sServer = new ViewServer();
        }
        return sServer;
    }

    public void addWindow(Activity activity) {
    }

    public void addWindow(View view, String name) {
    }

    public void removeWindow(Activity activity) {
    }

    public void removeWindow(View view) {
    }

    public void setFocusedWindow(Activity activity) {
    }

    public void setFocusedWindow(View view) {
    }
}
