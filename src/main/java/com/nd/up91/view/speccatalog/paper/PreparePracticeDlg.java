/*
 * Shows a dialog describing one paper, with its question count, total score and time limit, and
 * starts it as practice or as an exam. The fragment calls setViewValues with the paper and then
 * show. The practice and test buttons read the paper stored by setViewValues, so that call must
 * come first. Each button dismisses the dialog after acting.
 */
package com.nd.up91.view.speccatalog.paper;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.data.model.paper.Paper;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.p3.R;
import com.nd.up91.view.speccatalog.ExerciseRequireEnter;

public class PreparePracticeDlg implements android.view.View.OnClickListener {
    private PaperInfosFragment mPaperInfosFragment;
    private View view;
    private LayoutInflater inflater;
    private TextView tvQuestionCount;
    private TextView tvTotalScore;
    private TextView tvCompletionSeconds;
    private Button btnPractice;
    private Button btnTest;
    private Button btnCancle;
    private TextView tvQuestionCountUnit;
    private TextView tvTotalScoreUnit;
    private TextView tvCompletionSecondsUnit;
    /**
     * Built once in initView and reused for every paper passed to setViewValues.
     */
    protected android.app.Dialog preparePracticeDlg;
    private Paper mPaper;

    /**
     * Takes a Fragment but casts it, so it must be a PaperInfosFragment. The dialog and its
     * widgets are ready once the constructor returns.
     */
    protected PreparePracticeDlg(Fragment fragment) {
        this.mPaperInfosFragment = (PaperInfosFragment) fragment;
        initView();
    }

    /**
     * getActivity() is dereferenced here, so the fragment must be attached to an activity when
     * this object is created.
     */
    private void initView() {
        inflater = (LayoutInflater) this.mPaperInfosFragment.getActivity()
                .getSystemService(
                        this.mPaperInfosFragment.getActivity().LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.practice_prepare_dlg, null);
        preparePracticeDlg = new Dialog(this.mPaperInfosFragment.getActivity(),
                R.style.banktype_dlg);
        preparePracticeDlg.setContentView(view);
        tvQuestionCount = (TextView) view
                .findViewById(R.id.tv_prepare_setting_questions_number);
        tvTotalScore = (TextView) view.findViewById(R.id.tv_prepare_setting_score);
        tvCompletionSeconds = (TextView) view
                .findViewById(R.id.tv_prepare_setting_test_time);
        btnPractice = (Button) view.findViewById(R.id.btn_prepare_practice);
        btnTest = (Button) view.findViewById(R.id.btn_prepare_test);
        btnCancle = (Button) view.findViewById(R.id.btn_cancle_preparepractice);
        tvQuestionCountUnit = (TextView) view
                .findViewById(R.id.tv_prepare_question_count_unit);
        tvTotalScoreUnit = (TextView) view.findViewById(R.id.tv_prepare_score_unit);
        tvCompletionSecondsUnit = (TextView) view
                .findViewById(R.id.tv_prepare_test_time_unit);

        // One listener serves all three buttons; onClick tells them apart by view id.
        btnPractice.setOnClickListener(this);
        btnTest.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        com.nd.up91.module.exercise.domain.model.PaperMode paperMode;
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancle_preparepractice:
                preparePracticeDlg.dismiss();
                break;
            case R.id.btn_prepare_practice:
                // Both modes pass the same paper id and 0 as the second argument; only the
                // PaperMode differs.
                paperMode = com.nd.up91.module.exercise.domain.model.PaperMode.EXERCISE;
                // 进入练习模式
                ExerciseManager.from(mPaperInfosFragment.getActivity()).startExercise(new ExerciseRequireEnter(), new com.nd.up91.module.exercise.domain.model.Paper(this.mPaper.getId(), 0, paperMode));
                preparePracticeDlg.dismiss();
                break;

            case R.id.btn_prepare_test:
                paperMode = com.nd.up91.module.exercise.domain.model.PaperMode.EXAM;
                // 进入考试模式
                ExerciseManager.from(mPaperInfosFragment.getActivity()).startExercise(new ExerciseRequireEnter(), new com.nd.up91.module.exercise.domain.model.Paper(this.mPaper.getId(), 0, paperMode));
                preparePracticeDlg.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 设置试卷弹出框的数值显示
     * 
     * @param paper
     */
    protected void setViewValues(Paper paper) {
        this.mPaper = paper;
        // A paper with no questions gets the placeholder text in all three fields and no unit
        // labels.
        if (this.mPaper.getQuizCount() <= 0) {
            tvQuestionCount.setText(this.mPaperInfosFragment.getActivity()
                    .getString(R.string.no_paper_details_title));
            tvTotalScore.setText(this.mPaperInfosFragment.getActivity().getString(
                    R.string.no_paper_details));
            tvCompletionSeconds.setText(this.mPaperInfosFragment.getActivity()
                    .getString(R.string.no_paper_details));
            tvQuestionCountUnit.setVisibility(View.GONE);
            tvTotalScoreUnit.setVisibility(View.GONE);
            tvCompletionSecondsUnit.setVisibility(View.GONE);
        } else {
            // 有数据时
            tvQuestionCount.setText(String.valueOf(this.mPaper.getQuizCount()));
            // A non-zero score is cut to an int, so 87.5 shows as 87; exactly 0 shows the
            // placeholder.
            if (0.0F != this.mPaper.getTotalScore()) {
                tvTotalScore.setText(String.valueOf((int) this.mPaper.getTotalScore()));
            } else {
                tvTotalScore.setText(this.mPaperInfosFragment.getActivity().getString(
                        R.string.no_paper_details));
                tvTotalScoreUnit.setVisibility(View.GONE);
            }

            // Seconds become whole minutes by integer division, so 5400 shows 90. Anything under
            // 60, such as 45, gives 0 and shows the placeholder.
            if (this.mPaper.getCompletionSeconds() / 60 != 0) {
                tvCompletionSeconds.setText(String.valueOf(this.mPaper.getCompletionSeconds() / 60));
            } else {
                tvCompletionSeconds.setText(this.mPaperInfosFragment.getActivity()
                        .getString(R.string.no_paper_details));
                tvCompletionSecondsUnit.setVisibility(View.GONE);
            }
        }
    }

    protected void show() {
        preparePracticeDlg.show();
    }
}
