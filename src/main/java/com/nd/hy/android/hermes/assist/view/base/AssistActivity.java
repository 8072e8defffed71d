/*
 * Base activity that inflates the subclass layout and runs a hook before ButterKnife binds views.
 * It also registers the window with ViewServer from creation until destruction, starts the push
 * agent and reports resume and pause to analytics. Toast helpers and navigation helpers built on
 * Navigator are provided.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.hy.android.hermes.assist.util.ViewServer;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.hermes.frame.view.HermesActivity;
import com.umeng.message.PushAgent;
import com.up91.common.AnalyticsModule.AnalyticsAgent;

/**
 * 基本Activity
 */
public abstract class AssistActivity extends HermesActivity {
    protected abstract int getLayoutId();

    public void onPreInject() {
    	//预留
    };

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
    	// The content view must be set and onPreInject run before ButterKnife.inject, which looks
    	// views up in that content.
    	setContentView(getLayoutId());
    	onPreInject();
        ButterKnife.inject(this);
        ViewServer.get(this).addWindow(this);
        
        PushAgent.getInstance(this).onAppStart();
        PushAgent.getInstance(this).enable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
        ViewServer.get(this).setFocusedWindow(this);
    }
   
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewServer.get(this).removeWindow(this);
    }

    protected void navi2Page(Class<?> target) {
        navi().target(target).go();
    }

    /**
     * When checked is true, the current activity finishes after starting the target; Navigator
     * skips a null bundle.
     */
    protected void navi2Page(Class<?> target, Bundle bundle, boolean checked) {
        Navigator nav2 = navi().target(target).with(bundle);
        if (checked) {
            nav2.thenFinish().go();
        } else {
            nav2.go();
        }
    }

    protected Navigator navi() {
        return new Navigator(this);
    }

    /**
     * 弹出Toast通知
     *
     * @param msg
     */
    protected void showMessage(CharSequence msg) {
        SuperToast.create(this, msg, 2000).show();
    }
    
    /**
     * Uses the application context rather than this activity, and a longer duration: 2750 ms
     * against 2000 ms.
     */
    protected void showMessageHold(CharSequence msg) {
    	SuperToast.create(AppContextUtil.getContext(), msg, 2750).show();
    }
}
