/*
 * Shows one question of an exercise as a page, chosen by its zero-based position. newInstance
 * stores the position in the arguments, bindView restores it, and onActivityCreated starts
 * requestQuestionData. That method takes the question from the cache or fetches it, and batches
 * requests for the user answer and the favor result. These answers can arrive before the question
 * does, so applyUserAnswer and applyFavorResult park them in fields and applyQuestion replays
 * them. Answers are submitted from the footer button or, for some sub-question types, when an
 * option is checked. Readiness, favor results and commit status are reported as ReceiverAction
 * local broadcasts.
 */
package com.nd.up91.module.exercise.view.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.AndroidUtil;
import com.nd.up91.core.util.DensityUtil;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.work.QuestionService;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.common.IPresentationPolicy;
import com.nd.up91.module.exercise.domain.entry.FavorResultEntry;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.SubQuestion;
import com.nd.up91.module.exercise.domain.model.TimeHandler;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.view.base.QBaseFragment;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;
import com.nd.up91.module.exercise.view.listener.RetryListener;
import com.nd.up91.module.exercise.view.widget.html.HtmlTextHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QuizBodyPageFragment extends QBaseFragment {

	/**
	 * @param position 索引，从0开始
	 */
	public static QuizBodyPageFragment newInstance(int position) {
        // The position is put in the argument Bundle, which Android keeps across fragment
        // recreation. reloadArgs reads it back with the same key.
        QuizBodyPageFragment fragment = new QuizBodyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This is the key that both newInstance and reloadArgs use for the position.
     */
    private static final String KEY_POSITION = "position";

    //从上个页面传递而来
    private int position;

    private ListView mLvQuestionPage;
    /**
     * This overlay serves as the loading indicator and also as the error area. After showMessage
     * gives it a listener, tapping it retries.
     */
    private View mPapeLoader;
    private SubQuizListAdapter mSubQuizAdapter;

    private TextView mTvComplexBody;
    private Button mBtnSubmit;
    private TextView mMessageText;

    /**
     * The value -2 means no favor result has arrived yet. Any other value is written into the
     * question by applyQuestion once the question exists.
     */
    private int mQuestionFavorResult = -2;
    private Question mQuestion;
    /**
     * Holds a user answer that arrived before the question did. applyUserAnswer sets it back to
     * null once the answer has been applied.
     */
    private UserAnswer mUserAnswerCache;

    @Override
    protected View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_quiz_body_page, null);
        mLvQuestionPage = (ListView)contentView.findViewById(R.id.lv_quiz_body);
        mPapeLoader = contentView.findViewById(R.id.vg_quiz_body_loading);
        mMessageText = (TextView)contentView.findViewById(R.id.tv_loading_title);

        // The views are inflated against the ListView without being attached, so they get list
        // layout params. They are then added below as non-selectable header and footer, before
        // applyQuestion sets the adapter.
        View header = inflater.inflate(R.layout.include_quiz_body_header, mLvQuestionPage, false);
        initHeaderView(header);
        View footer = inflater.inflate(R.layout.include_quiz_body_footer, mLvQuestionPage, false);
        initFooterView(footer);
        mLvQuestionPage.addHeaderView(header, null, false);
        mLvQuestionPage.addFooterView(footer, null, false);


        return contentView;
    }

    private void initHeaderView(View header) {
    	mTvComplexBody = (TextView) header.findViewById(R.id.tv_quiz_complex_body);
    }

    private void initFooterView(View footer) {
    	mBtnSubmit = (Button)footer.findViewById(R.id.btn_quiz_submit);
        // The submit button only acts once mQuestion is set.
        mBtnSubmit.setOnClickListener(mOnClickSubmitListener);
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
    	// Fills in position, which requestQuestionData reads from onActivityCreated.
    	reloadArgs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The load starts only once the activity exists, because applyQuestion needs getActivity()
    	// for the adapter and the screen width.
    	requestQuestionData();
    }
    private void reloadArgs() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            this.position = bundle.getInt(KEY_POSITION);
        }
    }

    private void showLoader() {
    	mLvQuestionPage.setVisibility(View.GONE);
    	// The click listener is cleared so that tapping the loader while a request is running does
    	// not start a second load.
    	mPapeLoader.setOnClickListener(null);
    	mPapeLoader.setVisibility(View.VISIBLE);
    	mMessageText.setText(R.string.wait_for_loading);
    }

    private void hideLoader() {
    	mLvQuestionPage.setVisibility(View.VISIBLE);
    	mPapeLoader.setVisibility(View.GONE);
    	mPapeLoader.setOnClickListener(null);
    }

    private void showMessage(String message, View.OnClickListener clickListener) {
    	mLvQuestionPage.setVisibility(View.GONE);
    	mPapeLoader.setVisibility(View.VISIBLE);
    	// A null listener leaves any earlier click listener in place.
    	if(clickListener != null){
    		mPapeLoader.setOnClickListener(clickListener);
    	}
    	mMessageText.setText(message);
    }

    /**
     * One object serves as both the fail listener and the click handler. On an error it shows the
     * message with itself as the listener, so tapping the message calls requestQuestionData again.
     */
    private RetryListener mRetryCatchQuestion = new RetryListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
        	showMessage(error.getMessage(), this);
        }

        @Override
        public void onClick(View v) {
            requestQuestionData();
        }
    };

    private void requestQuestionData() {
        showLoader();
        final IExerciseExecutor exercise = ExerciseStatusContainer.getCurrentExercise();
        int questionId = exercise.getQuestionIdByIndex(position);

        // 准备获取题目数据
        boolean hasFavor = false;
        UserAnswer userAnswerCache = null;

        // On a cache hit, the cached answer and favor flag are used, which can skip the network
        // requests below.
        mQuestion = QuestionService.getQuestionFromCache(questionId);
        if(mQuestion != null){
            userAnswerCache = mQuestion.getCurrentUserAnswer();
            hasFavor = mQuestion.hasFavorResult();
        }

        if(mQuestion == null){
            // On a cache miss, the question is fetched in its own request. The answer and favor
            // requests below go out alongside it, so their replies may arrive before the question.
            exercise.catchQuestion(getRequestExecutor(), position, new SuccessListener<Question>() {
                @Override
                public void onResponse(Question response) {
                    applyQuestion(exercise.getPresentationPolicy(), response);
                }
            }, mRetryCatchQuestion );
        }
        else{
            applyQuestion(exercise.getPresentationPolicy(), mQuestion);
        }

        // The answer and favor requests are gathered here and sent together at the end of the
        // method.
        List<Request> requests = new ArrayList<Request>();

        // The answer is only loaded when the policy says it comes from the remote side for this
        // position. A cached answer is reapplied; otherwise it is fetched.
        if(exercise.getPresentationPolicy().isUserAnswerFromRemote(position)){
        	if(userAnswerCache != null){
        		applyUserAnswer(userAnswerCache);
        	}
        	else{
        		 exercise.catchUserAnswer(requests, position, new SuccessListener<UserAnswer>() {
                     @Override
                     public void onResponse(UserAnswer result) {
                         applyUserAnswer(result);
                     }
                 });
        	}

        }

        // The favor result is fetched when there is no cached question, or when the cached
        // question has no favor result.
        if(!hasFavor){
            exercise.catchQuestionFavorResult(requests, position, new SuccessListener<FavorResultEntry>() {
                @Override
                public void onResponse(FavorResultEntry result) {
                    applyFavorResult(result.getResult());
                }
            });
        }

        getRequestExecutor().doRequest(requests);
    }

    /**
     * If the question is not loaded yet, the answer only stays in mUserAnswerCache and
     * applyQuestion applies it later. Otherwise it gets commit status 2, is attached to the
     * question and parsed, and the cache is cleared.
     */
    private void applyUserAnswer(UserAnswer result){
        mUserAnswerCache = result;
        if(mQuestion != null){
            mUserAnswerCache.setCommitStatus(2);
            mQuestion.setUserAnswer(mUserAnswerCache);
            mQuestion.parseAnswers();
            mSubQuizAdapter.notifyDataSetChanged();
            mUserAnswerCache = null;
        }
    }

    /**
     * Example: a favor result of 1 arrives while mQuestion is still null, so mQuestionFavorResult
     * becomes 1. Later applyQuestion sees a value other than -2 and calls this method again, which
     * stores 1 on the question and broadcasts it.
     */
    private void applyFavorResult(int result){
        mQuestionFavorResult = result;
        if(mQuestion != null){
            mQuestion.setFavorResult(mQuestionFavorResult);
            sendFavorResult(mQuestionFavorResult);
        }
    }

    private void applyQuestion(IPresentationPolicy exercise, Question quiz){
        // Returns early when the fragment is detached or the fetch produced no question.
        if(getActivity() == null || quiz == null){
             return;
        }
        mQuestion = quiz;
        // A new adapter is built for each applied question. It shares
        // mOnCheckedQuestionOptionListener, which routes option clicks back to this fragment.
        mSubQuizAdapter = new SubQuizListAdapter(getActivity(), exercise, quiz, mOnCheckedQuestionOptionListener);
        mLvQuestionPage.setAdapter(mSubQuizAdapter);
        if(quiz.getSubQuestions() != null){
	        // The first sub-question's type decides whether the submit button appears.
	        int type = quiz.getSubQuestions().get(0).getType();
	
	        UserAnswer userAnswer = mQuestion.getUserAnswer();
	        // The button is shown only when the policy has a submit action, the answer type needs
	        // a manual submit, and the answer can be checked.
	        boolean needSubmit = exercise.hasSubmitAnswerAction() && userAnswer.needSubmitByUser(type) && userAnswer.canCheck();
	        mBtnSubmit.setVisibility(needSubmit ? View.VISIBLE : View.GONE);
        }
        String complexBody = mQuestion.getComplexBody();
        boolean hasComplexBody = !StringUtils.isEmpty(complexBody);
        if(hasComplexBody){
        	// The HTML body is limited to the screen width minus dip2px(30).
        	int maxTextViewWidth = AndroidUtil.getScreenDimention(getActivity())[0] - DensityUtil.from(getActivity()).dip2px(30);
        	HtmlTextHelper.setHtmlTextAndImageLightBox(mTvComplexBody, maxTextViewWidth, complexBody, getActivity());
        }
        mTvComplexBody.setVisibility(hasComplexBody ? View.VISIBLE : View.GONE);

        // Replays favor and answer results that arrived before the question, then reveals the
        // list.
        if(mQuestionFavorResult != -2){
        	applyFavorResult(mQuestionFavorResult);
        }
        if(mUserAnswerCache != null){
        	applyUserAnswer(mUserAnswerCache);
        }

        hideLoader();

        // Called after the loader is hidden, so listeners hear about the question only once it is
        // on screen.
        sendQuestionReady();
    }

    /**
     * Checks only needSubmitByUser, not the policy or canCheck. The failed-submission path uses it
     * to bring the button back.
     */
    private void setVisSubmit(Question quiz){
    	int type = quiz.getSubQuestions().get(0).getType();
        boolean needSubmit = mQuestion.getUserAnswer().needSubmitByUser(type);
        mBtnSubmit.setVisibility(needSubmit ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener mOnClickSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mQuestion != null){
                submitUserAnswer(mQuestion.getUserAnswer());
            }
        }
    };

    private void submitUserAnswer(UserAnswer userAnswer){
        // Incomplete answers get a toast. Answers already committed are ignored, so a repeated tap
        // or an auto-submit does not send them twice.
        if(!userAnswer.isAnswerCanCommit()){
            ToastHelper.toast(getActivity(), "您还未作答完毕");
            return;
        }

        if(userAnswer.hasCommit()){
            return;
        }

        // The time spent on the question is read from TimeHandler by question id and stored before
        // sending.
        long costTime = TimeHandler.getAnswerCostTime(userAnswer.getQuestionId());
        userAnswer.setCostSeconds(costTime);
        // Status 1 is set and broadcast before the request, and the button is hidden until a reply
        // comes.
        userAnswer.setCommitStatus(1);
        sendCommitStatus(1);

        // 更新界面
        mBtnSubmit.setVisibility(View.GONE);
        mSubQuizAdapter.notifyDataSetChanged();
        // The answer is checked locally against the question's correct answer before the request
        // goes out.
        userAnswer.checkCorrectAnswer(mQuestion.getSubQuestions(), mQuestion.getCorrectAnswer());

        // 发起提交请求
        ExerciseStatusContainer.getCurrentExercise().submitAnswer(getRequestExecutor(), mQuestion.getId(),
                userAnswer, mSuccessSubmitAnswerListener, mFailSubmitAnswerListener);
    }

    private SuccessListener<Boolean> mSuccessSubmitAnswerListener = new SuccessListener<Boolean>() {
        @Override
        public void onResponse(Boolean result) {
            // The server's Boolean sets the status: true gives 2 and false gives 0. The same value
            // is broadcast.
            mQuestion.getUserAnswer().setCommitStatus(result ? 2 : 0);
            mSubQuizAdapter.notifyDataSetChanged();
            sendCommitStatus(result ? 2 : 0);
        }
    };

    private FailListener mFailSubmitAnswerListener = new FailListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // This path resets the status to 0 and restores the button so the user can retry, but
            // sends no commit-status broadcast. A toast appears only when the activity is attached
            // and the error has a message.
            mQuestion.getUserAnswer().setCommitStatus(0);
            setVisSubmit(mQuestion);
            mSubQuizAdapter.notifyDataSetChanged();
            if(getActivity() != null && volleyError != null && volleyError.getMessage() != null){
                ToastHelper.toast(getActivity(), volleyError.getMessage());
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedQuestionOptionListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each option button carries its SubQuestion as its tag, and its view id identifies
            // the option within it.
            SubQuestion subQuestion = (SubQuestion)buttonView.getTag();
            mQuestion.checkAnswer(subQuestion, buttonView.getId(), isChecked);
            UserAnswer userAnswer = mQuestion.getUserAnswer();

            // Auto-submits only when an option is checked, not unchecked, and only when
            // needCommitNow holds for this sub-question's type.
            if(isChecked && userAnswer.needCommitNow(subQuestion.getType())){
                submitUserAnswer(userAnswer);
            }
        }
    };

    private void sendQuestionReady(){
        Intent intent = new Intent(ReceiverAction.ACTION_QUESTION_IS_READY);
        // Receivers identify the page by the question id extra.
        intent.putExtra("questionId", mQuestion.getId());
        sendLocalBroadcast(intent);
    }

    private void sendFavorResult(int favorResult){
        Intent intent = new Intent(ReceiverAction.ACTION_CHANGE_FAVOR_RESULT);
        intent.putExtra("questionId", mQuestion.getId());
        intent.putExtra("favorResult" , favorResult);
        sendLocalBroadcast(intent);
    }

    private void sendCommitStatus(int commitStatus){
        Intent intent = new Intent(ReceiverAction.ACTION_COMMIT_STATUS_CHANGE);
        // This broadcast carries only the status and no question id.
        intent.putExtra("commitStatus", commitStatus);

        sendLocalBroadcast(intent);
    }

    private void sendLocalBroadcast(Intent intent){
        // Broadcasts go through the application context, so sending does not depend on the
        // fragment being attached.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.getApplication());
        localBroadcastManager.sendBroadcast(intent);
    }

}
