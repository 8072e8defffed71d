/*
 * Base fragment that inflates the subclass layout, binds it with ButterKnife and adds toast and
 * navigation helpers. Toasts show only while the fragment is added, and navigation is skipped when
 * there is no activity.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.hy.android.hermes.frame.view.HermesFragment;

public abstract class AssistFragment extends HermesFragment {

    abstract protected int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), null);
        ButterKnife.inject(this, v);
        return v;
    }

    protected void showMessage(CharSequence msg) {
        if (isAdded()){
            // Any visible SuperToast is cancelled first, so quick messages replace each other
            // rather than queue.
            SuperToast.cancelAllSuperToasts();
            SuperToast.create(getActivity(), msg, 2000).show();
        }
    }
    protected void showMessageCenter(CharSequence msg) {
        if (isAdded()){
            SuperToast.cancelAllSuperToasts();
            SuperToast superToast=SuperToast.create(getActivity(), msg, 2000);
            // Same as showMessage, but centred on screen with no offset.
            superToast.setGravity(Gravity.CENTER, 0, 0);
            superToast.show();
        }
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
            // checked finishes the host activity after starting the target; a null bundle just
            // sends no extras.
            if (checked) {
                activity.finish();
            }
        }
    }
}
