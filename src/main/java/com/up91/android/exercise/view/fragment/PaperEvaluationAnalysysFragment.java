/*
 * Shows the result of a finished exam paper: score, time used, average score, share of
 * participants surpassed and a per-knowledge-point list. It also offers buttons to review all or
 * only wrong answers, a retake and an advertisement. afterCreate finds views through the activity,
 * reads the Paper from saved state or the launching intent, and requests the paper's statistics
 * when a network is available. A successful result fills the header, creates or refreshes the
 * adapter, then requests advertisements, placed as a banner or appended to the list depending on
 * space below the last row.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetAdvertisementListAction;
import com.up91.android.exercise.action.PaperAbilityAnalysisAction;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.html.MixedUtils;
import com.up91.android.exercise.view.adapter.PaperAbilityAnalysisAdapter;
import com.up91.android.exercise.view.common.CommonNotifyDialogFragment;
import com.up91.android.exercise.view.exercise.ExerciseManager;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;

public class PaperEvaluationAnalysysFragment extends AssistFragment implements View.OnClickListener, CommonNotifyDialogFragment.IConfirmListener {

    public ObservableRecyclerView rvKnowledgePointAnalysis;
    public RelativeLayout rlAllAnalysis;
    public RelativeLayout rlErrowAnalysis;
    public ProgressBarCircularIndeterminate pbLoading;
    public RelativeLayout rlBottomButton;
    private FrameLayout flPaperEvaluation;
    private FrameLayout flPaperEvaluationScore;
    private View dividle;
    private RelativeLayout rlWhiteLayer;

    /** 试卷对象 */
    private Paper paper;

    @Restore
    private int paperId;

    private RelativeLayout rlLoadFail;
    private RelativeLayout rlNetworkFail;
    private TextView tvPaperScore;
    private TextView tvPaperPass;
    private TextView tvPaperTime;
    private TextView tvPaperAvgScore;
    private TextView tvPaperRetry;
    private AdView adView;
    private View vAdLine;
    /**
     * Speed of the score header relative to the list scroll.
     */
    private static final float ratio = 0.5f;
    /**
     * Last scroll offset reported by the list, clamped at 0.
     */
    private int scrollY = 0;
    private RecyclerView.LayoutManager mLayoutManager;
    private PaperAbilityAnalysisAdapter adapter;
    /**
     * type through position are passed unchanged as the advertisement request parameters, and
     * nothing in this class assigns them.
     */
    private int type = 6;
    private int pageIndex;
    private int pageSize = 10;
    private boolean enabled = true;
    private int specialId;
    private int position = 3;
    /**
     * Banner height-to-width ratio of 3/16. It is used both to size the banner and to compute the
     * height that isFullScreen checks for, so the two agree.
     */
    private int widthScale=3;
    private int heightScale=16;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_evaluation_analysys;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        // A restored fragment reads the Paper from the state written by onSaveInstanceState. A
        // first start reads it from the activity's intent extras under the same key.
        initData(null == savedInstanceState ? getActivity().getIntent().getExtras() : savedInstanceState);
        iniEvent();
        setTextFont();
        // With no network no request is made and the network-fail layer is shown; tapping that
        // layer retries through onClick.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loadRemoteData();
        } else {
            rlNetworkFail.setVisibility(View.VISIBLE);
        }
        mLayoutManager = new LinearLayoutManager(getActivity());

        rvKnowledgePointAnalysis.setHasFixedSize(true);

        // Set layout manager to position the items
        rvKnowledgePointAnalysis.setLayoutManager(mLayoutManager);
    }

    private void setTextFont() {
        // Typeface.createFromAsset throws if time.otf is missing from the assets, so the font file
        // must ship with the app.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "time.otf");
        tvPaperScore.setTypeface(tf);
    }

    private void loadRemoteData() {
        pbLoading.startDisplay();
        final ArrayList<Integer> paperIds = new ArrayList<>();
        // The action takes a list of paper ids; only this paper's id is sent, and only the first
        // statistics entry is read back.
        paperIds.add(paperId);
        this.postAction(new PaperAbilityAnalysisAction(paperIds), new RequestCallback<ArrayList<PaperStatistics>>() {

            @Override
            public void onSuccess(ArrayList<PaperStatistics> paperStatisticses) {
                pbLoading.cancelDisplay();
                if (paperStatisticses != null && paperStatisticses.size() > 0) {
                    PaperStatistics paperStatistics = paperStatisticses.get(0);
                    rlBottomButton.setVisibility(View.VISIBLE);
                    // At a score of 100, only the review-all button remains in the bottom bar.
                    if (paperStatistics.getUserScore() == 100) {
                        rlErrowAnalysis.setVisibility(View.GONE);
                        dividle.setVisibility(View.GONE);
                    }

                    flPaperEvaluation.setVisibility(View.VISIBLE);
                    showScoreData(paperStatistics);

                    // *************************** 刷新列表内容 ***************************/

                    if (adapter == null) {
                        adapter = new PaperAbilityAnalysisAdapter(getActivity());
                        rvKnowledgePointAnalysis.setAdapter(adapter);
                        adapter.setEvalutionData(paperStatistics);
                        if (rvKnowledgePointAnalysis.getVisibility() == View.GONE) {
                            rvKnowledgePointAnalysis.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.setEvalutionData(paperStatistics);
                        adapter.notifyDataSetChanged();
                    }
                    adapter.setSpecialClickItem(tvPaperRetry);
                    if (paperStatistics.getCatalogStats() == null || paperStatistics.getCatalogStats().size() <= 0) {
                        rvKnowledgePointAnalysis.setBackgroundColor(getResources().getColor(R.color.page_backgroud));
                    }
                    // Requested only after a non-empty statistics result, so a failed or empty
                    // evaluation triggers no ad request.
                    getAdvertisement();
                } else {
                    showMessage("暂无测评结果");
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                pbLoading.cancelDisplay();
                // The load-fail layer stays until tapped; onClick then hides it and retries.
                rlLoadFail.setVisibility(View.VISIBLE);
                showMessage(errorType.getMessage());
            }

        });

    }


    private void showScoreData(PaperStatistics paperStatistics) {
        int userPosition = paperStatistics.getUserPosition();
        int joinCount = paperStatistics.getJoinedCount();

        // Share of participants ranked below the user, truncated to a whole percent. With 200
        // joined and position 30, 170 / 200 = 0.85 is shown as 85%; position 1 of 3 gives
        // 0.666..., shown as 66%.
        double surpassCountScale = (double) (joinCount - userPosition) / (double) joinCount;
        int tempPerCentValue = (int) (100 * surpassCountScale);

        String strSurpassCount = String.valueOf(tempPerCentValue) + "%";

        String userScore = paperStatistics.getUserScore() + "";
        userScore = CommonUtils.subZeroAndDot(userScore);
        tvPaperScore.setText(userScore);
        tvPaperTime.setText(CommonUtils.formatUseTime(paperStatistics.getUserCostSeconds()));
        tvPaperAvgScore.setText(String.format(getActivity().getResources().getString(R.string.paper_avg_score), paperStatistics.getAvgScore()));

        tvPaperPass.setText(String.format(getActivity().getString(R.string.surpass_user_count), strSurpassCount));
    }

    private void initView() {

        rvKnowledgePointAnalysis = (ObservableRecyclerView) findView(R.id.rv_paper_knowledge_analysys);

        rlAllAnalysis = (RelativeLayout) findView(R.id.rl_all_analysis);
        rlErrowAnalysis = (RelativeLayout) findView(R.id.rl_errow_analysis);
        pbLoading = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        rlBottomButton = (RelativeLayout) findView(R.id.rl_bottom_button);

        flPaperEvaluation = (FrameLayout) findView(R.id.layout_paper_evaluation);
        flPaperEvaluationScore = (FrameLayout) findView(R.id.fl_paper_evalustion_result_score);
        rlLoadFail = (RelativeLayout) findView(R.id.rl_load_fail);
        rlNetworkFail = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        rlWhiteLayer = (RelativeLayout) findView(R.id.rl_white_layer);
        tvPaperScore = (TextView) findView(R.id.tv_paper_evaluation_score);
        tvPaperPass = (TextView) findView(R.id.tv_paper_surpass);
        tvPaperTime = (TextView) findView(R.id.tv_paper_evaluation_time);
        tvPaperAvgScore = (TextView) findView(R.id.tv_paper_evaluation_average_score);
        tvPaperRetry = (TextView) findView(R.id.tv_paper_evaluation_retry);
        dividle = findView(R.id.bottome_middle_dividle);
        adView = (AdView) findView(R.id.ad_bander);
        vAdLine = findView(R.id.v_ad_line);

        // Relies on rvKnowledgePointAnalysis having been found above.
        bindScroll();
    }

    private void bindScroll() {
        rvKnowledgePointAnalysis.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int _scrollY, boolean firstScroll, boolean dragging) {
                resetScrollY(_scrollY);
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });
    }

    private void resetScrollY(int _scrollY) {
        scrollY = _scrollY;
        if (scrollY < 0) {
            scrollY = 0;
        }
        // With a list offset of 120, the white layer scrolls by 120 and the score header by 60, so
        // the header moves at half speed behind the list.
        int newY = (int) (scrollY * ratio);
        rlWhiteLayer.scrollTo(0, scrollY);
        flPaperEvaluationScore.scrollTo(0, newY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that initData reads, so a recreated fragment recovers the paper
        // without the intent.
        outState.putSerializable("paper_has_finish", paper);
    }

    private void initData(Bundle savedInstanceState) {
        paper = (Paper) savedInstanceState.getSerializable("paper_has_finish");
        // Without a Paper, paperId keeps the value the field already holds, and the review and
        // retake actions pass a null paper to ExerciseManager.
        paperId = paper != null ? paper.getPaperId() : paperId;
    }

    private void iniEvent() {
        rlErrowAnalysis.setOnClickListener(this);
        rlAllAnalysis.setOnClickListener(this);
        rlLoadFail.setOnClickListener(this);
        rlNetworkFail.setOnClickListener(this);
        tvPaperRetry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_all_analysis) {
            ExerciseManager.startPaperExercise(getActivity(), paper, ExerciseType.RACE_ALL_EXPLAIN);
        } else if (v.getId() == R.id.rl_errow_analysis) {
            ExerciseManager.startPaperExercise(getActivity(), paper, ExerciseType.RACE_WRONG_EXPLAIN);
        } else if (v.getId() == R.id.rl_load_fail || v.getId() == R.id.rl_network_connet_fail) {
            if (CommonUtils.isNetworkConnected(getActivity())) {
                rlNetworkFail.setVisibility(View.GONE);
                loadRemoteData();
            } else {
                rlNetworkFail.setVisibility(View.VISIBLE);
            }
            rlLoadFail.setVisibility(View.GONE);

        } else if (v.getId() == R.id.tv_paper_evaluation_retry) {
            // The dialog's confirm listener is this fragment, so confirming runs confirmCallback.
            DialogUtils.safeShowDialogFragment(getChildFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {

                @Override
                public DialogFragment build() {
                    String dialogTitle = PaperEvaluationAnalysysFragment.this.getResources().getString(R.string.tip);
                    String dialogContent = PaperEvaluationAnalysysFragment.this.getResources().getString(R.string.paper_retry_tip);
                    CommonNotifyDialogFragment dialog = CommonNotifyDialogFragment.newInstance(dialogTitle, dialogContent);
                    dialog.setConfirmListener(PaperEvaluationAnalysysFragment.this);
                    return dialog;
                }
            }, "notify_dialog");

        }
    }

    /**
     * Looks views up in the whole activity rather than in this fragment's own view. It returns
     * null until the fragment's layout is in the activity's hierarchy, and an id used twice there
     * may resolve to the other view.
     */
    protected View findView(int viewId) {
        return getActivity().findViewById(viewId);
    }

    @Override
    public void confirmCallback() {
        // The retake starts a new answering session on the same paper and finishes this result
        // activity, so it leaves the back stack.
        ExerciseManager.startPaperExercise(getActivity(), paper, ExerciseType.RACE_NORMAL_RESPONSE);
        getActivity().finish();
    }

    private void getAdvertisement() {
        this.postAction(new GetAdvertisementListAction(type, pageIndex, pageSize, enabled, specialId, position), new RequestCallback<Advertisement>() {

            @Override
            public void onSuccess(Advertisement advertisement) {
                if (advertisement != null && advertisement.getItems() != null && advertisement.getItems().size() > 0) {
                    // When the gap under the last row is too small for a banner, the fixed banner
                    // is hidden and the ad is appended to the list instead.
                    if (isFullScreen()) {
                        adView.setVisibility(View.GONE);
                        vAdLine.setVisibility(View.GONE);
                        if (adapter != null){
                            adapter.addItem(1, adapter.getItemCount(), advertisement); //添加到列表底部
                        }
                    }else {
                        adView.setData(advertisement.getItems());
                        // resetSize gets 3 / 16 = 0.1875, the same ratio isFullScreen uses for its
                        // height check.
                        adView.resetSize(1f*widthScale/heightScale);
                        adView.setVisibility(View.VISIBLE);
                        vAdLine.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                // On failure the banner's visibility is left as it was and only a message is
                // shown.
                showMessage(errorType.getMessage());
            }

        });
    }

    /**
     * 列表最后一项与底部按钮之间的空隙是否不足以放下广告栏
     */
    private boolean isFullScreen() {
        RecyclerView.LayoutManager layoutManager = rvKnowledgePointAnalysis.getLayoutManager();
        // No row is laid out yet when the ad arrives before the list's first layout: the list
        // leaves room.
        if (layoutManager.getChildCount() == 0) {
            return false;
        }
        int[] xyBtn = new int[2];
        rlBottomButton.getLocationOnScreen(xyBtn);
        int[] position = new int[2];
        // Both positions are screen Y coordinates.
        rvKnowledgePointAnalysis.getChildAt(layoutManager.getChildCount() - 1).getLocationOnScreen(position);
        // The layout manager's child count indexes the RecyclerView's attached children, so this
        // is the lowest row on screen. If the list runs past the bottom button, the gap becomes
        // negative and the ad goes into the list.
        int bottom = position[1] + rvKnowledgePointAnalysis.getChildAt(layoutManager.getChildCount() - 1).getHeight();
        int[] screenSize = MixedUtils.getScreenDimention(getActivity());
        // With screenSize[0] of 1080 the required height is (int)(1080 * 3 / 16f) = 202.
        final int ROOT_HEIGHT = (int) (screenSize[0] * widthScale / (float) heightScale);//广告栏高度
        // A button top at 1700 and a last-row bottom at 1550 leave 150 pixels, which is under 202,
        // so the result is true and the ad joins the list.
        return xyBtn[1] - bottom < ROOT_HEIGHT;
    }
}
