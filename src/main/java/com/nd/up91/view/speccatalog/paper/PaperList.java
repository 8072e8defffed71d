/*
 * Runs the paper list of a PaperInfosFragment. It binds the list, the header row, the error view
 * and the loading area of an existing layout, then loads more pages as the user scrolls. The
 * fragment feeds it through setFilterCondition, setLoadingShow, changePaperStates,
 * changePaperListContent and setHeaderInfos. In return this class calls the fragment's
 * loadPaperInfos for the next page, and loadPaperDetails or showAllPaper on clicks. mIsLoading,
 * mIsAll and the stored pages gate paging: a scroll near the end requests one page, and the flag
 * stays set until changePaperListContent receives the result.
 */
package com.nd.up91.view.speccatalog.paper;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.data.model.module.Simulate;
import com.nd.up91.data.model.paper.Paper;
import com.nd.up91.data.model.paper.PaperInfos;
import com.nd.up91.p3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * [省专业列表]试卷列表
 */
public class PaperList implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        View.OnClickListener {

    /**
     * Header row views: a tappable block with the in-progress paper's title and its done/total
     * count, plus a divider line. Both stay hidden until setHeaderInfos sees a paper in the DOING
     * state.
     */
    private LinearLayout mLlheader;
    private TextView mTvPaperStatus;
    private TextView mTvPaperTtile;
    private TextView mTvPaperDoneTotal;
    private View mViewHeaderLine;

    // 用于继续请求索引
    private int mPageIndex;
    // 年份索引
    private int mYearId;
    // 地区索引
    private int mAreaId;
    // 试卷库索引
    private int mBankId;

    /**
     * Footer spinner, inflated in initView and then added to or removed from the list by
     * dealWithFootview.
     */
    private View mLoadingView;
    private View mErrorView;

    /**
     * Set once the adapter holds at least as many papers as the first page's total count. It stops
     * further page requests until setFilterCondition clears it.
     */
    private boolean mIsAll;
    /**
     * Position of the last visible row, with header and footer counted, saved by onScroll and used
     * to work out the next page index.
     */
    private int mLast_item_position;
    private PaperListAdapter mPaperListAdapter;
    /**
     * Each page response received since the last Init or Filter load, in arrival order; only the
     * first element's total count is ever read.
     */
    private List<PaperInfos> mPaperInfoses;
    // 重要控制字段，当前是不是加载数据状态
    protected boolean mIsLoading;

    /**
     * The constructor casts the given fragment, so it must be a PaperInfosFragment or construction
     * fails with a ClassCastException.
     */
    private PaperInfosFragment mPaperInfosFragment; // 初始化的上下文对象
    private ListView mLvView;

    // 包含列表部分和加载动画
    private View mAreaLoadResultShow;
    // 动画展现部分
    private View mAreaLoadingShow;

    // headerview
    private View mAreaHeaderView;

    private View view;
    private TextView mTvInfo;
    private Button mBtnShowAllPapers;

    /**
     * Paper and status shown in the header, kept so that a tap on the header opens the same
     * paper's details.
     */
    private PaperInfos.UserStatus mUserStatus;
    private Paper mPaper;

    /**
     * view must be the layout that holds the list, error and loading ids looked up in initView;
     * every widget is bound before the constructor returns.
     */
    public PaperList(Fragment fragment, View view) {
        mPaperInfosFragment = (PaperInfosFragment) fragment;
        this.view = view;
        mPaperInfoses = new ArrayList<PaperInfos>();
        initView();
    }

    private void initView() {
        mAreaLoadResultShow = view.findViewById(R.id.ll_paper_list_content);
        mAreaLoadingShow = view.findViewById(R.id.area_paper_loading);

        mLvView = (ListView) view.findViewById(R.id.lv_paper_infos);
        mErrorView = view.findViewById(R.id.ll_refilter);
        mTvInfo = (TextView) view.findViewById(R.id.tv_paperinfos_msg);
        mBtnShowAllPapers = (Button) view
                .findViewById(R.id.btn_paperinfos_all_papers);

        // Header and footer are inflated without a parent because addHeaderView and addFooterView
        // attach them to the list.
        LayoutInflater inflater = mPaperInfosFragment.getHostActivity()
                .getLayoutInflater();
        mLoadingView = inflater.inflate(R.layout.list_page_load, null);
        mAreaHeaderView = inflater.inflate(R.layout.paperinfo_list_header,
                null);
        mLlheader = (LinearLayout) mAreaHeaderView
                .findViewById(R.id.ll_paper_header_content);
        mTvPaperStatus = (TextView) mAreaHeaderView
                .findViewById(R.id.tv_paper_status);
        mTvPaperTtile = (TextView) mAreaHeaderView
                .findViewById(R.id.tv_paper_title);
        mTvPaperDoneTotal = (TextView) mAreaHeaderView
                .findViewById(R.id.tv_paper_done_total_num);
        mViewHeaderLine = mAreaHeaderView.findViewById(R.id.header_bottom_line);

        mLlheader.setOnClickListener(this);

        mLvView.setOnItemClickListener(this);
        mLvView.setOnScrollListener(this);

        mPaperListAdapter = new PaperListAdapter(mPaperInfosFragment
                .getHostActivity(), null);
        // The footer is added before setAdapter so the ListView wraps the adapter for header and
        // footer views, which older Android releases need before dealWithFootview can add a footer
        // later. It is removed right away because nothing is known yet about further pages.
        mLvView.addFooterView(mLoadingView);
        mLvView.addHeaderView(mAreaHeaderView);

        // The header view stays in the list with its content hidden, so the header count used in
        // position math stays 1 from here on.
        mLlheader.setVisibility(View.GONE);
        mViewHeaderLine.setVisibility(View.GONE);

        mLvView.setAdapter(mPaperListAdapter);
        mLvView.removeFooterView(mLoadingView);

        mBtnShowAllPapers.setOnClickListener(this);
        // 初始化状态
        setFilterCondition(0, 0, 0, 0);
        // mIsAll is already cleared by setFilterCondition. mIsLoading is set only by
        // doSendRequestContinue and cleared here and in changePaperListContent.
        mIsLoading = false;
        mIsAll = false;
    }

    /**
     * 设定过滤条件
     * 
     * @param yearId
     * @param areaId
     * @param BankId
     * @param pageIndex
     */
    protected void setFilterCondition(int yearId, int areaId, int BankId,
            int pageIndex) {
        // Replaces the whole filter and page position and clears mIsAll so paging starts over for
        // the new filter. The stored pages are replaced only when the next Init or Filter result
        // arrives.
        mYearId = yearId;
        mAreaId = areaId;
        mBankId = BankId;
        mPageIndex = pageIndex;
        mIsAll = false;
    }

    /**
     * 设置列表 Header内容，并判断时候显示
     * 
     * @param paper
     *            当前Header对应的试卷Bean
     * @param userStatus
     *            当前Header对应的状态bean
     */
    protected void setHeaderInfos(Paper paper, PaperInfos.UserStatus userStatus) {
        mUserStatus = userStatus;
        mPaper = paper;
        // Only DOING fills and shows the header; for example, 3 of 10 done shows "(3/10)". FINISH
        // hides it, and any other state leaves the header as it was.
        if (userStatus.getStatus() == PaperInfos.USER_STATE_DOING) {
            mTvPaperDoneTotal.setText("(" + paper.getDone() + "/"
                    + paper.getTotal() + ")");
            mTvPaperTtile.setText(paper.getTitle().trim());
            mLlheader.setVisibility(View.VISIBLE);
            mViewHeaderLine.setVisibility(View.VISIBLE);
        }

        if (userStatus.getStatus() == PaperInfos.USER_STATE_FINISH) {
            mLlheader.setVisibility(View.GONE);
            mViewHeaderLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_paperinfos_all_papers:
                mPaperInfosFragment.showAllPaper();
                break;

            case R.id.ll_paper_header_content:
                mPaperInfosFragment.loadPaperDetails(mPaper, mUserStatus);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // List positions count the header row, so subtracting it gives the adapter index. The
        // header becomes -1 and the footer equals getCount(), and both fail the range check below.
        position = position - mLvView.getHeaderViewsCount();
        // Clicks do nothing unless a user is logged in.
        if (UP91NetApiClient.getInstance().isUserLogin()) {
            PaperInfos.UserStatus userStatus;
            if (position > -1
                    && position < mPaperListAdapter.getCount()) {
                if (mPaperListAdapter.getItem(position) != null) {
                    // 正常点击
                    Paper paper = mPaperListAdapter.getItem(position);
                    if (paper != null) {
                        // The status comes from the row's ViewHolder, which
                        // PaperListAdapter.getView fills from the status list at the same
                        // position.
                        PaperListAdapter.ViewHolder holder = (PaperListAdapter.ViewHolder) view.getTag();
                        userStatus = holder.userStatus;
                        mPaperInfosFragment.loadPaperDetails(paper, userStatus);
                    }
                }

            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // This can fire many times while the end of the list stays in view, so the mIsLoading
        // check below is what limits it to one request per page.
        int footer = mLvView.getFooterViewsCount();
        int header = mLvView.getHeaderViewsCount();

        // firstVisibleItem counts the header, so mLast_item_position is a ListView position, not
        // an adapter index.
        mLast_item_position = firstVisibleItem + visibleItemCount - 1;
        // With 1 header, 1 footer and 20 items, the total is 22 and this matches from 20, the last
        // data row, onward. The request therefore fires while the footer is just coming into view.
        if (mLast_item_position >= totalItemCount - footer - header) {// 到达底部
            if (!mIsLoading) {// 防止重复
                doSendRequestContinue(footer, header);
            }
        }
    }

    /**
     * 执行加载更多
     * 
     * @param footer
     * @param header
     */
    private void doSendRequestContinue(int footer, int header) {
        // Does nothing before the first page arrives, since the total count comes from the first
        // stored response.
        PaperInfos paperInfos;
        int totalPapersCount;
        if (this.mPaperInfoses.size() > 0) {
            paperInfos = this.mPaperInfoses.get(0);
            totalPapersCount = paperInfos.getTotalCount();
            // 请求未完成，同时服务器的数据没有取尽
            if (!this.mIsAll && totalPapersCount > this.mPaperListAdapter.getCount()) {
                // Set before the request and cleared only when changePaperListContent gets the
                // result, so scroll callbacks in between send nothing.
                mIsLoading = true;
                // 起始始于0，可以被Total整除
                this.mPageIndex = (mLast_item_position - 1 - footer - header)
                        / PaperListAdapter.PAGESIZE + 1;
                // Scroll status makes changePaperListContent append the result instead of
                // replacing the list.
                PaperFilterStatus paperFilterStatus = PaperFilterStatus.Scroll;
                mPaperInfosFragment.loadPaperInfos(paperFilterStatus, this.mYearId,
                        this.mAreaId, this.mBankId, this.mPageIndex,
                        PaperListAdapter.PAGESIZE);
            }
        }
    }

    /**
     * 1、加载无数据提示 2、加载有数据展示 必须是初始化
     * 
     * @param paperStates
     *            状态枚举 paperStates枚举有值才成立
     */
    protected void changePaperStates(PaperStatus paperStates) {
        // Empty swaps the list for the error view, with a message built from the current filter;
        // Exist shows the list again. The loading area is left to setLoadingShow.
        switch (paperStates) {
            case Empty:
                setEmptyResultText();
                // 初始化加载试卷有错误
                this.mErrorView.setVisibility(View.VISIBLE);
                this.mLvView.setVisibility(View.GONE);
                break;
            // 初始化到正常加载数据
            case Exist:
                this.mLvView.setVisibility(View.VISIBLE);
                this.mErrorView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前的年、区、试卷库id，设置错误信息
     */
    private void setEmptyResultText() {
        // Writes nothing when the fragment has no Simulate, which leaves the previous message in
        // place.
        Simulate simulate = this.mPaperInfosFragment.getmSimulate();
        if (simulate != null) {
            List<com.nd.up91.data.model.module.Module.Bank> bankTypes = simulate.getBanks();
            List<Simulate.FilterArea> areaTypes = simulate.getFilterAreas();
            String bankTypeName = null;
            String areaName = null;
            // 获取选项名字
            for (com.nd.up91.data.model.module.Module.Bank bankType : bankTypes) {
                if (this.mBankId == bankType.getId()) {
                    bankTypeName = bankType.getTitle();
                }
            }
            for (Simulate.FilterArea areaType : areaTypes) {
                if (this.mAreaId == areaType.getId()) {
                    areaName = areaType.getTitle();
                }
            }
            // 默认全部为空情况
            if (bankTypeName == null) {
                bankTypeName = this.mPaperInfosFragment.getHostActivity()
                        .getString(R.string.paper_all);
            }
            if (areaName == null) {
                areaName = this.mPaperInfosFragment.getHostActivity().getString(
                        R.string.paper_all);
            }

            if (bankTypeName != null && areaName != null) {
                // The paper_error_msg format receives year, area and bank in that order, and year
                // 0 is shown as the paper_all string.
                this.mTvInfo.setText(String.format(this.mPaperInfosFragment
                        .getHostActivity().getString(R.string.paper_error_msg),
                        this.mYearId == 0 ? this.mPaperInfosFragment.getHostActivity()
                                .getString(R.string.paper_all) : String
                                .valueOf(this.mYearId), areaName, bankTypeName));
            }
        }
    }

    /**
     * 加载数据后列表内容
     * 
     * @param paperInfos
     * @param paperFilterStatus
     */
    protected void changePaperListContent(PaperInfos paperInfos,
            PaperFilterStatus paperFilterStatus) {
        // Init and Filter both replace the pages and the adapter data with this response, and may
        // chain a second request on large screens. Scroll appends both items and statuses so the
        // two adapter lists stay aligned by position.
        switch (paperFilterStatus) {
            case Init:
                this.mPaperInfoses.clear();
                this.mPaperInfoses.add(paperInfos);
                this.mPaperListAdapter.setData(paperInfos.getItems());
                this.mPaperListAdapter.setUserstatuses(paperInfos.getUserStatus());
                this.mPaperListAdapter.notifyDataSetChanged();
                dealWithFootview();
                onBigScreenContinueSend(paperInfos);
                break;
            case Filter:
                this.mPaperInfoses.clear();
                this.mPaperInfoses.add(paperInfos);
                this.mPaperListAdapter.setData(paperInfos.getItems());
                this.mPaperListAdapter.setUserstatuses(paperInfos.getUserStatus());
                this.mPaperListAdapter.notifyDataSetChanged();
                dealWithFootview();
                onBigScreenContinueSend(paperInfos);
                break;
            case Scroll:
                this.mPaperInfoses.add(paperInfos);
                this.mPaperListAdapter.appendData(paperInfos.getItems());
                this.mPaperListAdapter.addUserstatuses(paperInfos.getUserStatus());
                this.mPaperListAdapter.notifyDataSetChanged();
                dealWithFootview();
                break;
            default:
                break;
        }

        // Cleared for every status, unknown ones included, so the next scroll can request again.
        this.mIsLoading = false;
    }

    /**
     * 继续加载请求，用于在大屏情况下列表项数目不会塞满整个画面情况下
     * 
     * @param results
     */
    private void onBigScreenContinueSend(final PaperInfos results) {
        // Returns early when everything fits on one page, or when the last visible row is not the
        // last list row, since then the user can still scroll to trigger paging. Example: 20
        // papers of 50 plus header and footer make 22 rows. If row 21 is visible, the screen is
        // not filled and no scroll would follow, so a request is queued.
        if (results != null) {
            int totalSize = results.getTotalCount();
            int visibleSize = mLvView.getLastVisiblePosition();

            if ((totalSize <= PaperListAdapter.PAGESIZE)
                    || (visibleSize != this.mLvView.getCount() - 1)) {
                return;
            }

            // 这里总数超过一页
            this.mLvView.post(new Runnable() {
                @Override
                public void run() {
                    int footer = PaperList.this.mLvView.getFooterViewsCount();
                    int header = PaperList.this.mLvView.getHeaderViewsCount();
                    doSendRequestContinue(footer, header);
                }
            });
        }
    }

    /**
     * 处理footview
     */
    private void dealWithFootview() {
        // Example with a total of 45: 20 papers loaded and no footer adds the footer; 45 loaded
        // with the footer removes it and sets mIsAll; 45 loaded with no footer only sets mIsAll.
        // Nothing happens before the first page is stored.
        if (this.mLvView.getFooterViewsCount() == 0
                && this.mPaperInfoses.size() > 0
                && this.mPaperInfoses.get(0).getTotalCount() > this.mPaperListAdapter.getCount()) {
            this.mLvView.addFooterView(mLoadingView);
        } else if (this.mLvView.getFooterViewsCount() > 0
                && this.mPaperInfoses.size() > 0
                && this.mPaperInfoses.get(0).getTotalCount() <= this.mPaperListAdapter
                        .getCount()) {
            this.mLvView.removeFooterView(mLoadingView);
            this.mIsAll = true;
        } else if (this.mPaperInfoses.size() > 0
                && this.mPaperInfoses.get(0).getTotalCount() <= this.mPaperListAdapter
                        .getCount()) {
            this.mIsAll = true;
        }
    }

    /**
     * 设置是否是转圈动画
     * 
     * @param isBeginLoading
     *            为真展现动画
     */
    protected void setLoadingShow(boolean isBeginLoading) {
        // Showing the spinner also hides the error view. Hiding it reveals the result area but
        // leaves the error view to changePaperStates.
        if (isBeginLoading) {
            this.mAreaLoadResultShow.setVisibility(View.GONE);
            this.mErrorView.setVisibility(View.GONE);
            this.mAreaLoadingShow.setVisibility(View.VISIBLE);
        } else {
            this.mAreaLoadingShow.setVisibility(View.GONE);
            this.mAreaLoadResultShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read access to the filter last set by setFilterCondition; the page index also advances in
     * doSendRequestContinue.
     */
    public int getmAreaId() {
        return this.mAreaId;
    }

    public int getmYearId() {
        return this.mYearId;
    }

    public int getmBankId() {
        return this.mBankId;
    }

    public int getmPageIndex() {
        return this.mPageIndex;
    }
}
