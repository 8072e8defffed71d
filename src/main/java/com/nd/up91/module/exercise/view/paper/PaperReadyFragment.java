/*
 * Dialog that lets the user start a paper in either exercise or exam mode. newInstance packs the
 * paper, the module configuration and a close-activity flag into the arguments. onActivityCreated
 * unpacks them, generates the paper's question ids and fills the summary with question count,
 * total score and time limit. Either button sets the paper mode and synchronously broadcasts a
 * PaperExercise through LocalBroadcastManager. It then dismisses the dialog and, if the flag was
 * set, finishes the hosting activity.
 */
package com.nd.up91.module.exercise.view.paper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.PaperExercise;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.domain.model.PaperMode;
import com.nd.up91.module.exercise.view.base.QBaseDialogFragment;
import com.nd.up91.module.exercise.view.helper.ViewHelper;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;

public class PaperReadyFragment extends QBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = PaperReadyFragment.class.getSimpleName();
    private TextView mTvTitle;
    private TextView mTvContent;

    private Paper mPaper;
    /**
     * When true, starting the paper also finishes the activity that showed this dialog.
     */
    private boolean mIsFinish;
    /**
     * Without it the dialog dismisses itself instead of showing content. It is also passed into
     * the PaperExercise.
     */
    private ExerciseRequire mModuleRequire;

    public static PaperReadyFragment newInstance(ExerciseRequire require, Paper paper, boolean isCloseActivity) {
        PaperReadyFragment dialog = new PaperReadyFragment();
        Bundle args = new Bundle();
        args.putSerializable("paper", paper);
        args.putBoolean("isCloseActivity", isCloseActivity);
        args.putSerializable("moduleRequire", require);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_paper_ready, null);
        initFields(root);
        return root;
    }

    private void initFields(View root) {
        mTvTitle = (TextView) root.findViewById(R.id.tv_paper_ready_title);
        mTvContent = (TextView) root.findViewById(R.id.tv_paper_ready_content);
        root.findViewById(R.id.btn_paper_ready_exercise).setOnClickListener(this);
        root.findViewById(R.id.btn_paper_ready_exam).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPaper = (Paper) args.getSerializable("paper");
            // Must run before recoverData, which reads getQuestionIds().size() for the question
            // count.
            mPaper.genQuestionIds();
            mIsFinish = args.getBoolean("isCloseActivity");
            mModuleRequire = (ExerciseRequire) args.getSerializable("moduleRequire");
        }

        // This also covers missing arguments, since the configuration is then never read.
        if (mModuleRequire == null) {
            dismiss();
        } else {
            recoverData();
        }

    }

    private void recoverData() {
        // Fills the summary from three values: the number of generated question ids, the total
        // score and the completion seconds, both formatted by ViewHelper.
        String content = getString(R.string.paper_ready_content,
                mPaper.getQuestionIds().size(), ViewHelper.genScoreString(mPaper.getTotalScore()),
                ViewHelper.genTimeString(mPaper.getCompletionSeconds()));
        mTvContent.setText(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.custom_dlg);
    }

    @Override
    protected void setLocation(int offsetXDp[]) {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only these two buttons are registered in initFields. Each one fixes the mode before the
        // paper starts.
        if (viewId == R.id.btn_paper_ready_exercise) {
            mPaper.setPaperMode(PaperMode.EXERCISE);
        } else if (viewId == R.id.btn_paper_ready_exam) {
            mPaper.setPaperMode(PaperMode.EXAM);
        }
        startPaper(mPaper);
    }

    private void startPaper(Paper paper) {
        if (paper != null) {
            Intent intent = new Intent(ReceiverAction.ACTION_START_EXERCISE);
            PaperExercise exercise = new PaperExercise(paper);
            exercise.setModuleRequire(mModuleRequire);
            intent.putExtra("exercise", exercise);
            // sendBroadcastSync runs the matching receivers before returning, so the exercise is
            // handed over before the dialog is dismissed and the activity possibly finished.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);
            dismiss();
            if (mIsFinish) {
                getActivity().finish();
            }
        }
    }

}
