/*
 * Singleton that switches a window between fullscreen and non-fullscreen by setting or clearing
 * window flags. It can save the chosen state in shared preferences so that restoreFullScreen can
 * apply it again later.
 */
package com.nd.up91.ui.helper;

import android.view.Window;
import android.view.WindowManager;

import com.nd.up91.core.util.SPrefHelper;

public enum FullScreenHelper {
	Instance;
	
    private static final String FULL_SCREEN = "fullscreen";
    private static final String LAST_FULL_SCREEN_STATE = "lastFullScreenState";
    
	public boolean isCurrWindowFullScreen(Window window) {
    	WindowManager.LayoutParams attrs = window.getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}
	
	/**
	 * Reads the current flag, applies the opposite state and returns it. For example, a fullscreen
	 * window becomes non-fullscreen and false is returned; with needRemember set, false is also
	 * stored.
	 */
	public boolean toggleFullScreenState(Window window, boolean needRemember) {
		boolean isCurrFullScreen = isCurrWindowFullScreen(window);
		setFullScreen(window, !isCurrFullScreen);
        if (needRemember) {
        	SPrefHelper sph = new SPrefHelper(window.getContext(), FULL_SCREEN);
        	sph.put(LAST_FULL_SCREEN_STATE, !isCurrFullScreen);        		
        }
        return !isCurrFullScreen;
	}
	
	public boolean toggleFullScreenStateThenRemember(Window window) {
		return toggleFullScreenState(window, true);
	}
	
    @SuppressWarnings("deprecation")
	private void setFullScreen(Window window, boolean fullScreen) {
        // Each branch sets one of the two opposing flags and clears the other, so the window never
        // carries both at once.
        if (fullScreen) {
        	window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
        	window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        	window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    public void restoreFullScreen(Window window) {
    	SPrefHelper sph = new SPrefHelper(window.getContext(), FULL_SCREEN);
    	boolean lastFullScreenState = sph.getBoolean(LAST_FULL_SCREEN_STATE);
        setFullScreen(window, lastFullScreenState);        		
    }
}
