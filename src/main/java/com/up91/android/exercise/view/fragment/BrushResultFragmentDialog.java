/*
 * Shows the end-of-run statistics for brush-question practice from the BrushQuestionData passed in
 * the arguments: correct and error counts, time used, title, total, and two progress circles. 600
 * ms after the views are filled, a runnable merges the pending answered and answered-right
 * increments into the totals, animates the changed numbers, zeroes the increments and saves the
 * record. An external countdown timer is paused in onResume and started again in onDestroy.
 * Clicking any action dismisses the dialog, then ends the run through a sticky event, resumes at
 * the saved position, or hands the error IDs to the host's callback.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.commons.util.device.ResourceUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.BrushQuestionData;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.CustomCountDownTimer;
import com.up91.android.exercise.util.SharedPrefManager;
import com.up91.android.exercise.util.TextAnimUtils;
import com.up91.android.exercise.util.TextUtils;
import com.up91.android.exercise.view.widget.CircleProgressView;

import java.util.List;

public class BrushResultFragmentDialog extends AssistDialogFragment
{
    private TextView mTvCorrectAnswer;
    private TextView mTvErrorAnswer;
    private TextView mTvAnswerTime;
    private TextView mTvEndAnswer;
    private TextView mTvBrushQuestionTitle;
    private TextView mTvBrushQuestionCount;
    private TextView mTvAnswerQuestion;
    private TextView mTvCleanErrorQuestion;
    private RelativeLayout mRlErrorQuestion;
    private CircleProgressView mCpvHasAnswre;
    private CircleProgressView mCpvHasAnswerRight;
    private TextView mTvHasAnswerCount;
    private TextView mTvHasAnswerRightCount;
    /**
     * Read from the arguments in reloadArgs. It is changed by mRunable and saved back through
     * SharedPrefManager.
     */
    private BrushQuestionData brushQuestionData;
    /**
     * Optional: every use checks for null, so clicks that need it do nothing when unset.
     */
    private IContinueAnswerQuestion callBackListener;
    private CustomCountDownTimer customCountDownTimer;

    public void setCallBackListener(IContinueAnswerQuestion callBackListener)
    {
        this.callBackListener = callBackListener;
    }

    public void setCountDownTimer(CustomCountDownTimer customCountDownTimer)
    {
        this.customCountDownTimer = customCountDownTimer;
    }

    public static BrushResultFragmentDialog newInstance(BrushQuestionData brushQuestionData)
    {
        BrushResultFragmentDialog fragment = new BrushResultFragmentDialog();
        Bundle bd = new Bundle();
        bd.putSerializable("brush_question_data", brushQuestionData);
        fragment.setArguments(bd);
        return fragment;
    }

    /**
     * Host callbacks: resume at a question position, or clear the given error-question IDs.
     */
    public interface IContinueAnswerQuestion
    {
        /**
         * 再做一次
         */
        void continueAnswerQuestion(int questionPostion);

        /**
         * 清空错题记录
         */
        void cleanErrorQuestion(List<Integer> clearErrorQuestion);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.brush_question_dialog;
    }

    /**
     * Without data the dialog closes at once. initView must run before initData, which writes into
     * the views it finds.
     */
    @Override
    protected void afterCreate(Bundle bundle)
    {
        if (!reloadArgs())
        {
            dismiss();
            return;
        }
        initView();
        initData();
    }

    /**
     * Width is the screen width minus 32 dp, and height stays as laid out. For example, a 1080 px
     * screen at density 3 gives 1080 - 96 = 984 px. The timer is paused on every resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        int[] screenDim = AndroidUtil.getScreenDimention(getActivity());
        getDialog().getWindow().setLayout(
                screenDim[0] - ResourceUtils.dpToPx(getActivity(), 32),
                getDialog().getWindow().getAttributes().height
        );
        if (customCountDownTimer != null)
            customCountDownTimer.pauseTimer();
    }

    /**
     * Drops a pending progress runnable so it cannot update views or save data after dismissal.
     * initData creates a new Handler if this one was cleared.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if (mHandler != null)
        {
            mHandler.removeCallbacks(mRunable);
            mHandler = null;
        }
    }

    private void initData()
    {
        mTvCorrectAnswer.setText("" + brushQuestionData.getCorrectSubjectCount());
        mTvErrorAnswer.setText("" + brushQuestionData.getmErrorQuestionIds().size());
        // In normal runs the continue button hides when the answer count equals correct plus
        // errors, for example 20 = 15 + 5. In error-question runs it always shows.
        if (brushQuestionData.getAnswerQuestionCount() == brushQuestionData.getCorrectSubjectCount() + brushQuestionData.getmErrorQuestionIds().size() &&
                !BrushQuestionExerciseFragment.isErrorQuestionExercise)
            mTvAnswerQuestion.setVisibility(View.GONE);
        else
            mTvAnswerQuestion.setVisibility(View.VISIBLE);
        // With no error IDs, the clear option is hidden and the error row cannot be clicked.
        if (brushQuestionData.getmErrorQuestionIds().size() <= 0)
        {
            mTvCleanErrorQuestion.setVisibility(View.GONE);
            mTvErrorAnswer.setText("0");
            mRlErrorQuestion.setEnabled(false);
        }
        else
        {
            mTvCleanErrorQuestion.setVisibility(View.VISIBLE);
            mRlErrorQuestion.setEnabled(true);
        }
        // The cast applies before the division, so milliseconds become whole seconds: 125000 gives
        // 125.
        mTvAnswerTime.setText(CommonUtils.formatUseTime((int) brushQuestionData.getCostTime() / 1000));
        mTvBrushQuestionTitle.setText(brushQuestionData.getCatalogTitle());
        mTvBrushQuestionCount.setText(String.format(getResources().getString(R.string.total_exercise), brushQuestionData.getTotalCount()));
        mTvHasAnswerCount.setText("" + brushQuestionData.getHasAnswerQuestionCount());
        mTvHasAnswerRightCount.setText(TextUtils.formatPercent(brushQuestionData.getHasAnswerQuestionRightProgress()));
        // The circles first show the stored values without animation, and the delayed runnable
        // then moves them to the merged values.
        mCpvHasAnswre.setProgress(brushQuestionData.getHasAnswerQuestionProgress(), false);
        mCpvHasAnswerRight.setProgress(brushQuestionData.getHasAnswerQuestionRightProgress(), false);
        if (mHandler == null)
        {
            mHandler = new Handler();
        }
        //延迟执行进度动画
        mHandler.postDelayed(mRunable, 600);
    }

    private void initView()
    {
        mTvCorrectAnswer = (TextView) getView().findViewById(R.id.tv_correct_answer);
        mTvErrorAnswer = (TextView) getView().findViewById(R.id.tv_error_answer);
        mTvAnswerTime = (TextView) getView().findViewById(R.id.tv_answer_time);
        mTvBrushQuestionTitle = (TextView) getView().findViewById(R.id.tv_brush_question_title);
        mTvBrushQuestionCount = (TextView) getView().findViewById(R.id.tv_brush_question_count);
        mTvAnswerQuestion = (TextView) getView().findViewById(R.id.tv_answer_question);
        mTvEndAnswer = (TextView) getView().findViewById(R.id.tv_end_answer);
        mTvCleanErrorQuestion = (TextView) getView().findViewById(R.id.tv_clean_error_question);
        mRlErrorQuestion = (RelativeLayout) getView().findViewById(R.id.rl_error_question);
        mCpvHasAnswre = (CircleProgressView) getView().findViewById(R.id.cpv_has_answer);
        mCpvHasAnswerRight = (CircleProgressView) getView().findViewById(R.id.cpv_has_answer_right);
        mTvHasAnswerCount = (TextView) getView().findViewById(R.id.tv_has_answer_count);
        mTvHasAnswerRightCount = (TextView) getView().findViewById(R.id.tv_has_answer_right_count);
        mTvEndAnswer.setOnClickListener(mBrushQuestionResultListener);
        mTvAnswerQuestion.setOnClickListener(mBrushQuestionResultListener);
        mRlErrorQuestion.setOnClickListener(mBrushQuestionResultListener);
    }

    /**
     * Returns true only when both the arguments and the data object exist.
     */
    private boolean reloadArgs()
    {
        boolean isSuccess = false;
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            brushQuestionData = (BrushQuestionData) bundle.getSerializable("brush_question_data");
            if (brushQuestionData != null)
                isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.GuideUserDlg);
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the pause in onResume, so the timer resumes once the dialog is gone.
        super.onDestroy();
        if (customCountDownTimer != null)
            customCountDownTimer.startTimer();
    }

    private Handler mHandler = new Handler();
    /**
     * Merges the pending increments into the totals. For example, 3 added to 10 answered gives 13,
     * and the added count and new total are passed to the text animation. The right count is
     * always merged, since adding 0 changes nothing. Each increment is zeroed and the record
     * saved, so reopening the dialog never adds the same increments twice.
     */
    private Runnable mRunable = new Runnable()
    {
        @Override
        public void run()
        {
            if (brushQuestionData.getAddHasAnswerQuestion() != 0)
            {
                brushQuestionData.setHasAnswerQuestionCount(brushQuestionData.getAddHasAnswerQuestion() + brushQuestionData.getHasAnswerQuestionCount());
                TextAnimUtils.setTextAnim(mTvHasAnswerCount, TextUtils.intToString(brushQuestionData.getAddHasAnswerQuestion()), String.valueOf(brushQuestionData.getHasAnswerQuestionCount()));
                brushQuestionData.setAddHasAnswerQuestion(0);
            }
            brushQuestionData.setHasAnswerQuestionRightCount(brushQuestionData.getAddHasAnswerQuestionRight() + brushQuestionData.getHasAnswerQuestionRightCount());

            // The circle still shows the old percentage from initData, so start is the change: for
            // example, new 55 minus old 40 gives 15. A zero change sets the text without
            // animation.
            int start = brushQuestionData.getHasAnswerQuestionRightProgress() - mCpvHasAnswerRight.getProgress();
            int end = brushQuestionData.getHasAnswerQuestionRightProgress();
            if (start != 0)
                TextAnimUtils.setTextAnim(mTvHasAnswerRightCount, TextUtils.formatPercent(TextUtils.intToString(start)), TextUtils.formatPercent(end));
            else
                mTvHasAnswerRightCount.setText(TextUtils.formatPercent(end));

            brushQuestionData.setAddHasAnswerQuestionRight(0);
            // Circles are updated only for positive values, so a zero total keeps the value set in
            // initData.
            if (brushQuestionData.getHasAnswerQuestionRightProgress() > 0)
                mCpvHasAnswerRight.setProgress(brushQuestionData.getHasAnswerQuestionRightProgress());
            if (brushQuestionData.getHasAnswerQuestionCount() > 0)
                mCpvHasAnswre.setProgress(brushQuestionData.getHasAnswerQuestionProgress());
            if (brushQuestionData != null)
                SharedPrefManager.getInstance().saveBrushQuestionData(getActivity(), brushQuestionData);
        }
    };

    /**
     * Every click dismisses first, allowing state loss, then acts on the clicked view.
     */
    private View.OnClickListener mBrushQuestionResultListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            //点击之后关闭弹窗
            dismissAllowingStateLoss();
            int id = v.getId();
            if (id == R.id.tv_end_answer)//结束练习
            {
                EventBus.postEventSticky("SAVE_BRUSH_QUESTION_ANSWER");
            }
            else if (id == R.id.tv_answer_question)//再做一次
            {
                // Resumes only when the button text is the continue-brush-question string. With
                // any other text the click just closes the dialog.
                if (callBackListener != null && mTvAnswerQuestion.getText().toString().equals(getText(R.string.continue_brush_question)))
                    callBackListener.continueAnswerQuestion(brushQuestionData.getCurQuestionPosition());
            }
            else if (id == R.id.rl_error_question)//清空错题
            {
                // The callback is invoked only for a non-empty error list.
                List<Integer> tempErrorQuestionIds = brushQuestionData.getmErrorQuestionIds();
                if (tempErrorQuestionIds != null && tempErrorQuestionIds.size() > 0)
                {
                    if (callBackListener != null)
                        callBackListener.cleanErrorQuestion(tempErrorQuestionIds);
                }
            }
        }
    };

    @Override
    protected int getAnimStyle()
    {
        return R.style.DialogAnimFromBottom;
    }
}
