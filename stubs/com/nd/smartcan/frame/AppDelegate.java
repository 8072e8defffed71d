// Stand-in for the SDP frame's application delegate.
package com.nd.smartcan.frame;

import android.app.Application;

/**
 * Stand-in for the SDP frame's application delegate: holds the Application for the frame until
 * release.
 */
public class AppDelegate {
    private static Application current;

    public AppDelegate(Application application, boolean isDebug) {
        current = application;
    }

    public static Application getApplication() {
        return current;
    }

    public void release() {
        current = null;
    }
}
