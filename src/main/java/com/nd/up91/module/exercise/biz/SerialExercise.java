/*
 * Runs an exercise over a Serial whose question-id list is either already present or fetched once
 * with SerialBuildRequest and stored through setSerialEntry. Index lookups, question loading,
 * favor, user-answer and save-answer requests all read from that stored list. So buildExercise or
 * catchQuestion has to fill it before the other request methods are used. A successful save
 * records each question's answer state. The serial's SerialMode and ResultMode drive the display
 * flags. Exit, pause and commit dialogs are handed to SerialActionRule. redoWrongQuestions swaps
 * in a new Serial, so every later call works on that one.
 */
package com.nd.up91.module.exercise.biz;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.base.util.CollectionUtils;
import com.nd.up91.module.exercise.biz.rule.SerialActionRule;
import com.nd.up91.module.exercise.biz.task.CatchQuestionTask;
import com.nd.up91.module.exercise.biz.work.UserOperationService;
import com.nd.up91.module.exercise.common.IExerciseCallbackAction;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.entry.AnswerState;
import com.nd.up91.module.exercise.domain.entry.ExerciseBuildEntry;
import com.nd.up91.module.exercise.domain.entry.FavorResultEntry;
import com.nd.up91.module.exercise.domain.entry.SerialBuildEntry;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.ResultMode;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.up91.android.exercise.service.model.SerialMode;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.serial.SerialBuildRequest;
import com.nd.up91.module.exercise.request.serial.SerialSaveAnswerRequest;

import java.io.Serializable;
import java.util.List;

public class SerialExercise extends BaseExercise implements Serializable {

    /**
     * The only state of the exercise, replaced by redoWrongQuestions. When it is null,
     * buildExercise reports an error and catchQuestion does nothing, but most other methods
     * dereference it directly.
     */
    private Serial mSerial;

    public SerialExercise(Serial serial){
        this.mSerial = serial;
    }

    @Override
    public void buildExercise(IRequestExecutor executor, final SuccessListener<ExerciseBuildEntry> listener, final FailListener failListener){
        // Three cases. A null serial reports failure through failListener and never calls
        // listener. An already loaded entry answers at once with its question count. Otherwise the
        // list is built over the network first.
        if(mSerial == null){
            Ln.e("serial is Null!!!");
            failListener.onErrorResponse(new VolleyError("应用错误: serial is NULL"));
        }
        else if(mSerial.getSerialEntry() != null){
            ExerciseBuildEntry data = new ExerciseBuildEntry(mSerial.getSerialEntry().getQuestionIds().size());
            listener.onResponse(data);
        }
        else{
            executor.doRequest(new SerialBuildRequest(getModuleRequire(), mSerial, new SuccessListener<SerialBuildEntry>() {
                @Override
                public void onResponse(SerialBuildEntry response) {
                    // Storing the entry lets later calls such as getQuestionIdByIndex and
                    // catchQuestion reuse it instead of requesting the list again.
                    mSerial.setSerialEntry(response);
                    ExerciseBuildEntry data = new ExerciseBuildEntry(response.getQuestionIds().size());
                    listener.onResponse(data);
                }
            }, failListener));
        }
    }

    @Override
    public int getQuestionIdByIndex(int index) {
        // Returns 0 while no list is loaded, and callers such as catchQuestionFavorResult treat 0
        // as no question.
        return mSerial != null && mSerial.hasSerialList()? mSerial.getQuestionIdByIndex(index) : 0;
    }

    @Override
    public void catchQuestion(final IRequestExecutor executor, final int index, final SuccessListener<Question> listener, final FailListener failListener) {
        if(mSerial == null){
            // Returns without calling either listener, so the caller gets no response at all.
            return;
        }
        if(!mSerial.hasSerialList()){
            // Builds the list lazily when catchQuestion comes before buildExercise, and starts
            // CatchQuestionTask only inside the callback, so the task always gets the loaded id
            // list.
            executor.doRequest(new SerialBuildRequest(getModuleRequire(), mSerial, new SuccessListener<SerialBuildEntry>() {
                @Override
                public void onResponse(SerialBuildEntry response) {
                    mSerial.setSerialEntry(response);

                    CatchQuestionTask task = new CatchQuestionTask(getModuleRequire(), executor, listener, mSerial.getSerialEntry().getQuestionIds());
                    task.execute(index);
                }
            }, failListener));
        }
        else{
            CatchQuestionTask task = new CatchQuestionTask(getModuleRequire(), executor, listener, mSerial.getSerialEntry().getQuestionIds());
            task.execute(index);
        }
    }

    @Override
    public void catchQuestionFavorResult(List<Request> requests, int index, SuccessListener<FavorResultEntry> listener) {
        int questionId = getQuestionIdByIndex(index);
        if(questionId == 0){
            return;
        }
        // The favor request covers the id sublist that computeSubList takes from index with
        // argument 3, not only questionId. A null request from UserOperationService is not added.
        List<Integer> ids = CollectionUtils.computeSubList(mSerial.getSerialEntry().getQuestionIds(), index, 3);
        Request request = UserOperationService.buildRequestFavorResult(getModuleRequire(), ids, questionId, listener);
        if(request != null){
            requests.add(request);
        }
    }

    @Override
    public void submitAnswer(IRequestExecutor executor, final int questionId, final UserAnswer answer, final SuccessListener<Boolean> listener, FailListener failListener) {
        // The request itself needs only the serial id, but the callback's state update reads the
        // loaded id list.
        executor.doRequest(new SerialSaveAnswerRequest(getModuleRequire(), mSerial.getSerialId(), questionId, answer, new SuccessListener<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean) {
                if(aBoolean){
                    //对内部状态的更新
                    int index = mSerial.getSerialEntry().getQuestionIds().indexOf(questionId);
                    if(index >= 0){
                        mSerial.setAnswerState(index, answer.getAnswerState());
                    }
                }
                listener.onResponse(aBoolean);
            }
        }, failListener));
    }

    /**
     * Calls neither listener; hasCommitExerciseAction reports false for serial exercises.
     */
    @Override
    public void commitExercise(IRequestExecutor executor, final SuccessListener<Statistics> listener, FailListener failListener) {
    }

    @Override
    public void catchUserAnswer(List<Request> requests, int index, SuccessListener<UserAnswer> listener) {
        // Adds the request without checking the id, whatever the serial returns for index.
        int questionId = mSerial.getQuestionIdByIndex(index);
        requests.add(UserOperationService.buildRequestUserAnswer(getModuleRequire(), questionId, listener));
    }

    @Override
    public boolean redoWrongQuestions() {
        // A null result keeps the current serial and returns false. Otherwise all later calls,
        // including the id lookups, use the new serial.
        Serial newSerial = mSerial.generateWrongSerial();
        if(newSerial != null){
            mSerial = newSerial;
            return true;
        }
        return false;
    }

    @Override
    public Intent callbackResult(ExerciseStatus status) {
        // Reading mode yields no callback intent. Other modes put the catalog, the result mode and
        // the status's done and total counts under fixed keys that receivers of
        // ACTION_CALLBACK_SERIAL read.
        if(mSerial.getSerialMode() == SerialMode.READING){  //阅读模式
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("CatalogId", mSerial.getCatalogId());
        bundle.putInt("ResultMode", mSerial.getResultMode());
        bundle.putInt("Done", status.getDone());
        bundle.putInt("Total", status.getTotal());
        Intent intent = new Intent(IExerciseCallbackAction.ACTION_CALLBACK_SERIAL);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean isShowResultAlways() {
        return mSerial.getSerialMode().showResultAlways();
    }

    @Override
    public boolean hasSubmitAnswerAction() {
        return mSerial.getSerialMode().hasSubmitAction();
    }

    @Override
    public boolean hasCommitExerciseAction() {
        return false;
    }

    @Override
    public boolean showTimer() {
        return mSerial.getSerialMode().hasTimer();
    }

    @Override
    public boolean isUserAnswerFromRemote(int index) {
        // The index is ignored. The result is true only in reading mode with a result mode other
        // than MODE_UNDO.
        return mSerial.getSerialMode() == SerialMode.READING && mSerial.getResultMode() != ResultMode.MODE_UNDO;
    }

    @Override
    public AnswerState getAnswerState(int index) {
        // Practice mode returns the per-index state that submitAnswer recorded. Other modes give
        // every question the same state from the result mode, so every question shows as right,
        // wrong or none.
        if(mSerial.getSerialMode() == SerialMode.PRACTICE){
            return mSerial.getAnswerState(index);
        }
        // result modes: 3 = right answers only, 4 = wrong answers only
        switch (mSerial.getResultMode()){
            case ResultMode.MODE_RIGHT:
                return AnswerState.RIGHT;
            case ResultMode.MODE_WRONG:
                return AnswerState.WRONG;
            default:
                return AnswerState.NONE;
        }
    }

    @Override
    public ExerciseStatus getStatusForExit() {
        // Without a loaded list, null is returned instead of a status, here and in the pause and
        // commit variants, so callers must handle null.
        if(!mSerial.hasSerialList()){
            return null;
        }
        return SerialActionRule.createActionsForExit(mSerial);
    }

    @Override
    public ExerciseStatus getStatusForPause() {
        if(!mSerial.hasSerialList()){
            return null;
        }
        return SerialActionRule.createActionsForPause(mSerial);
    }

    @Override
    public ExerciseStatus getStatusForCommit() {
        if(!mSerial.hasSerialList()){
            return null;
        }
        return SerialActionRule.createActionsForCommit(mSerial);
    }
}
