/*
 * Runs a paged practice session over one catalog's questions. It reads the session parameters from
 * its arguments, clears local answer storage, saves session statistics to shared preferences, then
 * fetches question ids 50 at a time and hands them to a pager. A count-up timer runs while
 * questions are shown and pauses when the fragment stops. Leaving opens a result dialog whose
 * callbacks either move the pager on or start a retry of the wrong questions. During a retry,
 * earlier answers are held in memory so they can be merged back into the cleared database. Bus
 * events trigger uploading the collected answers batch by batch and showing the retry result.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetBrushQuestionInPageAction;
import com.up91.android.exercise.action.SaveBrushQuestionAnswer;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.BrushQuestionData;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserAnswerResult;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.util.CustomCountDownTimer;
import com.up91.android.exercise.util.SharedPrefManager;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BrushQuestionExerciseFragment extends BaseExerciseFragment
        implements BrushResultFragmentDialog.IContinueAnswerQuestion {
    /**
     * Number of question ids requested per page; it also turns the count of loaded ids into the
     * next page index.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Starts at 0 for the first request in getQuestionList; onLoadMoreQuestion recomputes it from
     * the ids already loaded.
     */
    private int pageIndex = 0;
    /**
     * Static, so every instance shares it and it outlives this fragment. It is set by
     * cleanErrorQuestion and cleared when the retry ends or the pager is continued. While set, it
     * suppresses the "finished" message.
     */
    public static boolean isErrorQuestionExercise;
    private String catalogTitle;
    private int catalogId;
    /**
     * Stays empty until first needed; it is then taken from the stored record of the first loaded
     * question id.
     */
    private String serialId;
    private CustomCountDownTimer customCountDownTimer;
    private SharedPrefCache<Long, BrushQuestionData> spBrushQuestionData;
    /**
     * Answer-mode codes compared with getAnswerModle(); the mode decides whether the undone count
     * or the answered count sizes the session.
     */
    private static final int UNDONE = 1;
    private static final int HAS_DONE = 2;
    private AnswerSpreadData answerSpreadData;
    /**
     * In-memory copy of answers kept in step by refreshUserAnswer. It is created in
     * initTotalCount, so that must run before any retry callback touches it.
     */
    private List<UserAnswer> userAnswerList;
    /**
     * Key of the next answer batch to upload; reset to 0 at the start of each upload.
     */
    int commitPage;

    /**
     * Stores the data under the same key that reloadArgs reads it back from.
     */
    public static BrushQuestionExerciseFragment newInstance(AnswerSpreadData answerSpreadData) {
        BrushQuestionExerciseFragment f = new BrushQuestionExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ANSWER_SPREAD_DATA", answerSpreadData);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void initTotalCount() {
        userAnswerList = new ArrayList<>();
        // 刷题练习计时从0开始
        customCountDownTimer = new CustomCountDownTimer(0L);
        spBrushQuestionData = SharedPrefManager.getInstance().getSharedPref(getActivity());
        // A mode matching neither code leaves totalCount unchanged.
        if (HAS_DONE == answerSpreadData.getAnswerModle()) {
            totalCount = answerSpreadData.getAnswerCount();
        } else if (UNDONE == answerSpreadData.getAnswerModle()) {
            totalCount = answerSpreadData.getUnDoneCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The time > 0 check resumes the timer only after showQuestion has started it. Returning
        // before the first page loads therefore does not start the count early.
        if (null != customCountDownTimer && customCountDownTimer.getTime() > 0) {
            customCountDownTimer.startTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != customCountDownTimer) {
            customCountDownTimer.pauseTimer();
        }
    }

    @Override
    protected boolean reloadArgs() {
        boolean ret = false;
        Bundle bundle = getArguments();
        if (bundle == null) {
            return ret;
        }

        // The bundle must carry the data put there by newInstance, because the getters below
        // dereference it directly.
        answerSpreadData = (AnswerSpreadData) bundle.getSerializable("ANSWER_SPREAD_DATA");
        catalogTitle = answerSpreadData.getTitle();
        catalogId = answerSpreadData.getCatalogId();
        // The exercise object whose brush answer map commitUserAnswer later uploads.
        mExercise = new ComQuestionExercise();
        ret = true;

        return ret;
    }

    @Override
    protected void getQuestionList() {
        // Each session starts from empty local tables and an empty preference cache, so answers
        // from an earlier session are neither uploaded nor merged into this one.
        DatabaseManager.clearExerciseData();
        DatabaseManager.clearUserAnswer();
        spBrushQuestionData.clear();

        // Saves a default record when none exists, so the read on the next line returns an object.
        if (null == SharedPrefManager.getInstance().getBrushQuestionData(getActivity())) {
            SharedPrefManager.getInstance().saveBrushQuestionData(getActivity(), new BrushQuestionData());
        }
        BrushQuestionData brushQuestionData = SharedPrefManager.getInstance().getBrushQuestionData(getActivity());
        brushQuestionData.setCatalogTitle(catalogTitle);
        // Same mode-to-count mapping as initTotalCount, stored for the result dialog.
        if (UNDONE == answerSpreadData.getAnswerModle()) {
            brushQuestionData.setBrushQuestionCount(answerSpreadData.getUnDoneCount());
        } else if (HAS_DONE == answerSpreadData.getAnswerModle()) {
            brushQuestionData.setBrushQuestionCount(answerSpreadData.getAnswerCount());
        }
        brushQuestionData.setTotalCount(answerSpreadData.getTotalCount());
        brushQuestionData.setHasAnswerQuestionCount(answerSpreadData.getAnswerCount());
        brushQuestionData.setHasAnswerQuestionRightCount(answerSpreadData.getAnswerRightCount());
        SharedPrefManager.getInstance().saveBrushQuestionData(getActivity(), brushQuestionData);

        // First page request, with pageIndex still 0.
        postAction(new GetBrushQuestionInPageAction(catalogId, serialId, pageIndex, PAGE_SIZE, answerSpreadData.getBankId(), answerSpreadData.getAnswerModle()), new RequestCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> result) {
                // An empty page is handled like a failure: a reload prompt is shown and the timer
                // is not started.
                if (result == null || result.size() <= 0) {
                    showLoadOnceAgain();
                    return;
                }
                mCurQuestionIds.addAll(result);
                showQuestion();
            }

            @Override
            public void onFail(RequestCallback.ErrorType error) {
                showLoadOnceAgain();
            }
        });

    }

    @ReceiveEvents(name = "SAVE_BRUSH_QUESTION_ANSWER")
    private void commitUserAnswer() {
        // Clears the sticky event so a receiver registered later does not get it delivered again.
        EventBus.clearStickyEvents("SAVE_BRUSH_QUESTION_ANSWER");
        commitPage = 0;
        final HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap = mExercise.getBrushAnswerMap();
        // If nothing was answered, the activity closes without sending a request.
        if (null != brushAnswerMap && brushAnswerMap.size() > 0) {
            mLoaderView.setVisibility(View.VISIBLE);
            mTvMessage.setVisibility(View.GONE);
            if (TextUtils.isEmpty(serialId)) {
                // Needs at least one loaded id; the first question's stored record supplies the
                // serial id for the upload.
                serialId = DatabaseManager.getQuestion(mCurQuestionIds.get(0)).getSerialId();
            }
            commitUserAnswer(brushAnswerMap);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Sends one batch per request and chains the next request from the success callback, so
     * batches go strictly in key order. Example: a map of 3 batches gives requests for commitPage
     * 0, 1 and 2, then local answers are cleared and the activity closes.
     */
    private void commitUserAnswer(final HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap) {
        postAction(new SaveBrushQuestionAnswer(serialId, brushAnswerMap.get(commitPage)), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    commitPage++;
                    if (commitPage < brushAnswerMap.size()) {
                        commitUserAnswer(brushAnswerMap);
                    } else {
                        DatabaseManager.clearUserAnswer();
                        getActivity().finish();
                    }
                } else {
                    // A false reply ends the chain, and any remaining batches are not sent. Local
                    // answers are still cleared and the activity still closes, as in onFail after
                    // its message.
                    DatabaseManager.clearUserAnswer();
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(ErrorType error) {
                showMessage(error.getMessage());
                DatabaseManager.clearUserAnswer();
                getActivity().finish();
            }
        });
    }

    @Override
    protected void showQuestion() {
        super.showQuestion();
        // The timer starts each time questions are shown, first after the initial page arrives.
        customCountDownTimer.startTimer();
    }

    @Override
    protected void initAdapter() {
        // The adapter is created once; later calls only refresh it.
        if (null == mQuestionFragmentAdapter) {
            mQuestionFragmentAdapter = new BaseExerciseFragmentStatePaperAdapter(getActivity(), getChildFragmentManager(),
                    new BrushQuestionFragment(), mCurQuestionIds, mExercise.getShowPolity());
            mViewPager.setAdapter(mQuestionFragmentAdapter);
        } else {
            mQuestionFragmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void doBack() {
        BrushQuestionData brushQuestionData = SharedPrefManager.getInstance().getBrushQuestionData(getActivity());
        // With no stored statistics, a load not marked successful, or no loaded ids, the activity
        // closes directly and no dialog is shown.
        if (null == brushQuestionData
                || brushQuestionData.getIsLoadSuccess() <= 0
                || null == mCurQuestionIds
                || mCurQuestionIds.size() <= 0) {
            getActivity().finish();
            return;
        }
        brushQuestionData.setAnswerQuestionCount(mCurQuestionIds.size());
        // Example: 30 ids loaded, 25 correct and 5 error ids gives 30 == 25 + 5, so the finished
        // message shows unless a retry is running.
        if (brushQuestionData.getAnswerQuestionCount() == brushQuestionData.getCorrectSubjectCount() + brushQuestionData.getmErrorQuestionIds().size() && !isErrorQuestionExercise) {
            showMessage(getString(R.string.finish_brush_question_exercise));
        }

        // 展示刷题练习结果统计对话框
        showBrushQuestionResultDialog(brushQuestionData);
        // Reset after the dialog is requested, so the next check treats the session as a normal
        // one.
        isErrorQuestionExercise = false;
    }

    private void showBrushQuestionResultDialog(final BrushQuestionData brushQuestionData) {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(),
                new DialogUtils.IDialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        // These values are filled when the dialog is built, so the cost time is
                        // the timer reading at that moment. The dialog also receives the timer
                        // itself.
                        brushQuestionData.setAnswerQuestionCount(mCurQuestionIds.size());
                        brushQuestionData.setCostTime(customCountDownTimer.getTime());
                        brushQuestionData.setCatalogTitle(catalogTitle);
                        BrushResultFragmentDialog dialog = BrushResultFragmentDialog.newInstance(brushQuestionData);
                        dialog.setCallBackListener(BrushQuestionExerciseFragment.this);
                        dialog.setCountDownTimer(customCountDownTimer);
                        return dialog;
                    }
                }, "BrushResultFragmentDialog");
    }

    @Override
    protected void onLoadMoreQuestion() {
        // Example: totalCount 120 gives maxPageIndex 2, so further pages are fetched while the
        // previous index is below 2. A totalCount under 50 gives 0, so no further page is ever
        // requested.
        int maxPageIndex = totalCount / PAGE_SIZE;
        if (maxPageIndex > 0 && pageIndex < maxPageIndex) {
            if (TextUtils.isEmpty(serialId)) {
                serialId = DatabaseManager.getQuestion(mCurQuestionIds.get(0)).getSerialId();
            }

            // Derived from the ids actually loaded, not incremented. For example, 100 loaded ids
            // request page 2.
            pageIndex = mCurQuestionIds.size() / PAGE_SIZE;
            postAction(new GetBrushQuestionInPageAction(catalogId, serialId, pageIndex, PAGE_SIZE, answerSpreadData.getBankId(), answerSpreadData.getAnswerModle()), new RequestCallback<ArrayList<Integer>>() {
                @Override
                public void onSuccess(ArrayList<Integer> result) {
                    // The progress indicator is hidden on every outcome; an empty page leaves the
                    // list unchanged.
                    mPbLoadMore.cancelDisplay();
                    if (result == null || result.size() <= 0) {
                        return;
                    }
                    mCurQuestionIds.addAll(result);
                    // The adapter receives the same list object and is then told to redraw.
                    mQuestionFragmentAdapter.setDataList(mCurQuestionIds);
                    mQuestionFragmentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(ErrorType error) {
                    // The error is shown only if the load indicator is still visible.
                    if (mPbLoadMore.getVisibility() == View.VISIBLE) {
                        showMessage(error.getMessage());
                    }
                    mPbLoadMore.cancelDisplay();
                }
            });
        } else {
            mPbLoadMore.cancelDisplay();
        }
    }

    @Override
    public void continueAnswerQuestion(final int curQuestionPosition) {
        // In retry mode, the flag is cleared first and the stored answers are restored before the
        // pager moves.
        if (isErrorQuestionExercise) {
            if (null != mCurQuestionIds && mCurQuestionIds.size() > 0) {
                isErrorQuestionExercise = false;
                new SafeAsyncTask<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Merges the retry answers now in the database into the cached list, then
                        // writes the whole merged list back. This restores the answers that
                        // cleanErrorQuestion removed.
                        refreshUserAnswer();
                        if (null != userAnswerList && userAnswerList.size() > 0) {
                            DatabaseManager.updateUserAnswer(userAnswerList);
                        }
                        return null;
                    }

                    @Override
                    protected void onSuccess(Void aVoid) throws Exception {
                        super.onSuccess(aVoid);
                        // Position 0 leaves the pager where it is; any other position jumps to the
                        // page after it.
                        if (curQuestionPosition > 0) {
                            mViewPager.setCurrentItem(curQuestionPosition + 1);
                        }
                    }
                }.execute();
            }
        } else {
            if (curQuestionPosition > 0) {
                mViewPager.setCurrentItem(curQuestionPosition + 1);
            }
        }
    }

    @Override
    public void cleanErrorQuestion(final List<Integer> errorQuestionIds) {
        // A null or empty list does nothing and leaves the retry flag untouched.
        if (null != errorQuestionIds && errorQuestionIds.size() > 0) {
            mPbLoadMore.startDisplay();
            isErrorQuestionExercise = true;
            new SafeAsyncTask<Void>() {
                @Override
                public Void call() throws Exception {
                    // The order matters: the cached copy must be taken before the database rows
                    // are cleared, or the earlier answers would be lost. The option selections of
                    // the listed ids are then reset so those questions appear unanswered.
                    refreshUserAnswer();
                    DatabaseManager.clearUserAnswer();
                    DatabaseManager.cleanUserOptionSelects(errorQuestionIds);
                    return null;
                }

                @Override
                protected void onSuccess(Void aVoid) throws Exception {
                    super.onSuccess(aVoid);
                    mPbLoadMore.cancelDisplay();
                    DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(),
                            new DialogUtils.IDialogBuilder<DialogFragment>() {
                                @Override
                                public DialogFragment build() {
                                    CleanErrorQuestionDialog dialog = CleanErrorQuestionDialog
                                            .newInstance((ArrayList) errorQuestionIds);
                                    return dialog;
                                }
                            }, "CleanErrorQuestionDialog");
                }
            }.execute();
        }
    }

    @ReceiveEvents(name = "SHOW_BRUSH_QUESTION_RESULT_DIALOG")
    private void showBrushQuestionResultDialog() {
        new SafeAsyncTask<UserAnswerResult>() {
            @Override
            public UserAnswerResult call() throws Exception {
                // After cleanErrorQuestion the table holds only answers given during the retry, so
                // the counts describe the retry alone, for example 4 answered and 3 correct.
                List<UserAnswer> tempUserAnswerList = DatabaseManager.getUserAnswers();
                UserAnswerResult userAnswerResult = null;
                if (null != tempUserAnswerList && tempUserAnswerList.size() > 0) {
                    userAnswerResult = new UserAnswerResult();
                    userAnswerResult.setUserAnswerCount(tempUserAnswerList.size());
                    userAnswerResult.setCorrectUserAnswerCount(DatabaseManager.getUserCorrectAnswersCount());
                    // Both branches merge and write back, so the table ends up holding the cached
                    // answers plus the retry answers.
                    refreshUserAnswer();
                    DatabaseManager.updateUserAnswer(userAnswerList);
                } else {
                    refreshUserAnswer();
                    DatabaseManager.updateUserAnswer(userAnswerList);
                }
                return userAnswerResult;
            }

            @Override
            protected void onSuccess(UserAnswerResult userAnswerResult) throws Exception {
                super.onSuccess(userAnswerResult);
                if (null != userAnswerResult) {
                    // The format string receives the retry answer count first and the correct
                    // count second.
                    String toastStr = String.format(getResources().getString(
                            R.string.clean_error_question_result),
                            userAnswerResult.getUserAnswerCount(),
                            userAnswerResult.getCorrectUserAnswerCount());
                    showMessage(toastStr);
                } else {
                    BrushQuestionData brushQuestionData = SharedPrefManager.getInstance().getBrushQuestionData(getActivity());
                    if (brushQuestionData.getAnswerQuestionCount() == brushQuestionData.getCorrectSubjectCount() + brushQuestionData.getmErrorQuestionIds().size() && !isErrorQuestionExercise) {
                        showMessage(getString(R.string.finish_brush_question_exercise));
                    }
                }

                // Setting the adapter again rebuilds the pages so they reflect the restored
                // answers; the pager then returns to the remembered position.
                mViewPager.setAdapter(mQuestionFragmentAdapter);
                mViewPager.setCurrentItem(mCurQuestionPosition);
            }
        }.execute();

        // This runs right after the task is started, not when it finishes. The dialog is built
        // from the stored statistics rather than the task's result.
        isErrorQuestionExercise = false;
        showBrushQuestionResultDialog(SharedPrefManager.getInstance().getBrushQuestionData(getActivity()));
    }

    /**
     * Merges database answers into the cached list, with database rows taking precedence. Example:
     * cached answers for questions 1 and 2 plus database answers for 2 and 3 give question 1 from
     * the cache, then 2 and 3 from the database.
     */
    private void refreshUserAnswer() {
        List<UserAnswer> tempUserAnswerList = DatabaseManager.getUserAnswers();
        if (null != tempUserAnswerList && tempUserAnswerList.size() > 0) {
            // An empty cache simply takes a copy of the database rows.
            if (userAnswerList.size() <= 0) {
                userAnswerList.addAll(tempUserAnswerList);
            } else {
                // Removal goes through the iterator, because removing from the list directly while
                // iterating would throw ConcurrentModificationException.
                for (Iterator<UserAnswer> iterator = userAnswerList.iterator(); iterator.hasNext(); ) {
                    UserAnswer tempUserAnswer = iterator.next();
                    for (int i = 0; i < tempUserAnswerList.size(); i++) {
                        // 数据库中已有该题的答案，则移除userAnswerList中的旧记录
                        if (tempUserAnswer.getQuestionId() == tempUserAnswerList.get(i).getQuestionId()) {
                            iterator.remove();
                        }
                    }
                }
                userAnswerList.addAll(tempUserAnswerList);
            }
        }
    }
}
