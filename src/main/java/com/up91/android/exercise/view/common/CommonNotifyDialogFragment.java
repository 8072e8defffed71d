/*
 * A two-button notice dialog whose title and content travel in the fragment arguments. newInstance
 * packs them into a Bundle, and afterCreate reads them back through reloadArgs and binds them to
 * the layout's text views. The positive button calls the registered confirm listener without
 * dismissing, and the negative button dismisses. onResume widens the window to the screen width
 * less 48 dp.
 */
package com.up91.android.exercise.view.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.commons.util.device.ResourceUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;

public class CommonNotifyDialogFragment extends AssistDialogFragment implements View.OnClickListener{

    private RelativeLayout mRlDialog;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvPositive;
    private TextView mTvNegative;
    private String mTitle;
    private String mContent;

    /**
     * This must be set through setConfirmListener before the positive button is tapped, since
     * onClick calls it without a null check.
     */
    private IConfirmListener confirmListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_dialog;
    }

    public static CommonNotifyDialogFragment newInstance(String title, String content){
        Bundle b = new Bundle();
        b.putString(BundleKey.DIALOG_TITLE, title);
        b.putString(BundleKey.DIALOG_CONTENT, content);
        CommonNotifyDialogFragment notifyDialog = new CommonNotifyDialogFragment();
        notifyDialog.setArguments(b);
        return notifyDialog;
    }

    public void setConfirmListener(IConfirmListener listener){
        this.confirmListener = listener;
    }

    /**
     * Arguments exist only for instances built by newInstance, because an instance made with the
     * bare constructor returns null from getArguments.
     */
    private void reloadArgs(){
        Bundle b = getArguments();
        mTitle = b.getString(BundleKey.DIALOG_TITLE);
        mContent = b.getString(BundleKey.DIALOG_CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        int[] screenDim = AndroidUtil.getScreenDimention(getActivity());
        // The height keeps the window's current value. For a 1080 px screen where 48 dp is 144 px,
        // the width becomes 936 px.
        getDialog().getWindow().setLayout(screenDim[0] - ResourceUtils.dpToPx(getActivity(), 48), getDialog().getWindow().getAttributes().height);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        reloadArgs();
        mRlDialog = (RelativeLayout)getView().findViewById(R.id.rl_dialog);
        mTvTitle = (TextView)getView().findViewById(R.id.tv_title);
        mTvContent = (TextView)getView().findViewById(R.id.tv_content);
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);

        mTvPositive = (TextView)getView().findViewById(R.id.tv_positive);
        mTvNegative = (TextView)getView().findViewById(R.id.tv_negative);

        mTvPositive.setOnClickListener(this);
        mTvNegative.setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommitExerciseDlg);
    }

    /**
     * 获取动画的style
     */
    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Any other click, which here can only come from the negative button, dismisses the
        // dialog.
        if (id == R.id.tv_positive){
            confirmListener.confirmCallback();
        }else{
            dismissAllowingStateLoss();
        }

    }

    public interface IConfirmListener{

        void confirmCallback();

    }

}
