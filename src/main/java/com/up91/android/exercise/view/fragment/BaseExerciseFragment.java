/*
 * Drives a paged exercise screen whose question list, adapter, total count, loading and back
 * handling come from subclasses through the abstract hooks. After the arguments are accepted, the
 * view setup shows a loader and, if the network is up, calls initTotalCount and then
 * getQuestionList. showQuestion builds the adapter, hides the loader, wires the header buttons and
 * requests ads. Page changes and swipes feed a listener that loads more questions near the end of
 * the loaded ids and opens the answer card past the last question. The favourite button and its
 * popup reload the current question's collected row from the database and save or remove it
 * through posted actions, then redraw the icon.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.DisplayUtil;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.adapter.CollectionAdapter;
import com.up91.android.exercise.view.exercise.BaseExercise;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习界面的基类，子类通过重写方法进行区分
 */
public abstract class BaseExerciseFragment extends AssistFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected static final int PAGESIZE = 50;
    /**
     * Set only by mTouchListener when a touch ends with a leftward swipe of more than
     * TOUCH_DISTANCE pixels; the page listener reads it to tell a real swipe past the last
     * question from other scroll ends.
     */
    private boolean isMoveToX;
    /**
     * Static, so it is shared by every instance; getAdvertisement resets it to null and fills it
     * only from a non-empty response.
     */
    public static List<Advertisement.AdvertisementItem> adItemList;
    private int mAdType = 6;//广告形式
    /**
     * Not assigned in this class, so page 0 is always requested.
     */
    private int mAdPageIndex;//页码
    private int mAdPageSize = 10;//每页面广告内容的数量
    private boolean mAdEnabled = true;//广告是否显示
    /**
     * Not assigned in this class, so it stays 0 when sent with the ad request.
     */
    private int mAdSpecialId;//专项id
    private int mAdPosition = 6;//广告位置

    protected ViewStub mVsHeaderView;//标题栏层级
    protected ViewPager mViewPager;//题目循环主体
    protected ImageButton mIbHeaderBack;//回退键
    private ImageButton mIbHeaderFavourite;//收藏
    protected ImageButton mIbHeaderDiscuss;//评论
    protected ImageButton mIbHeaderAlarm;//纠错
    protected ImageButton mIbHeaderAnswerCard;//答题卡
    protected TextView mTvMessage;//显示提示信息
    protected View mLoaderView;//显示提示信息的布局
    protected ProgressBarCircularIndeterminate mPbLoadMore;//旋转图标
    protected BaseExercise mExercise;//练习类
    /**
     * Ids of the questions loaded so far, indexed by ViewPager page; the favourite, note and
     * error-report handlers look up the current question here.
     */
    protected List<Integer> mCurQuestionIds = new ArrayList<Integer>();//题目id
    protected int mCurQuestionPosition;//题目位置
    protected BaseExerciseFragmentStatePaperAdapter mQuestionFragmentAdapter;//adapter
    /**
     * Number of questions in the whole exercise; it can be larger than mCurQuestionIds while
     * batches are still loading.
     */
    protected int totalCount;

    /**
     * The collected row for the question on screen, or null when the database has none;
     * setFavouriteBg replaces it on each page change.
     */
    private Question mCurQuestion;
    private ListView mLvCollection;
    private CollectionAdapter mCollectionAdapter;
    private List<String> mCollectionList;
    private PopupWindow popupWindow;
    /**
     * These values equal the row positions in mCollectionList, so a tapped popup row index is
     * stored directly as the collect result; a negative result means not collected.
     */
    private static final int UN_DEFINED = 0;
    private static final int GOOD_COLLECTION = 1;
    private static final int UN_KNOWN = 2;
    private static final int NEED_TO_REMEMBER = 3;
    /**
     * Minimum leftward finger travel, in pixels, counted as a swipe past the last page.
     */
    private static final int TOUCH_DISTANCE = 100;

    protected abstract void getQuestionList();

    protected abstract void initAdapter();

    @ReceiveEvents(name = "KEYCODE_BACK")
    protected abstract void doBack();

    /**
     * Returning false makes afterCreate finish the host activity without building any views.
     */
    protected abstract boolean reloadArgs();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The early return skips initView, so no view lookups or loading run when the arguments
        // are rejected.
        if (!reloadArgs()) {
            getActivity().finish();
            return;
        }
        initView();
    }

    protected void initView() {
        mVsHeaderView = (ViewStub) getView().findViewById(R.id.vs_header);
        mViewPager = (ViewPager) getView().findViewById(R.id.vp_exercise);
        mLoaderView = getView().findViewById(R.id.exercise_loading);
        mTvMessage = (TextView) getView().findViewById(R.id.tv_loading_content);
        mPbLoadMore = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
        initHeaderView();
        mViewPager.setOnPageChangeListener(pageChangeListener);
        mViewPager.setOnTouchListener(mTouchListener);
        initData();
    }

    protected void initHeaderView() {
        // The stub is inflated here, so the header buttons can be looked up only after this call.
        mVsHeaderView.setLayoutResource(R.layout.viewstub_error_question_exercise);
        mVsHeaderView.inflate();
        mIbHeaderDiscuss = (ImageButton) getView().findViewById(R.id.ib_discuss);
        mIbHeaderAlarm = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);
        mIbHeaderBack = (ImageButton) getView().findViewById(R.id.ib_back);
        mIbHeaderFavourite = (ImageButton) getView().findViewById(R.id.ib_favourite);
        mIbHeaderAnswerCard = (ImageButton) getView().findViewById(R.id.ib_answer_card);
        // Only back is wired at first; setHeaderViewState wires the other buttons once questions
        // are shown, so until then they have no click listener.
        mIbHeaderBack.setOnClickListener(mHeaderViewListener);

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Holds the previous scroll state, so an IDLE state can be recognised as the end of a user
        // drag.
        int preState = -1;
        int curPage = -1;

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // The first argument is the position of the leftmost visible page, so after a drag
            // settles it is the page the user stopped on.
            curPage = i;
        }

        @Override
        public void onPageSelected(int position) {
            // Prefetches once the user is ten pages from the end of the loaded ids; with 50 ids
            // this fires when page 40 is selected.
            if (mCurQuestionIds.size() - position == 10) {
                onLoadMoreQuestion();
            }
            mCurQuestionPosition = position;
            setFavouriteBg();
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            // The first branch handles a finished drag on the last question of the whole exercise
            // with a real left swipe: it opens the answer card if its button is visible, otherwise
            // it shows an end message. The second branch handles the last loaded page when more
            // exist; for example, with totalCount 120 and 50 ids loaded, stopping on page 49 loads
            // the next batch and shows the spinner.
            if (curPage == totalCount - 1 && position == ViewPager.SCROLL_STATE_IDLE && preState == ViewPager.SCROLL_STATE_DRAGGING && isMoveToX) {
                if (mIbHeaderAnswerCard.getVisibility() == View.VISIBLE) {//切换到答题卡
                    showAnswerCard();
                } else {
                    showMessage(getString(R.string.end_of_question));
                }
            } else if (curPage == mCurQuestionIds.size() - 1 && curPage != totalCount - 1 &&
                    position == ViewPager.SCROLL_STATE_IDLE && preState == ViewPager.SCROLL_STATE_DRAGGING) {//加载下一批问题
                onLoadMoreQuestion();
                mPbLoadMore.startDisplay();

            }
            // Must run after the checks so they compare against the state before this change.
            preState = position;
        }
    };

    /**
     * A value of -1 means no down position is recorded; a MOVE event then takes its x as the
     * start.
     */
    private float mDownX = -1;
    private float mUpX;
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Reset on every event, so the flag stays true only after the ACTION_UP that set it.
            isMoveToX = false;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = motionEvent.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownX <= 0) {
                        mDownX = motionEvent.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mUpX = motionEvent.getX();
                    // A positive difference means the finger moved left; for example, a down at
                    // 500 and an up at 380 give 120 > 100, so the swipe counts.
                    if (mDownX - mUpX > TOUCH_DISTANCE) {
                        isMoveToX = true;
                    }
                    mDownX = -1;
                    break;
            }
            // Returning false leaves the event to the ViewPager, so paging still works.
            return false;
        }
    };

    protected abstract void onLoadMoreQuestion();


    /**
     * Replaces the loader with a load-failure message; tapping it shows the loader again and calls
     * getQuestionList to retry.
     */
    protected void showLoadOnceAgain() {
        hideLoader();
        showMsg(false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoader();
                getQuestionList();
            }
        });
    }

    protected void showLoader() {
        mViewPager.setVisibility(View.GONE);
        mLoaderView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.iv_fail).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_loading_tip).setVisibility(View.GONE);
        // Clears any retry listener left by showMsg, so a tap during loading does not start a
        // second request.
        mLoaderView.setOnClickListener(null);
        mTvMessage.setText(R.string.build_exercise);
    }

    protected void hideLoader() {
        mViewPager.setVisibility(View.VISIBLE);
        mLoaderView.setVisibility(View.GONE);
        mLoaderView.setOnClickListener(null);
    }

    protected void showMsg(boolean noNetWork, View.OnClickListener listener) {
        mViewPager.setVisibility(View.GONE);
        mLoaderView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ImageView ivFail = (ImageView) getView().findViewById(R.id.iv_fail);
        TextView tvMsgTip = (TextView) getView().findViewById(R.id.tv_loading_tip);
        ivFail.setVisibility(View.VISIBLE);
        tvMsgTip.setVisibility(View.VISIBLE);
        if (noNetWork) {
            ivFail.setImageResource(R.drawable.no_network);
            mTvMessage.setText(R.string.no_network);
            tvMsgTip.setText(R.string.no_network_tip);
        } else {
            ivFail.setImageResource(R.drawable.data_empty);
            mTvMessage.setText(R.string.fail_load_data);
            tvMsgTip.setText(R.string.fail_load_data_tip);
        }
        // With a null listener the old one is kept, so the no-network message from initData has no
        // retry action unless one was set earlier.
        if (listener != null) {
            mLoaderView.setOnClickListener(listener);
        }
    }

    private void initData() {
        showLoader();
        // With no connection only the no-network message is shown and nothing is loaded.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            showMsg(true, null);
        } else {
            initTotalCount();
            DatabaseManager.cleanNoteData();
            getQuestionList();
        }
    }

    public abstract void initTotalCount();

    /**
     * The adapter must exist before the loader is hidden and the header is wired, since the
     * handlers read the pager's current item.
     */
    protected void showQuestion() {
        initAdapter();
        hideLoader();
        setHeaderViewState(mHeaderViewListener);
        getAdvertisement();

    }

    @ReceiveEvents(name = "UPDATE_COLLECTION")
    private void initQuestion() {
        // Runs on the UPDATE_COLLECTION event only while no question is loaded and the first page
        // is shown, so it fills the first page's state before any page change does.
        if (mCurQuestion == null && mCurQuestionPosition == 0) {
            mCurQuestion = DatabaseManager.getCollectQuestion(mCurQuestionIds.get(mCurQuestionPosition));
            setFavouriteBg();
        }
    }

    @ReceiveEvents(name = "SHOW_BRUSH_QUESTION_RESULT_DIALOG")
    private void upDateFavouriteBg() {
        setFavouriteBg();
    }

    /**
     * 设置标题栏状态
     */
    private void setHeaderViewState(View.OnClickListener onClickListener) {
        mIbHeaderDiscuss.setImageResource(R.drawable.discuss_bg);
        mIbHeaderAlarm.setImageResource(R.drawable.bg_report_error_selector);
        mIbHeaderDiscuss.setOnClickListener(onClickListener);
        mIbHeaderAlarm.setOnClickListener(onClickListener);
        mIbHeaderBack.setOnClickListener(onClickListener);
        mIbHeaderFavourite.setOnClickListener(onClickListener);
        mIbHeaderAnswerCard.setImageResource(R.drawable.answer_card_bg);
        mIbHeaderAnswerCard.setOnClickListener(onClickListener);
    }

    /**
     * 打开答题卡
     */
    protected void showAnswerCard() {
    }


    protected View.OnClickListener mHeaderViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_back) {
                doBack();
            } else if (id == R.id.ib_discuss) {
                NoteFragment noteDialogFragment = NoteFragment.getInstance(AssistModule.INSTANCE.getUserState().getCurrCourseId(), mCurQuestionIds.get(mViewPager.getCurrentItem()));
                noteDialogFragment.show(getChildFragmentManager(), null);
            } else if (id == R.id.ib_wrong_alarm) {
                showPopWindow(v, R.layout.popupwindow_report_error);
            } else if (id == R.id.ib_favourite) {
                // A negative result means a stored row that is not collected: one tap saves it as
                // UN_DEFINED. Any other case, including a null question, opens the category popup
                // instead.
                if (mCurQuestion != null && mCurQuestion.getCollectResult() < 0) {
                    mCurQuestion.setCollectResult(UN_DEFINED);
                    //收藏
                    SaveCollectResult saveCollectResult = new SaveCollectResult();
                    saveCollectResult.setQuestionId(mCurQuestion.getQuestionId() + "");
                    saveCollectResult.setResult(mCurQuestion.getCollectResult() + "");
                    saveCollection(saveCollectResult);
                } else {
                    showPopWindow(v, R.layout.popupwindow_favourite_category);
                }
            } else if (id == R.id.ib_answer_card) {
                showAnswerCard();
            }
        }
    };

    /**
     * 弹出popWindow
     *
     * @param layoutId 弹窗布局
     */
    private void showPopWindow(View view, int layoutId) {
        int[] location = new int[2];
        // A second tap on a header button while the popup is open only dismisses it, which gives
        // toggle behaviour.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        } else {
            View contentView = View.inflate(getActivity(), layoutId, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);
            view.getLocationInWindow(location);
            // The popup opens to the left of the button and 49dp below it: 100dp to the left for
            // the error report and 130dp for the favourite list.
            int x = 0;
            if (R.layout.popupwindow_report_error == layoutId) {
                x = DisplayUtil.dip2px(getActivity(), 100f);
            } else {
                x = DisplayUtil.dip2px(getActivity(), 130f);
            }
            int y = DisplayUtil.dip2px(getActivity(), 49f);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - x, location[1] + y);
            if (R.layout.popupwindow_report_error == layoutId) {
                // Tapping the error-report content goes to this fragment's onClick, which opens
                // the report dialog.
                contentView.setOnClickListener(this);
            } else if (R.layout.popupwindow_favourite_category == layoutId) {
                // A null listener still makes the content view clickable, so taps do not reach
                // views underneath.
                contentView.setOnClickListener(null);//防止穿透
                popupWindow.update();
                mLvCollection = (ListView) contentView.findViewById(R.id.lv_collection);
                mLvCollection.setOnItemClickListener(this);
                // The list and adapter are built once and reused; the five rows follow the
                // collect-result codes, with cancel last.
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

    /**
     * 设置标题栏收藏按钮
     */
    private void setFavouriteBg() {
        // Filters by the current user id, the id of the question on the current page, and
        // collected-type rows.
        final ProviderCriteria pc = new ProviderCriteria("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .addEq("questionId", mCurQuestionIds.get(mCurQuestionPosition))
                .addEq("isCollectType", true);
        // Reloads the current question's collected row from the database on every call. When no
        // row matches it is null and the icon shows the not-collected state.
        mCurQuestion = new Select().from(Question.class).where(pc.getWhereClause(), pc.getWhereParams()).executeSingle();
        // Each non-negative code 0 to 3 has its own icon; a negative result or no row shows the
        // cancelled icon.
        if (mCurQuestion != null) {
            int temp = mCurQuestion.getCollectResult();
            if (temp < 0) {
                mIbHeaderFavourite.setImageResource(R.drawable.ic_cancel_collection);
            } else if (temp == UN_DEFINED) {
                mIbHeaderFavourite.setImageResource(R.drawable.ic_favourite_n);
            } else if (GOOD_COLLECTION == temp) {
                mIbHeaderFavourite.setImageResource(R.drawable.ic_favourite_yellow);
            } else if (UN_KNOWN == temp) {
                mIbHeaderFavourite.setImageResource(R.drawable.ic_favourite_red);
            } else if (NEED_TO_REMEMBER == temp) {
                mIbHeaderFavourite.setImageResource(R.drawable.ic_favourite_green);
            }
        } else {
            mIbHeaderFavourite.setImageResource(R.drawable.ic_cancel_collection);
        }
    }

    @Override
    public void onClick(View v) {
        // Opened from the error-report popup content, so the popup is closed before the report
        // dialog is shown.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        ReportErrorFragment reportErrorFragment = ReportErrorFragment.newInstance
                (AssistModule.INSTANCE.getUserState().getCurrCourseId(), mCurQuestionIds.get(mViewPager.getCurrentItem()));
        reportErrorFragment.show(getChildFragmentManager(), null);
    }


    private void saveCollection(final SaveCollectResult saveCollectResult) {
        mPbLoadMore.startDisplay();
        // Keeps the question that was tapped, so the callback saves that row even if a page change
        // has replaced mCurQuestion.
        final Question question = mCurQuestion;
        postAction(new SaveCollectAction(saveCollectResult), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                mPbLoadMore.cancelDisplay();
                if (isSuccess) {
                    showMessage(getResources().getString(R.string.collection_success));
                    question.save();
                    setFavouriteBg();
                }
            }

            @Override
            public void onFail(ErrorType error) {
                mPbLoadMore.cancelDisplay();
                showMessage(error.getMessage());
                // Reloading from the database drops the unsaved result set before the request, so
                // the icon returns to the stored state.
                setFavouriteBg();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (mCurQuestion != null) {
            SaveCollectResult saveCollectResult = new SaveCollectResult();
            // Choosing the category already stored does nothing. The last row (index 4 of 5)
            // removes the collection; any other row is saved as its index.
            if (position != mCurQuestion.getCollectResult()) {
                if (position == mCollectionList.size() - 1) {
                    removeCollection(mCurQuestion.getQuestionId());
                } else {
                    mCurQuestion.setCollectResult(position);
                    saveCollectResult.setQuestionId(mCurQuestion.getQuestionId() + "");
                    saveCollectResult.setResult(mCurQuestion.getCollectResult() + "");
                    saveCollection(saveCollectResult);
                }
            }
        }
    }

    private void removeCollection(int questionId) {
        mPbLoadMore.startDisplay();
        ArrayList<Integer> tempQuestionIds = new ArrayList<>();
        tempQuestionIds.add(questionId);
        // Captured for the same reason as in saveCollection; on success its result is set to -1,
        // the not-collected code, and saved.
        final Question question = mCurQuestion;
        postAction(new RemoveCollectAction(tempQuestionIds), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                mPbLoadMore.cancelDisplay();
                if (aBoolean) {
                    showMessage(getResources().getString(R.string.cancel_collection));
                    question.setCollectResult(-1);
                    question.save();
                    setFavouriteBg();
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                mPbLoadMore.cancelDisplay();
                showMessage(errorType.getMessage());
            }
        });
    }

    /**
     * 获取广告信息
     */
    private void getAdvertisement() {
        // Cleared first, so a failed or empty response leaves no ads from an earlier screen.
        adItemList = null;
        postAction(new GetAdvertisementListAction(mAdType, mAdPageIndex, mAdPageSize, mAdEnabled, mAdSpecialId, mAdPosition),
                new RequestCallback<Advertisement>() {
                    @Override
                    public void onSuccess(Advertisement src) {
                        // Only a non-null response with at least one item replaces the list.
                        if (src != null && src.getItems() != null && src.getItems().size() > 0) {
                            adItemList = src.getItems();
                        }
                    }

                    @Override
                    public void onFail(ErrorType error) {
                        showMessage(error.getMessage());
                    }
                });
    }

}
