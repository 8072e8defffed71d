/*
 * Shows a full-screen guide overlay whose content depends on a GuideType, and closes on a tap.
 * newInstance stores the type in the arguments under GUIDE_TYPE, so the type survives re-creation,
 * and afterCreate reads it back before choosing which of two overlay layouts to show. For
 * GROUP_POINT, a point indicator also blinks with a fade that reverses and repeats.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.GuideType;

/**
 * 按引导类型显示用户操作引导
 */
public class GuideDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private static final String TAG = "LLL" + GuideDialogFragment.class.getName();

    private RelativeLayout mRlRightLeft;
    private RelativeLayout mRlGroupPoint;
    private GuideType mGuideType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_guide;
    }

    /**
     * Passing the type through arguments rather than a constructor keeps it when the framework
     * re-creates the fragment.
     */
    public static DialogFragment newInstance(GuideType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GUIDE_TYPE", type);
        DialogFragment answerResultDig = new GuideDialogFragment();
        answerResultDig.setArguments(bundle);
        return answerResultDig;
    }

    /**
     * Must run before the switch in afterCreate, which reads mGuideType.
     */
    private void reloadArgs() {
        this.mGuideType = (GuideType) getArguments().getSerializable("GUIDE_TYPE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        setStyle(DialogFragment.STYLE_NORMAL, R.style.GuideUserDlg);
    }
    @Override
    protected void afterCreate(Bundle bundle) {
        reloadArgs();
        mRlGroupPoint = (RelativeLayout) getView().findViewById(R.id.ll_group);
        mRlRightLeft = (RelativeLayout) getView().findViewById(R.id.ll_left_right);

        // MULTI_CHOICE and GROUP both show the left-right overlay; a type with no case leaves both
        // layouts as inflated.
        switch (this.mGuideType) {

            case MULTI_CHOICE:
                mRlRightLeft.setVisibility(View.VISIBLE);
                mRlGroupPoint.setVisibility(View.GONE);
                break;
            case GROUP:
                mRlRightLeft.setVisibility(View.VISIBLE);
                mRlGroupPoint.setVisibility(View.GONE);
                break;
            case GROUP_POINT:
                mRlRightLeft.setVisibility(View.GONE);
                mRlGroupPoint.setVisibility(View.VISIBLE);
                // The blinking view is looked up only here; startFlick returns without animating
                // if the layout lacks it.
                startFlick(getView().findViewById(R.id.iv_show_group_point));
                break;
        }
        // Both overlays get the listener, so a tap on whichever one is visible dismisses the
        // dialog.
        mRlRightLeft.setOnClickListener(this);
        mRlGroupPoint.setOnClickListener(this);
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * Fades the view from opaque to fully transparent over 800 ms, then back again, repeating
     * without end, so one full blink takes 1.6 s.
     */
    private void startFlick(View view) {
        if (null == view) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(800);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }
}
