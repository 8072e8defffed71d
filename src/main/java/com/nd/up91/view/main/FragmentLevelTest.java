/*
 * Test fragment whose header shows how many instances are attached: a static counter rises in
 * onAttach and falls in onDetach, shared by every instance. Its two buttons push a new instance
 * through the host's addContent or replaceContent, so each press changes the counter and the level
 * shown.
 */
package com.nd.up91.view.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.up91.core.util.Ln;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomHeaderFragment;

public class FragmentLevelTest extends BaseLevelsFragment {

    /**
     * Static, so the count spans all instances; with two attached it reads 2, and the header shows
     * "Level :2".
     */
    public static int level = 0;

    @Inject(id = R.id.btn_add)
    private Button mBtnAdd;

    @Inject(id = R.id.btn_replace)
    private Button mBtnRe;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_level_test, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().addContent(new FragmentLevelTest(), null);
            }
        });

        mBtnRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().replaceContent(new FragmentLevelTest(), null);
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        level++;
        Ln.d("attach");

        // Runs after the counter rises so the header shows the new level; it returns early while
        // no host or header fragment is available.
        initHeader();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        level--;
        Ln.d("detach");
    }

    @Override
    public void initHeader() {
        if (getHostActivity() == null || getHostActivity().getHeaderFg() == null) {
            return;
        }

        CustomHeaderFragment headerFg =  getHostActivity().getHeaderFg();
        headerFg.setCenterText("Level :" + level);
    }

    @Override
    public void onResumeFg() {

    }
}
