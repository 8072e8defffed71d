package com.up91.android.exercise.view.exercise;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.fragment.CommitDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base for exercise modes that turns the stored UserAnswer rows from DatabaseManager into
 * the shapes other code needs. These are an index-to-state map for the answer sheet, submission
 * batches of at most 45 answers, and a flat list. It also shows the commit confirmation dialog
 * with a count of unanswered questions. Question ids are split into request batches: 3 ids first,
 * then 50 each. The protected flags hold per-mode display and timing options for subclasses.
 */
public abstract class BaseExercise implements IShowPolicy, IDataPolicy, Serializable{
	/**
	 * 首次连续请求的题目量
	 * */
	private static final int FIRST_QUESTION_SIZE = 3;
	
	/**
	 * 请求题目量
	 * */
	private static final int GET_QUESTION_SIZE = 50;
	
	/**
	 * 发送作答量
	 * */
	private static final int SEND_USER_ANSWER_SIZE = 45;
	
	protected boolean mTimeOut;
	
	protected boolean mShowTimer;
	
	protected boolean mShowSubTimer;
	/**是否保持UserAnswer对象*/
	protected boolean mSaveUserAnswer;
	
	protected boolean mShowOptionResult;
	
	protected boolean mShowExplanation;
	
	protected boolean mIsStartResponse;
	/**
	 * 题目id
	 * */
	private List<Integer> questionIdList;

	/**
	 * 设置题目id
	 * */
	public void setQuestionIds(List<Integer> questionIds) {
		questionIdList = questionIds;
	}
	
	/**
	 * 获取未完成题目数
	 * */
	public int getUserAnswerUndoCount(int questionTotalCount) {
		// Counts answers whose state hasUserAnswer, then subtracts from the total and floors at
		// zero. For example, a total of 10 with 4 answered gives 6, and 12 answered gives 0.
		int count = 0;
		List<UserAnswer> userAnswerList = DatabaseManager.getUserAnswers();
		for (UserAnswer userAnswer : userAnswerList) {
			if (userAnswer.getAnswerState().hasUserAnswer()) {
				count++;
			}
		}
		if (questionTotalCount >= count) {
			return questionTotalCount - count;
		}
		return 0;
	}

	/**
	 * 获取答题器状态
	 * */
	@Override
	public HashMap<String, AnswerState> getAnswerStateMap() {

		HashMap<String, AnswerState> map = null;
		// Prefers the ids from getLocalQuestionIds and falls back to the list from setQuestionIds
		// only when the local list is null or empty.
		List<Integer> questionIds = getLocalQuestionIds();
		if (questionIds == null || questionIds.size() <= 0) {
			questionIds = questionIdList;
		}
		List<UserAnswer> userAnswerList = DatabaseManager.getUserAnswers();
		if (questionIds != null && userAnswerList != null) {
			map = new HashMap<String, AnswerState>();
			for (UserAnswer userAnswer : userAnswerList) {
				// The key is the question's position in the id list as a string, and answers for
				// ids not in the list are skipped. If an id appears twice, indexOf gives its first
				// position. The map stays null when there are no ids or no answers.
				int index = questionIds.indexOf(userAnswer.getQuestionId());
				if (index >= 0) {
					map.put(String.valueOf(index), userAnswer.getAnswerState());
				}
			}
		}
		return map;
	}
	/**
	 * 批量发送
	 * */
	public HashMap<Integer, ArrayList<RequestAnswer>> getRequestAnswerMap() {
		HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap = new HashMap<Integer, ArrayList<RequestAnswer>>();
		List<UserAnswer> userAnswerList = DatabaseManager.getUserAnswers();
		int mCurrCourseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
		
		// Only for this one course id are answers with an empty sub-answer dropped. If none
		// remain, the method returns null instead of a map.
		if (mCurrCourseId == 1771) {
			
			if (userAnswerList != null && userAnswerList.size() > 0) {
				Iterator<UserAnswer> iterator = userAnswerList.iterator();
				while (iterator.hasNext()) {
					UserAnswer tempUserAnswer = iterator.next();
					
					// 含有空答案的作答不提交
					List<String> tempAnswerList = new ArrayList<String>();
					for (UserAnswer.SubUserAnswer subUserAnswer : tempUserAnswer.getSubUserAnswers()) {
						tempAnswerList.add(subUserAnswer.getAnswer());
					}
					
					if (tempAnswerList.contains("")) {
						iterator.remove();
					}
				}
			}
			
			if (userAnswerList == null || userAnswerList.size() <= 0) {
				return null;
			}
		}
		
		if (userAnswerList == null) {
			requestAnswerMap = null;
		} else {
			int total = userAnswerList.size();
			// 批量发送
			for (int i = 0; i < (total / SEND_USER_ANSWER_SIZE + 1); i++) {

				ArrayList<RequestAnswer> requestAnswerList = new ArrayList<RequestAnswer>();
				// requestAnswerMap.size() equals i here because one entry is put per pass, so each
				// batch starts at i*45.
				for (int j = requestAnswerMap.size() * SEND_USER_ANSWER_SIZE; j < requestAnswerMap
						.size() * SEND_USER_ANSWER_SIZE + SEND_USER_ANSWER_SIZE
						&& j < total; j++) {

					UserAnswer userAnswer = userAnswerList.get(j);
					List<String> answerList = new ArrayList<String>();
					for (UserAnswer.SubUserAnswer subUserAnswer : userAnswer
							.getSubUserAnswers()) {
						answerList.add(subUserAnswer.getAnswer());
					}
					RequestAnswer answer = new RequestAnswer(
							userAnswer.getQuestionId(), answerList,
							userAnswer.getCostSeconds());
					requestAnswerList.add(answer);
				}
				requestAnswerMap.put(i, requestAnswerList);
			}
		}

		return requestAnswerMap;
	}
	
	public List<BrushAnswer> getAnswerList() {
		// Unlike the map methods, this returns every stored answer in one unbatched list, or null
		// when there are none.
		List<BrushAnswer> requestAnswerList = null;

		List<UserAnswer> userAnswerList = DatabaseManager.getUserAnswers();

		if (userAnswerList != null && userAnswerList.size() > 0) {
			requestAnswerList = new ArrayList<BrushAnswer>();
			for (int i = 0; i < userAnswerList.size(); i++) {
				UserAnswer userAnswer = userAnswerList.get(i);
				List<String> answerList = new ArrayList<String>();
				for (UserAnswer.SubUserAnswer subUserAnswer : userAnswer
						.getSubUserAnswers()) {
					answerList.add(subUserAnswer.getAnswer());
				}
				BrushAnswer answer = new BrushAnswer(
						userAnswer.getQuestionId(), answerList,
						userAnswer.getCostSeconds());

				requestAnswerList.add(answer);
			}
		}
		return requestAnswerList;
	}

	public HashMap<Integer, ArrayList<BrushAnswer>> getBrushAnswerMap() {
		HashMap<Integer, ArrayList<BrushAnswer>> requestAnswerMap = new HashMap<Integer, ArrayList<BrushAnswer>>();
		List<UserAnswer> userAnswerList = DatabaseManager.getUserAnswers();

		// 去掉未点击"看解析"的答案 (只有点了"看解析"的答案才需要提交)
		if (userAnswerList != null) {
			Iterator<UserAnswer> iterator = userAnswerList.iterator();
			while (iterator.hasNext()) {
				UserAnswer tempUserAnswer = iterator.next();

				// Only answers whose explanation was shown are kept. Removal goes through the
				// iterator so the loop stays valid.
				if (!tempUserAnswer.isShowExplanation()) {
					iterator.remove();
				}
			}
		}

		if (userAnswerList == null || userAnswerList.size() <= 0) {
			requestAnswerMap = null;
		} else {
			int total = userAnswerList.size();
			// 批量发送
			for (int i = 0; i < (total / SEND_USER_ANSWER_SIZE + 1); i++) {

				ArrayList<BrushAnswer> requestAnswerList = new ArrayList<BrushAnswer>();
				for (int j = requestAnswerMap.size() * SEND_USER_ANSWER_SIZE; j < requestAnswerMap
						.size() * SEND_USER_ANSWER_SIZE + SEND_USER_ANSWER_SIZE
						&& j < total; j++) {

					UserAnswer userAnswer = userAnswerList.get(j);

					List<String> answerList = new ArrayList<String>();
					for (UserAnswer.SubUserAnswer subUserAnswer : userAnswer
							.getSubUserAnswers()) {
						answerList.add(subUserAnswer.getAnswer());
					}
					BrushAnswer answer = new BrushAnswer(
							userAnswer.getQuestionId(), answerList,
							userAnswer.getCostSeconds());

					requestAnswerList.add(answer);
				}
				requestAnswerMap.put(i, requestAnswerList);
			}
		}

		return requestAnswerMap;
	}

	public void showCommitDialogFragment(final CommitDialogType type,
			final FragmentActivity activity, int questionTotalCount,
			int titleResId, int undoContentResId, int completeContentResId) {

		if (activity == null) {
			return;
		}

		final String title = activity.getResources().getString(titleResId);

		int undoCount = 0;
		// A non-positive undoContentResId skips counting, so the completion text is always used.
		if (undoContentResId > 0) {
			undoCount = getUserAnswerUndoCount(questionTotalCount);
		}

		final String content;
		if (undoCount > 0) {
			// The unanswered count is passed as the format argument of the string resource.
			content = activity.getResources().getString(undoContentResId,
					undoCount);
		} else {
			content = activity.getResources().getString(completeContentResId);
		}

		// The builder defers creating the fragment until DialogUtils calls build, and the dialog
		// is shown under the tag "commit_dialog".
		DialogUtils.safeShowDialogFragment(activity.getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
			@Override
			public DialogFragment build() {
				return CommitDialogFragment.newInstance(type, title, content);
			}
		},"commit_dialog");

	}
	
	public List<Integer> buildWrongExplainExercise(List<Integer> allQuestionId,
			List<UserAnswer> rightQuestion) {

		// 去除答对的题目，得到答错的题目的ID
		if (allQuestionId == null) {
			return null;
		}
		List<Integer> result = new ArrayList<Integer>();
		// Works on a copy, so the caller's allQuestionId list is not changed.
		result.addAll(allQuestionId);

		if (rightQuestion != null && rightQuestion.size() > 0) {
			// 移除答对的题目
			List<Integer> rightQuestionId = new ArrayList<Integer>();

			for (UserAnswer userAnswer : rightQuestion) {
				rightQuestionId.add(userAnswer.getQuestionId());
			}

			for (UserAnswer userAnswer : rightQuestion) {
				try {
					// Boxing the id selects remove(Object), which deletes the first matching
					// value; a plain int would select remove(int) and remove by position.
					result.remove(new Integer(userAnswer.getQuestionId()));
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	/**
	 * 首次第一次请求3个，后续每次请求50个
	 * 
	 * @param curQuestionIds
	 *            练习题id列表
	 */
	public HashMap<Integer, ArrayList<Integer>> getQuestionIdMap(
			List<Integer> curQuestionIds) {
		int totalCount = curQuestionIds.size();
		HashMap<Integer, ArrayList<Integer>> requestQuestionMap = new HashMap<Integer, ArrayList<Integer>>();
		ArrayList<Integer> questionIdList = new ArrayList<Integer>();
		// The first batch, under key 0, takes up to 3 ids, or fewer when the list is shorter.
		for (int i = 0; i < FIRST_QUESTION_SIZE && i < totalCount; i++) {
			questionIdList.add(curQuestionIds.get(i));
		}
		requestQuestionMap.put(0, questionIdList);
		// Later batches hold 50 ids each, starting at index 3. For 110 ids, keys 1 to 3 cover
		// 3-52, 53-102 and 103-109. For 53 ids, key 2 is empty. For 2 ids, (2-3)/50 truncates to
		// 0, so key 1 exists and is empty.
		for (int i = 1; i < ((totalCount - FIRST_QUESTION_SIZE)
				/ GET_QUESTION_SIZE + 2); i++) {
			ArrayList<Integer> questionIds = new ArrayList<Integer>();
			for (int j = (requestQuestionMap.size() - 1) * GET_QUESTION_SIZE
					+ FIRST_QUESTION_SIZE; j < (requestQuestionMap.size() - 1)
					* GET_QUESTION_SIZE + GET_QUESTION_SIZE
					+ FIRST_QUESTION_SIZE
					&& j < totalCount; j++) {
				questionIds.add(curQuestionIds.get(j));
			}
			requestQuestionMap.put(i, questionIds);
		}
		return requestQuestionMap;
	}
}
