/*
 * Drives a race exercise screen whose question loading, committing and navigation rules come from
 * subclasses through the abstract methods. afterCreate checks reloadArgs, then builds the views,
 * clears note data and calls initData. Subclass code later passes question IDs to showQuestion,
 * which fills the pager, restores a saved position, hides the loader, wires the header buttons and
 * requests ads. A touch listener and a page-change listener share isMoveToX to spot a left swipe
 * past the last question. In explain mode the favourite icon reflects the locally stored Question
 * row, and collect or uncollect requests refresh it from their callbacks.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetAdvertisementListAction;
import com.up91.android.exercise.action.RemoveCollectAction;
import com.up91.android.exercise.action.SaveCollectAction;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.util.DisplayUtil;
import com.up91.android.exercise.view.adapter.CollectionAdapter;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.widget.TimerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 竞赛Fragment
 */
public abstract class BaseRaceExerciseFragment extends AssistFragment implements
    View.OnClickListener, AdapterView.OnItemClickListener, TimerView.TimeoutListener {

  protected static final String TAG = "LLL-" +
      ExerciseFragment.class.getName();

  protected static final int FIRST_POSITION = 1;
  /**
   * These collect-result codes equal the row positions of the favourite category list built in
   * showPopWindow, so onItemClick can store a list position directly as the result; a negative
   * result means not collected.
   */
  private static final int GOOD_COLLECTION = 1;
  private static final int UN_DEFINED = 0;
  private static final int UN_KNOWN = 2;
  private static final int NEED_TO_REMEMBER = 3;

  /**
   * Minimum leftward travel in touch X units between DOWN and UP for a swipe to count: down at 500
   * and up at 350 gives 150, which is more than 100, so isMoveToX becomes true.
   */
  private static final int TOUCH_DISTANCE = 100;
  //本次手势是否为足够距离的左滑
  private boolean isMoveToX;

  protected ViewStub mVsHeaderView;
  protected ImageButton mIbHeaderBack;
  protected ImageButton mIbHeaderCommit;
  protected ImageButton mIbHeaderAnswerCard;
  protected TimerView mTvHeaderTimer;
  protected ImageButton mIbHeaderAlarm;
  protected ImageButton mIbHeaderDiscuss;
  protected ImageButton mIbHeaderFavourite;
  //这里保存的String的size和收藏ID的size要一致
  private List<String> mCollectionList;
  private CollectionAdapter mCollectionAdapter;
  //题目ID集合
  protected List<Integer> mCurQuestionIds;
  //记录首次进入竞赛的题目集合(全部)
  protected List<Integer> mCatchTotalQuestionIds;
  protected ViewPager mViewPager;
  protected QuestionFragmentStatePaperAdapter mQuestionFragmentAdapter;
  /**
   * Holds a one-based position when set by continueOrRestart; showQuestion turns it into a
   * zero-based pager index. changeQuestionPosition stores a zero-based index directly.
   */
  protected int mCurQuestionPosition;
  protected RaceContinueState mRaceContinueState;
  protected boolean mCommitState;
  private View mLoaderView;
  private TextView mTvMessage;
  protected ProgressBarCircularIndeterminate mPbLoadMore;
  private PopupWindow popupWindow;
  /**
   * Locally stored collected row for the page at mPosition, or null; setFavouriteBg replaces it on
   * each call.
   */
  private Question mCurQuestion;
  private int mPosition;
  private ListView mLvCollection;
  /**
   * These ad request values are passed unchanged to GetAdvertisementListAction.
   */
  private int mAdType = 6;
  private int mAdPageIndex;
  private int mAdPageSize = 10;
  private boolean mAdEnabled = true;
  private int mAdSpecialId;
  private int mAdPosition = 6;
  /**
   * Static, so it is shared by every instance; getAdvertisement resets it to null before each
   * request.
   */
  public static List<Advertisement.AdvertisementItem> adItemList;
  protected BaseExercise mExercise;
  /**
   * setHeaderViewState installs this on most header buttons, and it runs only from showQuestion,
   * so those buttons do nothing until questions are shown; back is wired earlier in
   * initHeaderView.
   */
  protected View.OnClickListener mHeaderViewListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Navigation
      int viewId = v.getId();
      if (viewId == R.id.ib_back) {
        doBack();
      } else if (viewId == R.id.ib_answer_card) {
        showAnswerCard();
      } else if (viewId == R.id.tv_commit_exercise) {
        // For the one course ID checked here, committing needs at least one recorded answer;
        // otherwise commit starts at once with the total question count.
        if (AssistModule.INSTANCE.getUserState().getCurrCourseId() == 1771) {
          checkUserIsFinishAnswer();
        } else {
          mExercise.doCommit(getActivity(), mCurQuestionIds.size());
        }
      } else if (viewId == R.id.ib_discuss) {

        // mCurQuestionIds is indexed by pager position, so the current item selects the question
        // the note belongs to.
        NoteFragment fragment = NoteFragment.getInstance(mExercise.getCourseId(),
            mCurQuestionIds.get(mViewPager.getCurrentItem()));
        fragment.show(getChildFragmentManager(), null);

      } else if (viewId == R.id.ib_wrong_alarm) {
        showPopWindow(v, R.layout.popupwindow_report_error);
      } else if (viewId == R.id.ib_favourite) {
        // A negative result means not collected, so the tap collects straight away as UN_DEFINED
        // (0) with no popup. If the question is already collected, or mCurQuestion is null, the
        // category popup opens instead.
        if (mCurQuestion != null && mCurQuestion.getCollectResult() < 0) {
          mCurQuestion.setCollectResult(UN_DEFINED);
          SaveCollectResult saveCollectResult = new SaveCollectResult();
          saveCollectResult.setQuestionId("" + mCurQuestion.getQuestionId());
          saveCollectResult.setResult("" + mCurQuestion.getCollectResult());
          saveCollection(saveCollectResult);
        } else {
          showPopWindow(v, R.layout.popupwindow_favourite_category);
        }

      }
    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_exercise;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    // When the arguments can't be restored, the activity closes and no views or data are set up.
    if (!reloadArgs()) {
      Log.e(TAG, "reloadArgs method return false!");
      getActivity().finish();
    } else {
        // initView runs before initData so the view fields it fills are set before subclass data
        // code runs.
        initView();
        DatabaseManager.cleanNoteData();
        initData();
    }

  }

  /**
   * 初始化UI
   */
  private void initView() {
    mVsHeaderView = (ViewStub) getView().findViewById(R.id.vs_header);
    mViewPager = (ViewPager)
        getView().findViewById(R.id.vp_exercise);
    mLoaderView = getView().findViewById(R.id.exercise_loading);
    mTvMessage = (TextView) getView().findViewById(R.id.tv_loading_content);
    mViewPager.setOnTouchListener(mTouchListener);
    mViewPager.setOnPageChangeListener(mPageChangeListener);
    mPbLoadMore = (ProgressBarCircularIndeterminate) getView().findViewById(
        R.id.pb_load_more);
    initHeaderView();
  }

  private void initHeaderView() {
    // Only the branch that matches the exercise type assigns its buttons, and the other branch's
    // fields stay null. Favourite and discuss code therefore relies on explain mode, which is why
    // onPageSelected and initQuestion check isExplain first.
    if (mExercise.getExerciseType().isResponse()) {
      mVsHeaderView.setLayoutResource(R.layout.viewstub_race_response);
      mVsHeaderView.inflate();
      mIbHeaderCommit = (ImageButton) getView().findViewById(R.id.tv_commit_exercise);
      mTvHeaderTimer = (TimerView) getView().findViewById(R.id.tv_timer);
      mTvHeaderTimer.setTimeoutListener(this);
    } else {
      mVsHeaderView.setLayoutResource(R.layout.viewstub_race_explain);
      mVsHeaderView.inflate();
      mIbHeaderDiscuss = (ImageButton) getView().findViewById(R.id.ib_discuss);
      mIbHeaderAlarm = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);
      mIbHeaderFavourite = (ImageButton) getView().findViewById(R.id.ib_favourite);
    }
    mIbHeaderBack = (ImageButton)
        getView().findViewById(R.id.ib_back);
    mIbHeaderBack.setOnClickListener(mHeaderViewListener);
    mIbHeaderAnswerCard = (ImageButton) getView().findViewById(R.id.ib_answer_card);
  }

  private void setHeaderViewState(View.OnClickListener headerViewListener) {
    if (mExercise.getExerciseType().isResponse()) {
      mTvHeaderTimer.setVisibility(View.VISIBLE);
      mIbHeaderCommit.setImageResource(R.drawable.commit_exercise_bg);

      mIbHeaderCommit.setOnClickListener(headerViewListener);
    } else {
      mIbHeaderDiscuss.setImageResource(R.drawable.discuss_bg);
      mIbHeaderAlarm.setImageResource(R.drawable.bg_report_error_selector);

      mIbHeaderDiscuss.setOnClickListener(headerViewListener);
      mIbHeaderAlarm.setOnClickListener(headerViewListener);
      mIbHeaderFavourite.setOnClickListener(headerViewListener);
    }
    mIbHeaderAnswerCard.setImageResource(R.drawable.answer_card_bg);
    mIbHeaderAnswerCard.setOnClickListener(headerViewListener);
  }

  private void showPopWindow(View view, int resource) {
    // Works as a toggle: a tap while a popup is showing only dismisses it and opens no new one.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    } else {
      View contentView = View.inflate(getActivity(), resource, null);
      popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, false);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setFocusable(true);
      // A background drawable is set alongside outside-touchable so that taps outside the window
      // close it.
      popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);
      int[] location = new int[2];
      view.getLocationInWindow(location);

      // The popup opens left of and below the anchor: 100 dp left for the report popup, 130 dp for
      // the favourite popup, 49 dp down for both, each converted by DisplayUtil.dip2px.
      int xOffset;
      if (R.layout.popupwindow_report_error == resource) {
        xOffset = DisplayUtil.dip2px(getActivity(), 100);
      } else {
        xOffset = DisplayUtil.dip2px(getActivity(), 130);
      }
      int yOffset = DisplayUtil.dip2px(getActivity(), 49);
      popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - xOffset,
          location[1] + yOffset);
      if (R.layout.popupwindow_report_error == resource) {
        // Any tap on the report popup reaches this fragment's onClick, which opens
        // ReportErrorFragment.
        contentView.setOnClickListener(this);
      } else if (R.layout.popupwindow_favourite_category == resource) {
        contentView.setOnClickListener(null);
        popupWindow.update();
        mLvCollection = (ListView) contentView.findViewById(R.id.lv_collection);
        mLvCollection.setOnItemClickListener(this);

        // The label list and adapter are built once and reused; each opening passes the current
        // collect result so the matching row can be marked.
        if (mCollectionList == null) {
          mCollectionList = new ArrayList<String>();
          mCollectionList.add(getResources().getString(R.string.un_defined));
          mCollectionList.add(getResources().getString(R.string.good_collection));
          mCollectionList.add(getResources().getString(R.string.un_known));
          mCollectionList.add(getResources().getString(R.string.need_to_remember));
          mCollectionList.add(getResources().getString(R.string.cancel_collection));
        }
        if (mCollectionAdapter == null) {
          mCollectionAdapter = new CollectionAdapter(getActivity(), mCollectionList);
        }
        if (mCurQuestion != null) {
          mCollectionAdapter.setCollectResult(mCurQuestion.getCollectResult());
        }
        mLvCollection.setAdapter(mCollectionAdapter);
      }
    }
  }


  @ReceiveEvents(name = "UPDATE_COLLECTION")
  private void initQuestion() {

    // Runs only for the first page, in explain mode, while no question is loaded. setFavouriteBg
    // then queries again and replaces mCurQuestion with its own result.
    if (mCurQuestion == null && mPosition == 0 && mExercise.getExerciseType().isExplain()) {
      mCurQuestion = DatabaseManager
          .getCollectQuestion(mCurQuestionIds.get(mPosition));
      setFavouriteBg();
    }
  }

  @ReceiveEvents(name = "CONTINUE_OR_RESTART")
  protected void continueOrRestart(int currPosition){
    // The one-based position is stored after buildExerciseFromRemote returns, so it takes effect
    // only if showQuestion runs afterwards: currPosition 4 is stored as 5 and restored as index 4.
    buildExerciseFromRemote();
    mCurQuestionPosition = currPosition + 1;
  }
  /**
   * 初始化Question
   *
   * @param questionIds
   */
  protected void showQuestion(List<Integer> questionIds) {
    // The full list is kept even when wrong-explain mode narrows mCurQuestionIds.
    mCatchTotalQuestionIds = questionIds;
    //如果当前是错题解析模式，只显示有关联的错的问题
    if (mExercise.getExerciseType().isWrongExplain()) {
      // The exercise builds the wrong-explain subset from the right answers held in the database.
      mCurQuestionIds = mExercise.buildWrongExplainExercise(questionIds,
          DatabaseManager.getRightUserAnswers());
    } else {
      mCurQuestionIds = questionIds;
    }
    // The adapter count reads mCurQuestionIds, so the pager must be notified after the field
    // changes.
    mQuestionFragmentAdapter.notifyDataSetChanged();

    //恢复竞赛至上次答题的位置
    if (mExercise.getExerciseType().isContinueResponse()
        && mCurQuestionPosition > 0
        && mCurQuestionPosition <=
        mQuestionFragmentAdapter.getCount()) {
      // A stored value from 1 to count becomes a zero-based index. If it lands on the last page it
      // moves back one more: with 10 questions, 10 becomes 9 and then 8, while 3 becomes 2.
      --mCurQuestionPosition;
      // 如果恢复到了最后一页，则再退回一页
      if (mCurQuestionPosition == mQuestionFragmentAdapter.getCount() - 1) {
        --mCurQuestionPosition;
      }
      mViewPager.setCurrentItem(mCurQuestionPosition);
    }
    hideLoader();

    // The header buttons get their listeners only once questions are on screen.
    setHeaderViewState(mHeaderViewListener);

    getAdvertisement();
  }

  /**
   * 改变试题的位置
   *
   * @param object position
   */
  @ReceiveEvents(name = "QUESTION_CHANGE_POSITION")
  private void changeQuestionPosition(Object object) {

    // The sticky event is cleared so it isn't delivered again to a receiver that registers later.
    EventBus.clearStickyEvents("QUESTION_CHANGE_POSITION");

    // The payload must be a one-based Integer. With 10 questions, 3 opens index 2 and 11 opens the
    // answer card; 0 gives -1, and anything above 11 is ignored.
    int position = (int) object;

    mCurQuestionPosition = position - 1;
    if (mCurQuestionPosition >= 0
        && mCurQuestionPosition < mQuestionFragmentAdapter.getCount()) {
      mViewPager.setCurrentItem(mCurQuestionPosition);
    } else if (mCurQuestionPosition > 0
        && mCurQuestionPosition == mQuestionFragmentAdapter.getCount()) {

      showAnswerCard();
    }

  }

  protected void showLoader() {
    mViewPager.setVisibility(View.GONE);
    mLoaderView.setVisibility(View.VISIBLE);
    // The loading spinner is shown and the failure image and tip are hidden, so this undoes what
    // showMsg set.
    getView().findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    getView().findViewById(R.id.iv_fail).setVisibility(View.GONE);
    getView().findViewById(R.id.tv_loading_tip).setVisibility(View.GONE);
    mLoaderView.setOnClickListener(null);
    mTvMessage.setText(R.string.build_exercise);
  }

  protected void hideLoader() {
    mViewPager.setVisibility(View.VISIBLE);
    mLoaderView.setVisibility(View.GONE);
    mLoaderView.setOnClickListener(null);
  }

  /**
   * A retry listener is attached only when it is non-null; showLoader and hideLoader clear it, so
   * retry taps work only while the message is shown.
   */
  protected void showMsg(boolean isNoNet, View.OnClickListener loaderViewListener) {

    mViewPager.setVisibility(View.GONE);
    mLoaderView.setVisibility(View.VISIBLE);
    getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);

    ImageView ivFail = (ImageView) getView().findViewById(R.id.iv_fail);
    TextView tvMsgTip = (TextView) getView().findViewById(R.id.tv_loading_tip);
    ivFail.setVisibility(View.VISIBLE);
    tvMsgTip.setVisibility(View.VISIBLE);
    if (isNoNet) {
      ivFail.setImageResource(R.drawable.no_network);
      mTvMessage.setText(R.string.no_network);
      tvMsgTip.setText(R.string.no_network_tip);
    } else {
      ivFail.setImageResource(R.drawable.data_empty);
      mTvMessage.setText(R.string.fail_load_data);
      tvMsgTip.setText(R.string.fail_load_data_tip);
    }

    if (loaderViewListener != null) {
      mLoaderView.setOnClickListener(loaderViewListener);
    }
  }

  @Override
  public void onClick(View v) {
    // This handler is only set on the report-error popup's content, so a tap closes the popup and
    // opens the report dialog for the current pager question.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
    ReportErrorFragment fragment = ReportErrorFragment
        .newInstance(mExercise.getCourseId(),
            mCurQuestionIds.get(mViewPager.getCurrentItem()));
    fragment.show(getChildFragmentManager(), null);
  }

  /**
   * 题目ViewPager的适配器
   */
  protected abstract class QuestionFragmentStatePaperAdapter extends FragmentStatePagerAdapter {

    public QuestionFragmentStatePaperAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public int getCount() {
      // Returns 0 until showQuestion supplies IDs, so the pager shows no pages before loading.
      return mCurQuestionIds == null ? 0 : mCurQuestionIds.size();
    }

  }
  /**
   * 提交竞赛答案
   *
   * @param commitDialogType
   */
  @ReceiveEvents(name = "COMMIT_USER_ANSWER")
  protected abstract void commitUserAnswer(CommitDialogType commitDialogType);

  /**
   * 提交答案成功后要做的操作
   */
  protected abstract void commitExerciseSuccess();

  /**
   * 继续/退出竞赛
   */
  protected abstract void continueQuitRace();

  /**
   * db和服务端恢复至同一状态
   */
  protected abstract void initRaceState();

  /**
   * 从远端抓题
   */
  protected abstract void buildExerciseFromRemote();

  /**
   * 创建一场普通竞赛
   */
  protected abstract void buildExercise();

  /**
   * 退出竞赛
   */
  @ReceiveEvents(name = "KEYCODE_BACK")
  protected abstract void doBack();

  /**
   * 显示答题卡界面
   */
  protected abstract void showAnswerCard();

  /**
   * 重新加载参数
   *
   * @return
   */
  protected abstract boolean reloadArgs();

  /**
   * 初始化数据
   */
  protected abstract void initData();

  /**
   * 获取远端用戶答案
   *
   * @param questionIds  題目id
   */
  protected abstract void getRemoteUserAnswer(List<Integer> questionIds);

  //只有左滑才能滑动到答题卡或者提交试卷
  private float mUpX;
  private float mDownX = -1;

  View.OnTouchListener mTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // The flag is reset on every event, so it is true only between the UP that ends a long
      // enough left swipe and the next touch event. onPageScrollStateChanged reads it when
      // scrolling goes idle.
      isMoveToX = false;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          mDownX = event.getX();
          break;
        case MotionEvent.ACTION_UP:
          mUpX = event.getX();
          // 当手指抬起时就可以判定滑动的大小和方向了
          if (mDownX - mUpX > TOUCH_DISTANCE) {
            isMoveToX = true;
          }
          //记得重置DOWN的X坐标
          mDownX = -1;
          break;
        case MotionEvent.ACTION_MOVE:
          //在DOWN没有记录的情况下，在MOVE中记录一次，避免DOWN事件没有被接收导致的UP误判
          if (mDownX <= 0) {
            mDownX = event.getX();
          }
          break;
        default:
          break;
      }
      // Returning false leaves the event for ViewPager, so normal paging still works.
      return false;
    }
  };
  private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

    // preState holds the previous scroll state, and curPage holds the last position reported by
    // onPageScrolled.
    int preState = -1;
    int curPage = -1;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      curPage = position;
    }

    @Override
    public void onPageSelected(int position) {
      // mPosition drives setFavouriteBg's question lookup, so it is updated before the icon is
      // refreshed.
      mPosition = position;
      if (mExercise.getExerciseType().isExplain()) {
        setFavouriteBg();
      }
    }

    /**
     * 在最后一题上左滑且滑动状态由拖动(1)变为空闲(0)时，
     * 解析模式提示已是最后一题，否则显示答题卡
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
      // The check needs the last page, a change from dragging (1) straight to idle (0) with no
      // settling step, and a long enough left swipe. Explain mode then reports the end of the
      // questions, while other modes open the answer card.
      if (curPage == mCurQuestionIds.size() - 1) {
        if (state == 0 && preState == 1) {
          if (isMoveToX) {
            if (mExercise.getExerciseType().isExplain()) {
              showMessage(getString(R.string.end_of_question));
            } else {
              showAnswerCard();
            }
          }
        }
      }
      preState = state;
    }
  };
  private void setFavouriteBg() {

    // Looks up this user's row for the current question that is marked as a collect type; at most
    // one row is read.
    ProviderCriteria pc =
        new ProviderCriteria(
            "uid",
            AssistModule.INSTANCE.getUserState().getUserId())
            .addEq("questionId", mCurQuestionIds.get(mPosition))
            .addEq("isCollectType", true);

    // mCurQuestion is replaced on every call, and becomes null when no collected row exists for
    // this user and question. The icon then shows the not-collected state.
    mCurQuestion =
        new Select().from(Question.class).where(pc.getWhereClause(),
            pc.getWhereParams()).executeSingle();
    if (mCurQuestion != null) {
      int collectResult = mCurQuestion.getCollectResult();
      // Maps the stored result to an icon: a negative result shows the cancelled icon, and 0 to 3
      // each have their own icon. A result above 3 leaves the icon as it was.
      if (collectResult < 0) {
        mIbHeaderFavourite.setImageResource(R.drawable.ic_cancel_collection);
      } else if (collectResult == UN_DEFINED) {
        mIbHeaderFavourite.setImageResource(R.drawable.ic_favourite_n);
      } else if (GOOD_COLLECTION == collectResult) {
        mIbHeaderFavourite.setImageResource(R.drawable.ic_favourite_yellow);
      } else if (UN_KNOWN == collectResult) {
        mIbHeaderFavourite.setImageResource(R.drawable.ic_favourite_red);
      } else if (NEED_TO_REMEMBER == collectResult) {
        mIbHeaderFavourite.setImageResource(R.drawable.ic_favourite_green);
      }
    } else {
      mIbHeaderFavourite.setImageResource(R.drawable.ic_cancel_collection);
    }
  }

  /**
   * 检测用户是否完成答题
   */
  private void checkUserIsFinishAnswer() {
    // Commits only when at least one question has an entry in the answer map; otherwise it shows a
    // not-finished message.
    HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap = mExercise.getRequestAnswerMap();
    if (requestAnswerMap != null && requestAnswerMap.size() > 0) {
      mExercise.doCommit(getActivity(), mCurQuestionIds.size());
    } else {
      showMessage(getResources().getString(R.string.exercise_un_done));
    }
  }

  private void saveCollection(SaveCollectResult saveCollectResult) {
    mPbLoadMore.startDisplay();
    // The question is captured now, so the callback saves the row that was changed even if the
    // page changes meanwhile. The caller has already changed its collect result in memory before
    // the request.
    final Question question = mCurQuestion;
    postAction(new SaveCollectAction(saveCollectResult),
        new RequestCallback<Boolean>() {
          @Override
          public void onSuccess(Boolean success) {
            mPbLoadMore.cancelDisplay();
            if (success) {
              showMessage(getResources().getString(R.string.collection_success));
              // If the result is false, only the spinner is hidden: no message appears, nothing is
              // saved and the icon stays.
              question.save();
              setFavouriteBg();
            }
          }

          @Override
          public void onFail(RequestCallback.ErrorType errorType) {
            mPbLoadMore.cancelDisplay();
            showMessage(errorType.getMessage());
            // On failure the icon is refreshed from the database, and that also replaces
            // mCurQuestion with the stored row, which drops the unsaved result.
            setFavouriteBg();
          }
        });
  }

  private void removeCollection(int questionId) {
    mPbLoadMore.startDisplay();
    ArrayList<Integer> integers = new ArrayList<>();
    integers.add(questionId);
    // On success the captured row is stored locally with result -1, so the icon returns to not
    // collected; on failure nothing local changes.
    final Question question = mCurQuestion;
    postAction(new RemoveCollectAction(integers),
        new RequestCallback<Boolean>() {
          @Override
          public void onSuccess(Boolean success) {
            mPbLoadMore.cancelDisplay();

            if (success) {
              showMessage(getResources().getString(R.string.cancel_collection));
              question.setCollectResult(-1);
              question.save();
              setFavouriteBg();
            }
          }

          @Override
          public void onFail(RequestCallback.ErrorType errorType) {
            mPbLoadMore.cancelDisplay();
            showMessage(errorType.getMessage());
          }
        });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
    SaveCollectResult saveCollectResult = new SaveCollectResult();

    // Picking the current result does nothing. The last row (cancel) removes the collection, and
    // rows 0 to 3 save that position as the result: with result 1, picking row 2 saves 2.
    if (mCurQuestion != null && position != mCurQuestion.getCollectResult()) {
      if (position == mCollectionList.size() - 1) {
        removeCollection(mCurQuestion.getQuestionId());
      } else {
        mCurQuestion.setCollectResult(position);
        saveCollectResult
            .setQuestionId("" + mCurQuestion.getQuestionId());
        saveCollectResult.setResult("" + mCurQuestion.getCollectResult());
        saveCollection(saveCollectResult);
      }
    }
  }

  private void getAdvertisement() {
    // Cleared before the request, so readers see null unless a response with at least one item
    // arrives.
    adItemList = null;
    postAction(new GetAdvertisementListAction(mAdType, mAdPageIndex,
        mAdPageSize, mAdEnabled, mAdSpecialId, mAdPosition),
        new RequestCallback<Advertisement>() {
          @Override
          public void onSuccess(Advertisement advertisement) {
            if (advertisement != null && advertisement.getItems() != null
                && advertisement.getItems().size() > 0) {
              adItemList = advertisement.getItems();
            }
          }

          @Override
          public void onFail(RequestCallback.ErrorType errorType) {
            showMessage(errorType.getMessage());
          }
        });
  }
}
