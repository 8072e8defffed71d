/*
 * Runs one paper as an exercise: it loads the paper's details and, when needed, the user's saved
 * answers, then serves questions, favourites, answers, submission and the final commit for it.
 * buildExercise sends the detail and answer requests in parallel, and responsePaper reports the
 * question count once both have arrived. mPaper is replaced by a fresh copy when details arrive,
 * and later methods read question ids and the answer serial from it. Timer, result display and
 * submit actions follow the paper's mode, and callbackResult packs the paper id, status and counts
 * into a callback Intent.
 */
package com.nd.up91.module.exercise.biz;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.base.util.CollectionUtils;
import com.nd.up91.module.exercise.biz.rule.PaperActionRule;
import com.nd.up91.module.exercise.biz.task.CatchQuestionTask;
import com.nd.up91.module.exercise.biz.task.SavePaperRecordTask;
import com.nd.up91.module.exercise.biz.work.UserOperationService;
import com.nd.up91.module.exercise.common.IExerciseCallbackAction;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.entry.AnswerState;
import com.nd.up91.module.exercise.domain.entry.ExerciseBuildEntry;
import com.nd.up91.module.exercise.domain.entry.FavorResultEntry;
import com.nd.up91.module.exercise.domain.entry.PaperAnswerSerial;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.domain.model.PaperMode;
import com.nd.up91.module.exercise.domain.model.PaperRecord;
import com.nd.up91.module.exercise.domain.model.PaperStatus;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.domain.model.TimeHandler;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.paper.PaperCommitRequest;
import com.nd.up91.module.exercise.request.paper.PaperDetailRequest;
import com.nd.up91.module.exercise.request.paper.PaperSaveRequest;
import com.nd.up91.module.exercise.request.paper.PaperUserAnswerRequest;

import java.io.Serializable;
import java.util.List;

public class PaperExercise extends BaseExercise implements Serializable {
    /**
     * Replaced by a fresh copy whenever a detail response arrives, so the anonymous listeners read
     * the field when they run rather than holding the old object.
     */
    private Paper mPaper;

    public PaperExercise(Paper paper) {
        this.mPaper = paper;
    }

    @Override
    public void buildExercise(final IRequestExecutor executor, final SuccessListener<ExerciseBuildEntry> listener, final FailListener errorListener) {
        // An already built paper is answered at once from its question ids, without any request.
        if (mPaper.hasBuild()) {
            listener.onResponse(genBuildEntry(mPaper));
        } else {
            PaperDetailRequest request = new PaperDetailRequest(getModuleRequire(), mPaper.getId(), new SuccessListener<List<Paper>>() {
                @Override
                public void onResponse(List<Paper> papers) {
                    // 重新拷贝一份Paper，确保操作新的试卷对象
                    mPaper = papers.get(0).copyStatus(mPaper);
                    // 所有试题的ID集合
                    mPaper.genQuestionIds();

                    responsePaper(listener);
                }
            }, errorListener);
            executor.doRequest(request);

            // When answers are not needed, only the detail request is sent and responsePaper calls
            // the listener from the detail response alone.
            if (!needsUserAnswers()) {
                // 完成状态的，不需要用户答案
                // 练习详解状态下则需用户做过的题编号及答案
                return;
            }

            PaperUserAnswerRequest userAnswerRequest = new PaperUserAnswerRequest(getModuleRequire(), mPaper.getId(), new SuccessListener<PaperAnswerSerial>() {
                @Override
                public void onResponse(PaperAnswerSerial serial) {
                    // For a paper still in STATUS_UNDO, clearAnswerState is called on the returned
                    // serial before it is attached.
                    if (mPaper.getPaperStatus() == PaperStatus.STATUS_UNDO) {
                        serial.clearAnswerState();
                    }

                    // 聚合用户答案Serial数据
                    mPaper.setAnswerSerial(serial);

                    // The two responses may arrive in either order; only the one that finds both
                    // the ids and the serial in place reaches the listener.
                    responsePaper(listener);
                }
            }, errorListener);
            executor.doRequest(userAnswerRequest);
        }
    }

    @Override
    public int getQuestionIdByIndex(int index) {
        // Returns 0 when the paper or its id list is missing or the index is out of range;
        // BaseExercise treats 0 as no question.
        int questionId = 0;

        if (mPaper != null) {
            List<Integer> qids = mPaper.getQuestionIds();
            if (qids != null && index >= 0 && index < qids.size()) {
                questionId = qids.get(index);
            }
        }

        return questionId;
    }

    /**
     * Synchronized because both build responses call it. It does nothing until the question ids
     * exist, and whenever the user answer request is sent it also waits for the answer serial,
     * so the listener is called once.
     */
    private synchronized void responsePaper(SuccessListener<ExerciseBuildEntry> listener) {
        if (mPaper.getQuestionIds() == null) {
            return;
        }
        // 作答中状态下需要成功聚合用户Serial数据
        if (!needsUserAnswers() || mPaper.getAnswerSerial() != null) {
            listener.onResponse(genBuildEntry(mPaper));
        }
    }

    /** A finished paper outside READING mode needs no user answers, only its question ids. */
    private boolean needsUserAnswers() {
        // E.g. STATUS_FINISH in EXAM mode gives false, while STATUS_DOING in any mode, or READING
        // mode in any status, gives true.
        return mPaper.getPaperStatus() != PaperStatus.STATUS_FINISH || mPaper.getPaperMode() == PaperMode.READING;
    }

    private ExerciseBuildEntry genBuildEntry(Paper paper) {
        // Needs the question ids to be set; the entry carries only their count.
        return new ExerciseBuildEntry(paper.getQuestionIds().size());
    }

    @Override
    public void catchQuestion(final IRequestExecutor executor, final int index, final SuccessListener<Question> listener, final FailListener errorListener) {
        // 仅考虑只通过试卷内进入试题的用法；
        if (mPaper == null) {
            return;
        }
        // If the details are missing, they are fetched first and the question is loaded from the
        // fresh copy's ids. A failed detail request goes to the error listener.
        if (!mPaper.hasPaperDetail()) {
            PaperDetailRequest request = new PaperDetailRequest(getModuleRequire(), mPaper.getId(), new SuccessListener<List<Paper>>() {
                @Override
                public void onResponse(List<Paper> papers) {
                    // 重新拷贝一份Paper，确保操作新的试卷对象
                    mPaper = papers.get(0).copyStatus(mPaper);
                    // 所有试题的ID集合
                    mPaper.genQuestionIds();
                    // The index is resolved against the fresh copy's ids, since the old paper had
                    // no details.
                    new CatchQuestionTask(getModuleRequire(), executor, listener, mPaper.getQuestionIds()).execute(index);
                }
            }, errorListener);
            executor.doRequest(request);
        } else {
            new CatchQuestionTask(getModuleRequire(), executor, listener, mPaper.getQuestionIds()).execute(index);
        }
    }

    @Override
    public void catchQuestionFavorResult(List<Request> container, int index, SuccessListener<FavorResultEntry> listener) {
        final int questionId = getQuestionIdByIndex(index);
        if (questionId != 0) {
            // A window of three ids centred on the index, e.g. index 5 gives the ids at 4 to 6 and
            // index 0 those at 0 to 2; they are passed with the target id to
            // buildRequestFavorResult.
            List<Integer> idsList = CollectionUtils.computeSubList(mPaper.getQuestionIds(), index, 3);
            Request request = UserOperationService.buildRequestFavorResult(getModuleRequire(), idsList,
                    questionId, listener);
            if (request != null) {
                container.add(request);
            }
        }
    }

    @Override
    public void submitAnswer(IRequestExecutor executor, final int questionId, final UserAnswer userAnswer, final SuccessListener<Boolean> listener, FailListener errorListener) {
        // isFirstAnswer is read once to build the request and again in the callback to decide the
        // move to STATUS_DOING.
        PaperSaveRequest request = new PaperSaveRequest(getModuleRequire(), mPaper.getId(), mPaper.isFirstAnswer(), userAnswer, new SuccessListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                if (response) {
                    // 记录相应试题ID的作答状态
                    mPaper.getAnswerSerial(true).addAnswerState(questionId, userAnswer.getAnswerState());
                    // 首次作答成功后，试卷进入作答中状态
                    if (mPaper.isFirstAnswer()) {
                        mPaper.setPaperStatus(PaperStatus.STATUS_DOING);
                    }
                }

                // The listener receives the server's answer whether true or false; the answer
                // serial and status change only on true.
                listener.onResponse(response);
            }
        }, errorListener);
        executor.doRequest(request);
    }

    @Override
    public void commitExercise(IRequestExecutor executor, final SuccessListener<Statistics> listener, FailListener errorListener) {
        // With no done answers, the error listener is called with a not-answered message and no
        // commit request is sent.
        int count = mPaper.getAnswerSerial(true).getDoneCount();
        if (count <= 0) {
            errorListener.onErrorResponse(new VolleyError("您还未作答"));
        } else {
            PaperCommitRequest request = new PaperCommitRequest(getModuleRequire(), mPaper.getId(), null, new SuccessListener<Statistics>() {
                @Override
                public void onResponse(Statistics result) {
                    // A null result leaves the paper status unchanged but is still passed on; a
                    // null listener is skipped.
                    if (result != null) {
                        // 请求成功后，更改试卷状态为已完成
                        mPaper.setPaperStatus(PaperStatus.STATUS_FINISH);
                    }
                    if (listener != null) {
                        listener.onResponse(result);
                    }
                }
            }, errorListener);
            executor.doRequest(request);
        }
    }

    @Override
    public void catchUserAnswer(List<Request> container, int index, SuccessListener<UserAnswer> listener) {
        // Expects the question ids to be set and the index to lie within them.
        final int questionId = mPaper.getQuestionIds().get(index);
        container.add(UserOperationService.buildRequestUserAnswer(getModuleRequire(), questionId, listener));
    }

    @Override
    public boolean redoWrongQuestions() {
        return false;
    }

    @Override
    public void saveRecord(TimeHandler timeHandler, int index) {
        // Nothing is saved without a paper and a time handler; the record holds the paper id, mode
        // value, current position and timer, and SavePaperRecordTask writes it.
        if (mPaper != null && timeHandler != null) {
            PaperRecord paperRecord = new PaperRecord();
            paperRecord.setId(mPaper.getId());
            paperRecord.setMode(mPaper.getPaperMode().getValue());
            paperRecord.setPosition(index);
            paperRecord.setTimeHandler(timeHandler);
            SavePaperRecordTask savePaperRecordTask = new SavePaperRecordTask();
            savePaperRecordTask.execute(paperRecord);
        }
    }

    @Override
    public Intent callbackResult(ExerciseStatus status) {
        Intent intent;
        // READING mode returns null; other modes return an ACTION_CALLBACK_PAPER Intent with
        // PaperId, Status, Done and Total extras, the last two taken from the given status.
        if (mPaper.getPaperMode() == PaperMode.READING) {
            intent = null;
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("PaperId", mPaper.getId());
            bundle.putInt("Status", mPaper.getPaperStatus());
            bundle.putInt("Done", status.getDone());
            bundle.putInt("Total", status.getTotal());
            intent = new Intent(IExerciseCallbackAction.ACTION_CALLBACK_PAPER);
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    public boolean isShowResultAlways() {
        return mPaper.getPaperMode().showResultAlways();
    }

    @Override
    public boolean hasSubmitAnswerAction() {
        return mPaper.getPaperMode().hasSubmitAction();
    }

    @Override
    public boolean hasCommitExerciseAction() {
        return mPaper.getPaperMode().hasCommitExerciseAction();
    }

    @Override
    public boolean isUserAnswerFromRemote(int index) {
        // The flag is true when the attached serial records a user answer for the question at this
        // index; without a serial or ids it stays false.
        boolean isFromLocal = false;
        if (mPaper.getAnswerSerial() != null && mPaper.getQuestionIds() != null) {
            final int questionId = mPaper.getQuestionIds().get(index);
            isFromLocal = mPaper.getAnswerSerial().getAnswerState(questionId).hasUserAnswer();
        }
        return isFromLocal;
    }

    @Override
    public AnswerState getAnswerState(int index) {
        AnswerState answerState;

        // Without a serial every index is NONE; in EXAM mode any answered state becomes HIDE so
        // results stay hidden, and unanswered states pass through.
        PaperAnswerSerial serial = mPaper.getAnswerSerial();
        if (serial == null) {
            answerState = AnswerState.NONE;
        } else {
            int questionId = mPaper.getQuestionIds().get(index);
            answerState = serial.getAnswerState(questionId);
            // 考试模式下不显示作答结果
            if (answerState.hasUserAnswer() && mPaper.getPaperMode() == PaperMode.EXAM) {
                answerState = AnswerState.HIDE;
            }
        }
        return answerState;
    }

    @Override
    public ExerciseStatus getStatusForExit() {
        // Returns null until the paper has been built, so callers must handle a missing status.
        return !mPaper.hasBuild() ? null : PaperActionRule.createActionsForExit(mPaper);
    }

    @Override
    public ExerciseStatus getStatusForPause() {
        return !mPaper.hasBuild() ? null : PaperActionRule.createActionsForPause(mPaper);
    }

    @Override
    public ExerciseStatus getStatusForCommit() {
        return !mPaper.hasBuild() ? null : PaperActionRule.createActionsForCommit(mPaper);
    }

    @Override
    public boolean isShowResultWhenCommit() {
        // Narrows the base default of true to EXERCISE mode only.
        return mPaper.getPaperMode() == PaperMode.EXERCISE;
    }

    @Override
    public boolean showTimer() {
        return mPaper.getPaperMode().hasTimer();
    }

}
