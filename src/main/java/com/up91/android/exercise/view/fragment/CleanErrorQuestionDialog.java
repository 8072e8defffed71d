/*
 * Shows a full-screen dialog that pages through a fixed list of question ids passed as arguments,
 * with one child question fragment per page. Its header offers back, notes, error reporting and a
 * collection category. The current page index is stored in mCurQuestionPosition, which
 * setFavouriteBg uses to reload that question's collect record from the local database and pick
 * the favourite icon. Choosing a category in the popup list either saves the new result or removes
 * the collection through a posted action. On success the record is saved locally and the icon is
 * refreshed. A touch listener records left swipes so the last page can report that it is the end,
 * and dismissing the dialog posts an event.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.RemoveCollectAction;
import com.up91.android.exercise.action.SaveCollectAction;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.util.DisplayUtil;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.adapter.CollectionAdapter;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.ArrayList;
import java.util.List;

public class CleanErrorQuestionDialog extends AssistDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Minimum leftward distance, in the touch event's x units, that a down-to-up movement must
     * exceed before it counts as a swipe toward the next page.
     */
    private static final int TOUCH_DISTANCE = 100;
    /**
     * Collect-result codes that match positions in mCollectionList, so onItemClick can store the
     * clicked list position directly as the result; negative results show the not-collected icon.
     */
    private static final int UN_DEFINED = 0;
    private static final int GOOD_COLLECTION = 1;
    private static final int UN_KNOWN = 2;
    private static final int NEED_TO_REMEMBER = 3;

    /**
     * Built lazily on the first favourite popup: four category labels, then the cancel entry,
     * which must stay last because onItemClick treats the last position as removal.
     */
    private List<String> mCollectionList;
    private CollectionAdapter mCollectionAdapter;
    private BaseExerciseFragmentStatePaperAdapter mQuestionFragmentAdapter;
    // 标题视图
    private ImageButton mIbHeaderBack;
    private ImageButton mIbHeaderDiscuss;
    private ImageButton mIbHeaderAlarm;
    private ImageButton mIbHeaderAnswerCard;
    private ImageButton mIbHeaderFavourite;
    private ProgressBarCircularIndeterminate mPbLoadMore; // 下一页加载显示
    private ListView mLvCollection;
    private ViewPager mViewPager;
    private ViewStub mVsHeaderView;
    private View mLoaderView;
    /**
     * Created in reloadArgs; initView reads its show policy when it builds the pager adapter.
     */
    protected BaseExercise mExercise;
    /**
     * Collect record of the question on the current page, or null when none is stored; reloaded on
     * every page change and after each save or removal.
     */
    private Question mCurQuestion;
    private int mCurQuestionPosition;
    protected List<Integer> mCurQuestionIds;
    private PopupWindow popupWindow;
    /**
     * Set on ACTION_UP when the finger moved left more than TOUCH_DISTANCE, and cleared at the
     * start of every touch event.
     */
    private boolean isMoveToX;

    /**
     * reloadArgs reads the list back from "QUESTION_IDS"; a null or empty list makes the dialog
     * dismiss itself as soon as it is created.
     */
    public static CleanErrorQuestionDialog newInstance(ArrayList<Integer> questionIds) {
        CleanErrorQuestionDialog cleanErrorQuestionDialog = new CleanErrorQuestionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("QUESTION_IDS", questionIds);
        cleanErrorQuestionDialog.setArguments(bundle);
        return cleanErrorQuestionDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    private void hideLoader() {
        mViewPager.setVisibility(View.VISIBLE);
        mLoaderView.setVisibility(View.GONE);
        mLoaderView.setOnClickListener(null);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Without a non-empty id list there is nothing to page through, so the dialog closes
        // before any view lookup.
        if (!reloadArgs()) {
            dismissAllowingStateLoss();
        } else {
            initView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);

    }

    /**
     * Must run after the view exists and after reloadArgs, since it reads mCurQuestionIds and
     * mExercise. The header stub is inflated with the error-question layout first, so the header
     * buttons can only be found after inflate. On a repeat call the existing adapter is only
     * notified, not rebuilt.
     */
    private void initView() {
        mPbLoadMore = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
        mLoaderView = getView().findViewById(R.id.exercise_loading);
        mVsHeaderView = (ViewStub) getView().findViewById(R.id.vs_header);
        mViewPager = (ViewPager) getView().findViewById(R.id.vp_exercise);

        mVsHeaderView.setLayoutResource(R.layout.viewstub_error_question_exercise);
        mVsHeaderView.inflate();

        mIbHeaderDiscuss = (ImageButton) getView().findViewById(R.id.ib_discuss);
        mIbHeaderAlarm = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);
        mIbHeaderBack = (ImageButton) getView().findViewById(R.id.ib_back);
        mIbHeaderAnswerCard = (ImageButton) getView().findViewById(R.id.ib_answer_card);
        mIbHeaderFavourite = (ImageButton) getView().findViewById(R.id.ib_favourite);

        mIbHeaderBack.setOnClickListener(mHeaderViewListener);
        mViewPager.setOnTouchListener(mTouchListener);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        mViewPager.setVisibility(View.VISIBLE);
        // 隐藏加载框
        hideLoader();
        // 设置标题视图状态
        setHeaderViewState(mHeaderViewListener);
        if (mQuestionFragmentAdapter == null) {
            mQuestionFragmentAdapter = new BaseExerciseFragmentStatePaperAdapter(getActivity(), getChildFragmentManager(),
                    new BrushQuestionFragment(), mCurQuestionIds, mExercise.getShowPolity());
            mViewPager.setAdapter(mQuestionFragmentAdapter);
        } else {
            mQuestionFragmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether from the back button or any other way the dialog
        // closes.
        EventBus.postEvent("SHOW_BRUSH_QUESTION_RESULT_DIALOG");
    }

    /**
     * Every header button gets the same listener, which dispatches on the view id.
     */
    private void setHeaderViewState(View.OnClickListener listener) {
        mIbHeaderAnswerCard.setVisibility(View.GONE);
        mIbHeaderDiscuss.setImageResource(R.drawable.discuss_bg);
        mIbHeaderAlarm.setImageResource(R.drawable.bg_report_error_selector);
        mIbHeaderDiscuss.setOnClickListener(listener);
        mIbHeaderAlarm.setOnClickListener(listener);
        mIbHeaderBack.setOnClickListener(listener);
        mIbHeaderFavourite.setOnClickListener(listener);
    }

    /**
     * Works as a toggle: if a popup is already showing, a tap only closes it. Otherwise it
     * inflates the layout and places it from the anchor's window position, 100dp left for the
     * report popup or 130dp for any other, and 49dp down. For example, an anchor at (900, 60) with
     * 2px per dp puts the report popup at (700, 158).
     */
    private void showPopWindow(View v, int layoutId) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        View contentView = View.inflate(getActivity(), layoutId, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置外部可被点击
        popupWindow.setOutsideTouchable(true);
        // 获取焦点
        popupWindow.setFocusable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        // 设置动画
        popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);
        int[] location = new int[2];
        v.getLocationInWindow(location);

        int arrowOffsetRight;
        if (R.layout.popupwindow_report_error == layoutId) {
            arrowOffsetRight = DisplayUtil.dip2px(getActivity(), 100);
        } else {
            arrowOffsetRight = DisplayUtil.dip2px(getActivity(), 130);
        }

        int arrowOffsetTop = DisplayUtil.dip2px(getActivity(), 49);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - arrowOffsetRight, location[1] + arrowOffsetTop);
        // 举报错误
        if (R.layout.popupwindow_report_error == layoutId) {
            // The whole report popup is a single click target, handled by this class's onClick.
            contentView.setOnClickListener(this);
            //收藏
        } else if (R.layout.popupwindow_favourite_category == layoutId) {
            contentView.setOnClickListener(null);
            popupWindow.update();
            mLvCollection = (ListView) contentView.findViewById(R.id.lv_collection);
            mLvCollection.setOnItemClickListener(this);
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
            // Marks the current category in the list; skipped when no collect record is loaded.
            if (mCurQuestion != null) {
                mCollectionAdapter.setCollectResult(mCurQuestion.getCollectResult());
            }
            mLvCollection.setAdapter(mCollectionAdapter);
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromRight;
    }

    // 初始化参数
    private boolean reloadArgs() {
        // Returns true only for a non-empty id list, and creates mExercise only in that case.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurQuestionIds = (List<Integer>) bundle.getSerializable("QUESTION_IDS");
            if (mCurQuestionIds != null && mCurQuestionIds.size() > 0) {
                mExercise = new ComQuestionExercise();
                return true;
            }
        }
        return false;
    }

    /**
     * Also runs on the "UPDATE_COLLECTION" event. It only acts on the first page before any record
     * is loaded, and setFavouriteBg then overwrites the record fetched here with its own query.
     */
    @ReceiveEvents(name = "UPDATE_COLLECTION")
    private void initQuestion() {
        if (mCurQuestion == null && mCurQuestionPosition == 0) {
            mCurQuestion = DatabaseManager.getCollectQuestion(mCurQuestionIds.get(mCurQuestionPosition));
            setFavouriteBg();
        }
    }

    private void setFavouriteBg() {
        // Loads the current user's collected record for the question at mCurQuestionPosition and
        // replaces mCurQuestion with it. If there is no row, mCurQuestion becomes null and the
        // icon shows the not-collected state.
        ProviderCriteria providerCriteria = new ProviderCriteria("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .addEq("questionId", mCurQuestionIds.get(mCurQuestionPosition).intValue())
                .addEq("isCollectType", true);
        mCurQuestion = new Select().from(Question.class).where(providerCriteria.getWhereClause(), providerCriteria.getWhereParams()).executeSingle();
        if (mCurQuestion != null) {
            // Negative results show the cancel icon, and 0 through 3 each have their own icon; a
            // result above 3 leaves the icon as it was.
            int collectResult = mCurQuestion.getCollectResult();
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

    // 事件监听器
    private View.OnClickListener mHeaderViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int viewId = v.getId();
            if (viewId == R.id.ib_back) {
                dismissAllowingStateLoss();
            } else if (viewId == R.id.ib_discuss) {
                // Notes use the pager's current item rather than mCurQuestionPosition.
                NoteFragment.getInstance(AssistModule.INSTANCE.getUserState().getCurrCourseId(), mCurQuestionIds.get(mViewPager.getCurrentItem())).show(getChildFragmentManager(), null);
            } else if (viewId == R.id.ib_wrong_alarm) {
                showPopWindow(v, R.layout.popupwindow_report_error);
            } else if (viewId == R.id.ib_favourite) {
                // A record with a negative result is re-collected directly as UN_DEFINED without a
                // popup; any other case, including no loaded record, opens the category popup.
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


    /**
     * Click handler for the report-error popup content: it closes the popup and opens the report
     * fragment for the question at the pager's current item.
     */
    @Override
    public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        ReportErrorFragment.newInstance(AssistModule.INSTANCE.getUserState().getCurrCourseId(), mCurQuestionIds.get(mViewPager.getCurrentItem())).show(getChildFragmentManager(), null);
    }

    /**
     * curPage holds the last scrolled position and preState the previous scroll state, both
     * starting at -1 so no transition matches before the first callback.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        int preState = -1;
        int curPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            curPage = position;
        }

        @Override
        public void onPageSelected(int position) {
            mCurQuestionPosition = position;
            setFavouriteBg();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The end message needs three things: the last page, a change from dragging (1) to
            // idle (0), and a left swipe on the last touch. For example, with 5 ids, dragging left
            // on page 4 and releasing shows the message.
            if (curPage == mCurQuestionIds.size() - 1) {
                if (state == 0 && preState == 1) {
                    if (isMoveToX) {
                        showMessage(getString(R.string.end_of_question));
                    }
                }
            }
            preState = state;
        }
    };
    /**
     * Takes a reference to mCurQuestion before posting, whose result the caller has already
     * changed, so the callback saves that record even if the page changes meanwhile. On failure
     * setFavouriteBg reloads the stored row, so the header matches the database again.
     */
    private void saveCollection(SaveCollectResult saveCollectResult) {
        mPbLoadMore.startDisplay();
        final Question question = mCurQuestion;
        postAction(new SaveCollectAction(saveCollectResult), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean saveSuccess) {
                mPbLoadMore.cancelDisplay();
                if (saveSuccess) {
                    showMessage(getResources().getString(R.string.collection_success));
                    // The local row is written only after the server reports success.
                    question.save();
                    setFavouriteBg();
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                mPbLoadMore.cancelDisplay();
                showMessage(errorType.getMessage());
                setFavouriteBg();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (mCurQuestion == null) {
            return;
        }
        SaveCollectResult saveCollectResult = new SaveCollectResult();
        // Tapping the current category does nothing. The last position removes the collection, and
        // any other position is saved as the result code. For example, with result 1, tapping
        // position 3 saves "3" and tapping position 4 removes it.
        if (position != mCurQuestion.getCollectResult()) {
            if (position == mCollectionList.size() - 1) {
                removeCollection(mCurQuestion.getQuestionId());
            } else {
                mCurQuestion.setCollectResult(position);
                saveCollectResult.setQuestionId("" + mCurQuestion.getQuestionId());
                saveCollectResult.setResult("" + mCurQuestion.getCollectResult());
                saveCollection(saveCollectResult);
            }
        }
    }

    /**
     * The single id is wrapped in a list for the action. On success the record is marked -1
     * locally, so the header shows the cancel icon and the next tap re-collects it without a
     * popup.
     */
    private void removeCollection(int questionId) {
        mPbLoadMore.startDisplay();
        ArrayList<Integer> tempQuestionIds = new ArrayList<Integer>();
        tempQuestionIds.add(questionId);
        final Question question = mCurQuestion;
        postAction(new RemoveCollectAction(tempQuestionIds), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean removeSuccess) {
                mPbLoadMore.cancelDisplay();
                if (removeSuccess) {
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
     * -1 means no down position has been recorded; ACTION_MOVE fills it in when it is still at
     * most 0, such as when ACTION_DOWN was not seen.
     */
    private float mDownX = -1;
    private float mUpX;

    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            isMoveToX = false;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = motionEvent.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    mUpX = motionEvent.getX();
                    // A positive difference means the finger moved left; a down at 500 and an up
                    // at 350 gives 150, which is more than 100.
                    if (mDownX - mUpX > TOUCH_DISTANCE) {
                        isMoveToX = true;
                    }
                    mDownX = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownX <= 0) {
                        mDownX = motionEvent.getX();
                    }
                    break;
            }
            // Returning false lets the ViewPager still receive the event, so paging keeps working.
            return false;
        }
    };
}
