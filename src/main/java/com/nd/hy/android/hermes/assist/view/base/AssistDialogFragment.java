/*
 * Base dialog fragment that inflates the subclass layout, binds it with ButterKnife and registers
 * its root view with ViewServer from view creation until the view is destroyed. It adds a toast
 * helper and Intent-based navigation that does nothing when the fragment has no activity.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.hy.android.hermes.assist.util.ViewServer;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.hermes.frame.view.HermesDialogFragment;

public abstract class AssistDialogFragment extends HermesDialogFragment {

    abstract protected int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are not resolved
        // against container.
        View v = inflater.inflate(getLayoutId(), null);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewServer.get(getActivity()).addWindow(view,getClass().getName());

    }

    @Override
    public void onResume() {
        super.onResume();
        ViewServer.get(getActivity()).setFocusedWindow(getView());
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewServer.get(getActivity()).removeWindow(getView());

    }

    protected void showMessage(CharSequence msg) {
        // Falls back to the application context when the fragment is detached, so the toast still
        // shows.
        SuperToast.create(getActivity()==null ? AppContextUtil.getContext():getActivity(), msg, 2000).show();
    }

    protected void navi2Page(Class<?> target) {
        navi2Page(target, null, false);
    }

    protected void navi2Page(Class<?> target, Bundle bundle, boolean checked) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, target);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            // With checked set, the host activity is finished right after the target is started.
            if (checked) {
                activity.finish();
            }
        }
    }
}
