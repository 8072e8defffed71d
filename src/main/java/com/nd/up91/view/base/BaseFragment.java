/*
 * Base fragment that registers with EventBus when its view is built and routes requests through
 * the app's request manager. Subclasses supply the view through createView, and they override the
 * empty result callbacks. Loader ids are borrowed from the host activity, so they stay unique
 * across that activity's fragments.
 */
package com.nd.up91.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.base.Request;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;
import com.nd.up91.core.view.SweetFragment;
import com.nd.up91.data.requestmanager.AppRequestManager;

public abstract class BaseFragment extends SweetFragment implements RequestResultListener {
    protected LayoutInflater mInflater;

    @Override
    public View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Kept so subclasses can inflate further views after creation.
        mInflater = inflater;
        // Registration happens on each view creation, and the unregister comes only in onDestroy.
        EventBus.register(this);
        return createView(inflater, container, bundle);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    protected Bundle getStateArguments(Bundle bundle) {
        // Saved state takes priority; on a first creation, when the bundle is null, the fragment's
        // arguments are used.
        return bundle == null ? getArguments() : bundle;
    }

    @Override
    protected RequestProxy createRequestProxy() {
	    // getActivity() must be non-null here, so the proxy can only be created while the fragment
	    // is attached.
	    return new RequestProxy(AppRequestManager.from(getActivity()), this);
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

    protected int createLoaderId() {
        Activity activity = getActivity();
        // Delegates to the host's synchronized counter, so ids from every fragment of one activity
        // share a single sequence.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).createLoaderId();
	    } else {
            // Returns -1 when the host is not a BaseActivity, so callers get no real id.
            return -1;
        }
    }
}
