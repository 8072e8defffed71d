/*
 * Dialog that offers to continue an interrupted run at a saved position or to restart it from the
 * beginning. The position comes in through the arguments. The positive button posts
 * "CONTINUE_OR_RESTART" with that position. The negative button clears stored user answers, resets
 * the saved RaceContinueState to position 0 and posts 0. mIsClickBtn records that a button was
 * used, and onDestroy finishes the activity when the dialog closed any other way.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.commons.util.device.ResourceUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.RaceContinueState;

public class ContinueDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvNegative;
    private TextView mTvPositive;
    private View mLine;

    private String mTitle;
    private String mContent;
    private int mQuestionPosition;
    private boolean mIsClickBtn;

    /**
     * questionPosition is the index to resume at, and it is sent back unchanged in the continue
     * event.
     */
    public static DialogFragment newInstance(String title, String content, int questionPosition) {
        Bundle args = new Bundle();
        args.putString("DIALOG_TITLE", title);
        args.putString("DIALOG_CONTENT", content);
        args.putInt("DIALOG_CONTINUE_POSITION", questionPosition);
        DialogFragment fg = new ContinueDialogFragment();
        fg.setArguments(args);
        return fg;
    }

    private void reloadArgs() {
        Bundle arg = getArguments();
        mTitle = arg.getString("DIALOG_TITLE");
        mContent = arg.getString("DIALOG_CONTENT");
        mQuestionPosition = arg.getInt("DIALOG_CONTINUE_POSITION");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommitExerciseDlg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_commit;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        reloadArgs();
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
        mTvContent = (TextView) getView().findViewById(R.id.tv_content);
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);

        mTvPositive = (TextView) getView().findViewById(R.id.tv_positive);
        // Reuses the commit dialog layout and relabels its buttons as continue and restart.
        mTvPositive.setText(R.string.dialog_continue);
        mTvPositive.setOnClickListener(this);
        mTvPositive.setBackgroundResource(R.drawable.radius_bottom_text_view_bg);

        mLine = (View) getView().findViewById(R.id.line);
        mLine = (View) getView().findViewById(R.id.line);
        mLine.setVisibility(View.VISIBLE);
        mTvNegative = (TextView) getView().findViewById(R.id.tv_negative);
        mTvNegative.setVisibility(View.VISIBLE);
        mTvNegative.setOnClickListener(this);
        mTvNegative.setText(R.string.dialog_restart);

        // Outside taps are blocked, so the dialog closes only through a button or the back key;
        // the back key leads to onDestroy finishing the activity.
        getDialog().setCanceledOnTouchOutside(false);

    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_positive) {
            EventBus.postEvent("CONTINUE_OR_RESTART", mQuestionPosition);
        } else if (id == R.id.tv_negative) {
            // Answers are cleared, and the position is reset and saved, before the event is posted
            // with 0.
            DatabaseManager.clearUserAnswer();
            RaceContinueState raceContinueState = DatabaseManager.getRaceContinueState();
            raceContinueState.setQuestionPosition(0);
            raceContinueState.save();
            EventBus.postEvent("CONTINUE_OR_RESTART", 0);
        }
        // This is set before dismissing, because dismissal leads to onDestroy, which checks it.
        mIsClickBtn = true;
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 未点击按钮而关闭对话框时退出页面
        if (!mIsClickBtn && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int[] dim = AndroidUtil.getScreenDimention(getActivity());
        getDialog().getWindow().setLayout(dim[0] - ResourceUtils.dpToPx(getActivity(), 48), getDialog().getWindow().getAttributes().height);
    }

}
