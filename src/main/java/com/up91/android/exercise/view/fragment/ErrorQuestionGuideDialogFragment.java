/*
 * Shows a full-width guide overlay that closes on one tap anywhere on its root layout. newInstance
 * passes the guide type through the arguments, and afterCreate reads it back and wires the tap
 * listener, so the view must exist by then.
 */
package com.up91.android.exercise.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.GuideType;

public class ErrorQuestionGuideDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private static final String TAG = "LLL" + ErrorQuestionGuideDialogFragment.class.getName();

    private GuideType mGuideType;

    private RelativeLayout mRlErrorQuestionGuide;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_error_question_guide;
    }


    public static ErrorQuestionGuideDialogFragment newInstance(GuideType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GUIDE_TYPE", type);
        ErrorQuestionGuideDialogFragment dialogFragment = new ErrorQuestionGuideDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Reads the type that newInstance stored under the same "GUIDE_TYPE" key.
     */
    private void reloadArgs() {
        Bundle bundle = getArguments();
        mGuideType = (GuideType)bundle.getSerializable("GUIDE_TYPE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is the normal dialog style; the look comes from the GuideUserDlg theme.
        setStyle(0, R.style.GuideUserDlg);
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        reloadArgs();
        mRlErrorQuestionGuide = (RelativeLayout)getView().findViewById(R.id.rl_error_question_guide);
        mRlErrorQuestionGuide.setOnClickListener(this);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // FILL_HORIZONTAL stretches the window across the screen width instead of centring it.
        params.gravity = Gravity.FILL_HORIZONTAL;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Allowing state loss avoids an exception if the tap lands after the activity has saved
        // its state.
        dismissAllowingStateLoss();
    }

    private void startFlick(View view){
        if (null == view){
            return;
        }
        Animation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(800);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }
}
