/*
 * Activity that hosts a single subclass-made fragment in a container generated in code instead of
 * a layout resource.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.assist.view.util.FragmentUtil;

/**
 * 仅有一个Fragment的Activity
 */
public abstract class AssistSingleFragmentActivity<F extends Fragment>
        extends AssistActivity {

    protected F fragment;

    @Override
    public void onPreInject() {
        super.onPreInject();
        FragmentUtil.generateContainerForActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Replaces the parent's onBaseCreate entirely, so no layout is inflated and no
        // ButterKnife, ViewServer or push setup runs. The container is generated, then the
        // fragment is added under getFragmentTag.
        onPreInject();
        fragment = onCreateFragment();
        FragmentUtil.addFragmentToContentView(this, fragment, getFragmentTag());
    }

    /**
     * 用来唯一标识Fragment加入Activity的Tag
     * @return
     */
    protected String getFragmentTag() {
        return null;
    }

    protected abstract F onCreateFragment();

}
