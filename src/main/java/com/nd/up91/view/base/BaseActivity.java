/*
 * Base screen for the app's activities, wiring in the theme, orientation lock, event bus, request
 * routing and analytics. onBaseCreate applies the theme, locks smaller screens to portrait and
 * registers with EventBus, and onDestroy unregisters. Requests go through AppRequestManager, and
 * their results come back to the empty listener methods that subclasses override. onResume is
 * final, and subclasses steer it through onCustomResume.
 */
package com.nd.up91.view.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.foxykeep.datadroid.base.Request;
import com.nd.up91.core.base.App;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;
import com.nd.up91.core.view.SweetActivity;
import com.nd.up91.core.view.gesture.OnFlingListener;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.up91.data.constants.BundleKey;
import com.nd.up91.data.requestmanager.AppRequestManager;
import com.nd.up91.ui.helper.FullScreenHelper;
import com.nd.up91.ui.helper.ThemeProvider;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.up91.common.AnalyticsModule.AnalyticsAgent;

public abstract class BaseActivity extends SweetActivity implements BundleKey, RequestResultListener {
    protected CustomHeaderFragment mHeader;
    /**
     * Counter behind createLoaderId, so the first id handed out is 17, then 18, and so on.
     */
    private int loadId = 17;

    protected void bindHeader(int resId) {
        mHeader = (CustomHeaderFragment) getSupportFragmentManager().findFragmentById(resId);
    }

    private ThemeProvider mThemeProvider = new ThemeProvider(this);

    @Override
    protected void onBaseCreate(Bundle bundle) {
        mThemeProvider.apple();
        /**
         * 非 TV 且低于 XHIGH 密度的屏幕固定为竖屏
         */
        int currentDpi = App.getApplication().getResources().getDisplayMetrics().densityDpi;
        // DENSITY_TV (213) is below DENSITY_XHIGH (320), so it has to be excluded on its own; for
        // example a 240 dpi screen is locked to portrait, while 213 or 320 dpi is not.
        if(currentDpi != DisplayMetrics.DENSITY_TV && currentDpi < DisplayMetrics.DENSITY_XHIGH) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Paired with the unregister in onDestroy, which runs before super so the activity stops
        // receiving events before teardown.
        EventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    protected RequestProxy createRequestProxy() {
        // Results of requests sent through this proxy are delivered to this activity's
        // RequestResultListener methods below.
        return new RequestProxy(AppRequestManager.from(this), this);
    }

    @Override
    protected OnFlingListener getFlingListener() {
        // Returning null means this activity handles no fling gesture.
        return null;
    }

    @Override
    public void beforeRequestEnd(Request request) {
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
    }

    /**
     * Synchronized so that concurrent callers, including fragments via BaseFragment, never get the
     * same id.
     */
    protected synchronized int createLoaderId() {
        return loadId++;
    }

    @Override
	protected final void onResume() {
		super.onResume();
        AnalyticsAgent.onResume(this);
		
		// When a subclass returns true, the theme reload check and full-screen restore are both
		// skipped.
		if (!onCustomResume()) {
            mThemeProvider.checkForReload();
            // 如果全屏显示
            FullScreenHelper.Instance.restoreFullScreen(this.getWindow());
        }
	}
	
	/**
	 * Returns false by default, so the standard resume steps run.
	 */
	protected boolean onCustomResume(){
		return false;
	}

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }
}
