/*
 * Confirmation dialog for committing or quitting an exercise, set up by a CommitDialogType plus a
 * title and content passed as arguments. afterCreate reads the arguments and lays out one or two
 * buttons. onClick then either finishes the activity or posts a sticky "COMMIT_USER_ANSWER" event
 * carrying the type, and it dismisses the dialog on every click. The timeout type gets only the
 * positive button and ignores outside taps and the back key.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.commons.util.device.ResourceUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.exercise.CommitDialogType;

public class CommitDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvNegative;
    private TextView mTvPositive;
    private View mLine;

    private String mTitle;
    private String mContent;

    private CommitDialogType mCommitDialogType;

    /**
     * Arguments go into a bundle rather than fields, so they survive re-creation of the fragment.
     * reloadArgs reads the same keys.
     */
    public static DialogFragment newInstance(CommitDialogType type, String title, String content) {
        Bundle args = new Bundle();
        args.putSerializable("DIALOG_TYPE", type);
        args.putString("DIALOG_TITLE", title);
        args.putString("DIALOG_CONTENT", content);
        DialogFragment fg = new CommitDialogFragment();
        fg.setArguments(args);
        return fg;
    }

    private void reloadArgs() {
        Bundle arg = getArguments();
        mCommitDialogType = (CommitDialogType) arg.getSerializable("DIALOG_TYPE");
        mTitle = arg.getString("DIALOG_TITLE");
        mContent = arg.getString("DIALOG_CONTENT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommitExerciseDlg);
    }

    @Override
    public void onResume() {
        super.onResume();
        int[] dim = AndroidUtil.getScreenDimention(getActivity());
        // The width is the screen width minus 48 dp; on a 1080 px screen at density 3 that is 1080
        // - 144 = 936 px. The height keeps the window's current value. This runs in onResume, when
        // the dialog window exists.
        getDialog().getWindow().setLayout(dim[0] - ResourceUtils.dpToPx(getActivity(), 48), getDialog().getWindow().getAttributes().height);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_commit;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // reloadArgs must run first, because mCommitDialogType is used further down, so the
        // arguments must hold a type.
        reloadArgs();
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
        mTvContent = (TextView) getView().findViewById(R.id.tv_content);
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);

        mTvPositive = (TextView) getView().findViewById(R.id.tv_positive);
        mTvPositive.setOnClickListener(this);
        mTvNegative = (TextView) getView().findViewById(R.id.tv_negative);
        mLine = (View) getView().findViewById(R.id.line);

        if (mCommitDialogType.isTimeOutCommit()) {
            mTvNegative.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            // With the negative button and the divider hidden, the positive button gets its own
            // bottom background; the two-button layout uses the bottom-right drawable instead.
            mTvPositive.setBackgroundResource(R.drawable.radius_bottom_text_view_bg);
            getDialog().setCanceledOnTouchOutside(false);
            // 超时提交时屏蔽返回键，只提示点击确认提交
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only a non-repeated back event is consumed: its ACTION_DOWN shows the hint
                    // and its ACTION_UP is swallowed silently. Repeated key events return false
                    // and fall through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        switch (event.getAction()) {
                            case KeyEvent.ACTION_DOWN:
                                showMessage(getResources().getString(R.string.click_positive_commit));
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            mTvNegative.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mTvNegative.setOnClickListener(this);
            mTvPositive.setBackgroundResource(R.drawable.radius_bottom_right_text_view_bg);
        }
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_positive) {
            // QUIT finishes the hosting activity. The two commit types are posted with
            // postEventSticky under "COMMIT_USER_ANSWER", carrying the type as payload. Any other
            // type, and the negative button, only dismiss.
            if (mCommitDialogType == CommitDialogType.QUIT) {
                getActivity().finish();
            } else if (mCommitDialogType == CommitDialogType.CLICK_COMMIT) {
                EventBus.postEventSticky("COMMIT_USER_ANSWER", CommitDialogType.CLICK_COMMIT);
            } else if (mCommitDialogType == CommitDialogType.TIME_OUT_USER_COMMIT) {
                EventBus.postEventSticky("COMMIT_USER_ANSWER", CommitDialogType.TIME_OUT_USER_COMMIT);
            }
        } else if (id == R.id.tv_negative) {
        }
        // dismissAllowingStateLoss avoids an exception when the click arrives after the activity
        // has saved its state.
        dismissAllowingStateLoss();
    }
}
