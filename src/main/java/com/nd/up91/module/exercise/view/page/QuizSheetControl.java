/*
 * Keeps a SlidingPanel answer sheet and its two labels in step. The constructor finds the top
 * label and background inside the panel, registers the panel listener, and makes a tap on the top
 * label close the panel. Each open or close runs layoutQuizSheet. That method swaps which label is
 * visible, resizes the panel content, sets the background margin and reports the change to
 * OnPanelChangedListener.
 */
package com.nd.up91.module.exercise.view.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.core.util.DensityUtil;
import com.nd.up91.module.exercise.R;
import com.nd.up91.ui.widget.SlidingPanel;

public class QuizSheetControl {
    
    /**
     * This fixed content size is used when the panel is open. When it is closed, the info label's
     * width after px2dip is added to it.
     */
    private static final float DEFAULT_CONTENT_SIZE = 286.0f;
    private Context mContext;
    
    private View mVwQuizSheetBg;
    private TextView mTvQuizCardInfo;
    private TextView mTvQuizSheetTop;
    private SlidingPanel mSpQuizCard;
    private OnPanelChangedListener mOnPanelChangedListener;
    
    public QuizSheetControl(Context context, TextView tvQuizCardInfo,
            SlidingPanel spQuizCard, OnPanelChangedListener onPanelChangedListener){
        this.mContext = context;
        this.mTvQuizSheetTop = (TextView) spQuizCard.findViewById(R.id.tv_quiz_sheet_top);
        this.mTvQuizCardInfo = tvQuizCardInfo;
        this.mSpQuizCard = spQuizCard;
        this.mVwQuizSheetBg = spQuizCard.findViewById(R.id.vw_quiz_sheet_bg);
        this.mOnPanelChangedListener = onPanelChangedListener;
        // Listeners are attached only after all fields are set, because the panel callbacks use
        // them.
        bindView();
    }
    
    private void bindView() {
        mSpQuizCard.setOnPanelListener(mOnPanelSheetListener);
        mTvQuizSheetTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭答题卡
                mSpQuizCard.setOpen(false, true);
            }
        });
    }
    
    private SlidingPanel.OnPanelListener mOnPanelSheetListener = new SlidingPanel.OnPanelListener() {
        @Override
        public void onPanelOpened(final SlidingPanel panel) {
            layoutQuizSheet(true);
        }
        
        @Override
        public void onPanelClosed(final SlidingPanel panel) {
            layoutQuizSheet(false);
        }
    };
    
    public void layoutQuizSheet(boolean isPanelOpend) {
        if (!isPanelOpend) {
            mTvQuizCardInfo.setVisibility(View.VISIBLE);
            mTvQuizSheetTop.setVisibility(View.INVISIBLE);
        } else {
            mTvQuizCardInfo.setVisibility(View.GONE);
            mTvQuizSheetTop.setVisibility(View.VISIBLE);
        }

        // Example: with the panel closed and the info label 60 units wide after px2dip, the
        // content size is 60 + 286 = 346. With the panel open it is 286.
        float baseSize = isPanelOpend ? 0.0f : DensityUtil.from(mContext).px2dip(mTvQuizCardInfo.getWidth());
        mSpQuizCard.setContentSize(baseSize + DEFAULT_CONTENT_SIZE);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mVwQuizSheetBg.getLayoutParams();

        // The change is made on the existing layout params object, so it shows on the background's
        // next layout pass.
        lp.leftMargin = isPanelOpend ? DensityUtil.from(mContext).dip2px(6) : 0;
        if (mOnPanelChangedListener != null) {
            // Reports the background's width as last measured, and calls the listener only when
            // one was given.
            mOnPanelChangedListener.onPanelChanged(isPanelOpend, mVwQuizSheetBg.getWidth());
        }
    }
    
    public void setPositionText(String positionText){
        // Both labels get the same text, so whichever one is visible shows the current position.
        mTvQuizSheetTop.setText(positionText);
        mTvQuizCardInfo.setText(positionText);
    }
    
    public interface OnPanelChangedListener {
        /**
         * 答题卡状态发生改变
         * 
         * @param isPanelOpend 是否是打开的状态
         * @param panelTabWidth 窗体tab部分宽度
         */
        void onPanelChanged(boolean isPanelOpend, int panelTabWidth);
    }

}
