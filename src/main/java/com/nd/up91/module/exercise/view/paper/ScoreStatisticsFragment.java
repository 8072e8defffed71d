/*
 * Shows the score summary of a finished paper and offers two follow-up actions. The arguments
 * (statistics, paper, module requirement) are read once the activity is created. When statistics
 * are present, recoverData fills the score, time, ranking and attempt-count views; the paper's
 * total score and completion time appear only if a paper was passed. The redo button opens a
 * PaperReadyFragment dialog for the stored paper. The reading button builds a reading-mode paper
 * from the statistics' paper id and announces it through a synchronous local broadcast, and both
 * buttons pass through a shared 500 ms double-click guard.
 */
package com.nd.up91.module.exercise.view.paper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.PaperExercise;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.domain.model.PaperMode;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.view.base.QBaseFragment;
import com.nd.up91.module.exercise.view.helper.ViewHelper;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;

/**
 * 试卷得分统计
 */
public class ScoreStatisticsFragment extends QBaseFragment implements View.OnClickListener {

    private Button mBtnRedo;
    private Button mBtnReading;

    private Statistics mStatistics;
    private Paper mPaper;

    // 本人所得得分\本次考试平均分\本次考试总分
    private TextView mTvPaperUserScore;
    private TextView mTvPaperAvgScore;
    private TextView mTvPaperTotalScore;

    // 时间使用-本人
    private TextView mTvPaperTimeUse;
    // 时间使用-平均
    private TextView mTvPaperTimeAvgUse;
    // 时间使用-完成试卷
    private TextView mTvPaperTimeTotal;
    // 参考排名
    private TextView mTvGradeRanking;
    // 作答人次
    private TextView mTvPaperJoinCount;

    private ExerciseRequire mModuleRequire;

    // 是否已发送开始做题的广播
    private boolean isSending = false;

    /**
     * These keys must match the ones read in onActivityCreated.
     */
    public static ScoreStatisticsFragment newInstance(ExerciseRequire moduleRequire, Statistics statistics, Paper paper) {
        Bundle args = new Bundle();
        args.putSerializable("statistics", statistics);
        args.putSerializable("paper", paper);
        args.putSerializable("moduleRequire", moduleRequire);
        ScoreStatisticsFragment fragment = new ScoreStatisticsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistics_score, null);

        return rootView;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        mTvPaperUserScore = (TextView) rootView.findViewById(R.id.tv_paper_score);

        mTvPaperAvgScore = (TextView) rootView.findViewById(R.id.tv_paper_avg_score);

        mTvPaperTotalScore = (TextView) rootView.findViewById(R.id.tv_paper_total_score);

        mTvPaperTimeUse = (TextView) rootView.findViewById(R.id.tv_paper_user_cost_time);

        mTvPaperTimeAvgUse = (TextView) rootView.findViewById(R.id.tv_paper_avg_cost_time);

        mTvPaperTimeTotal = (TextView) rootView.findViewById(R.id.tv_paper_complete_time);

        mTvGradeRanking = (TextView) rootView.findViewById(R.id.tv_paper_user_ranking);

        mTvPaperJoinCount = (TextView) rootView.findViewById(R.id.tv_paper_user_joinedcount);

        mBtnReading = (Button) rootView.findViewById(R.id.btn_prepare_reading);
        mBtnRedo = (Button) rootView.findViewById(R.id.btn_prepare_redo);
        // One listener handles both buttons, and onClick tells them apart by view id.
        mBtnReading.setOnClickListener(this);
        mBtnRedo.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The paper and module requirement are read only when statistics exist. Without
        // statistics, every view keeps its layout default and both fields stay null.
        mStatistics = (Statistics) args.getSerializable("statistics");
        if (mStatistics != null) {
            mPaper = (Paper) args.getSerializable("paper");
            mModuleRequire = (ExerciseRequire) args.getSerializable("moduleRequire");
            recoverData();
        }
    }

    private void recoverData() {
        // Scores are formatted by setScoreForTextView and times by ViewHelper.
        setScoreForTextView(mTvPaperUserScore, mStatistics.getUserScore());
        setScoreForTextView(mTvPaperAvgScore, mStatistics.getAvgScore());

        ViewHelper.setTimeForPaper(mTvPaperTimeUse, mStatistics.getUserCostSeconds());
        ViewHelper.setTimeForPaper(mTvPaperTimeAvgUse, mStatistics.getAvgCostSeconds());

        if (mPaper != null) {
            setScoreForTextView(mTvPaperTotalScore, mPaper.getTotalScore());
            ViewHelper.setTimeForPaper(mTvPaperTimeTotal, mPaper.getCompletionSeconds());
        }

        // The label text is joined directly to the raw value, with nothing between them.
        mTvGradeRanking.setText("参考排名:" + mStatistics.getUserPosition());
        mTvPaperJoinCount.setText("作答人次:" + mStatistics.getJoinedCount());

    }

    /**
     * Formats a score with at most one decimal place, truncated rather than rounded. It then
     * appends 分 and enlarges the number.
     */
    private void setScoreForTextView(TextView textView, float score) {
        int fix = (int) score;
        String temp = String.valueOf(fix);
        String target = temp;
        // keep one decimal place when the score is not a whole number
        if (fix != score) {
            // Takes the integer digits plus the point and one more digit from the float's string
            // form. For example, 85.5 gives "85.5" and 85.25 gives "85.2", while 85.0 skips this
            // branch and stays "85".
            target = String.valueOf(score).substring(0, temp.length() + 2);
        }
        target += "分";

        Spannable spannable = new Spannable.Factory().newSpannable(target);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        // The span ends one character before the end, so it enlarges the number but not the
        // trailing 分; in "85.5分", indices 0 to 3 grow by 1.5 times.
        spannable.setSpan(sizeSpan, 0, target.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A click within 500 ms of the last accepted one is dropped entirely.
        if (!isFastDoubleClick()) {
            if (id == R.id.btn_prepare_redo) {
                showReady();
            } else if (id == R.id.btn_prepare_reading) {
                // The reading paper is built from the statistics' paper id, not from mPaper, so
                // this branch does not need a paper argument.
                Paper paper = new Paper(mStatistics.getPaperId(), 2, PaperMode.READING);
                startPaper(v, paper);
            }
        }
    }

    /**
     * 把考试相关的状态通知其他组件
     * @param paper
     */
    private void startPaper(View v, Paper paper) {
        Intent broadcast;
        if (paper != null) {
            isSending = true;
            broadcast = new Intent(ReceiverAction.ACTION_START_EXERCISE);
            PaperExercise paperExercise = new PaperExercise(paper);
            paperExercise.setModuleRequire(mModuleRequire);
            broadcast.putExtra("exercise", paperExercise);
            // sendBroadcastSync delivers the intent, with the exercise under the "exercise" extra,
            // to registered local receivers before returning. Those receivers therefore handle it
            // within this click.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(broadcast);
        }
    }

    /** 开始做题 */
    private void showReady() {
        if (mPaper != null) {
            // An existing dialog found by its tag is reused, so repeated taps do not stack new
            // instances. A new one is created only when none is found, using the stored module
            // requirement and paper.
            PaperReadyFragment dialogFragment = (PaperReadyFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(PaperReadyFragment.TAG);
            if (dialogFragment == null) {
                dialogFragment = PaperReadyFragment.newInstance(mModuleRequire, mPaper, true);
            }

            dialogFragment.show(getActivity().getSupportFragmentManager(), PaperReadyFragment.TAG);
        }

    }

    /**
     * This field is static, so the double-click window is shared by every instance of this
     * fragment and by any other caller of isFastDoubleClick.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean isFastClick;
        // Only accepted clicks update lastClickTime. With clicks at 1000, 1300 and 1600 ms, the
        // second is dropped (300 ms later) and the third is accepted (600 ms after 1000). A
        // difference of zero or less counts as not fast.
        if (0 < timeD && timeD < 500) {
            isFastClick = true;
        } else {
            lastClickTime = time;
            isFastClick = false;
        }
        return isFastClick;
    }
}
