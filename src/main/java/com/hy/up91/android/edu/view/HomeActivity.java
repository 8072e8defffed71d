/*
 * Home screen activity whose single-fragment base hosts a MainWrapperFragment; onCreateFragment
 * hands the base a new instance each time it is asked.
 */
package com.hy.up91.android.edu.view;

import com.hy.up91.android.edu.view.fragment.MainWrapperFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * 首页：只承载首页外壳 MainWrapperFragment
 */
public class HomeActivity extends AssistSingleFragmentActivity<MainWrapperFragment> {

    @Override
    protected MainWrapperFragment onCreateFragment() {
        return new MainWrapperFragment();
    }
}
