/*
 * Base for content fragments hosted by MainActivity: getHostActivity casts the activity and
 * returns null when not added, so callers must check for null.
 */
package com.nd.up91.view.main;

import com.nd.up91.view.base.BaseFragment;

public abstract class BaseLevelsFragment extends BaseFragment {

    public final static String TAG = BaseLevelsFragment.class.getSimpleName();

    public MainActivity getHostActivity(){
        if (this.isAdded()){
            return (MainActivity) getActivity();
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 只做initHeader()初始化动作
     */
    public abstract void initHeader();

    public abstract void onResumeFg();

}
