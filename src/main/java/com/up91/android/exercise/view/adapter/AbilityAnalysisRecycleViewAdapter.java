/*
 * Renders race ability analysis as one list. The first entry is a RaceStatistics header, followed
 * by one row per CatalogStat, and optionally an Integer entry in the last position that becomes an
 * ad banner row. setEvalutionData rebuilds dataList, and addItem inserts further entries together
 * with the Advertisement that a banner row uses when it is created. getItemViewType maps entries
 * to three view types, ViewHolder looks up the views for its type, and onBindViewHolder fills
 * catalog rows directly and the header through setData. setData derives a surpass ratio, a grade
 * icon and a score bucket from the counts in RaceStatistics.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.ScoreDistributeView;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;
import com.up91.android.exercise.service.model.race.RaceStatistics;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AbilityAnalysisRecycleViewAdapter extends RecyclerView.Adapter<AbilityAnalysisRecycleViewAdapter.ViewHolder> {

    private Context mContext;

    private List<Object> dataList;
    /**
     * HEADER_VIEW also serves as the fallback type for any entry that is neither a CatalogStat nor
     * the trailing Integer.
     */
    private final int HEADER_VIEW = 0;//头部信息
    private final int KNOWLEDGE_VIEW = 1;//章节信息
    /**
     * Controls whether the header's knowledge-point heading is visible. It is false when there are
     * no catalog stats to list below it.
     */
    private boolean display = true;
    private final int BOTTOM_VIEW = 2;

    /**
     * Epoch milliseconds parsed from the server times. They stay 0 until set, and setData shows
     * the race duration only when both are non-zero.
     */
    private long beginTime;
    private long endTime;

    private int widthScale = 3;
    private int heightScale = 16;

    /**
     * Read only when a banner holder is created, so it must be set through setBannerData or
     * addItem before the banner row is inserted.
     */
    private Advertisement advertisement;


    public AbilityAnalysisRecycleViewAdapter(Context context){
        mContext = context;
    }

    /**
     * Keeps the list object when it has entries and clears it; an empty or null list is replaced
     * with a new one. The header always ends up at index 0. No notify call is made here.
     */
    public void setEvalutionData(RaceStatistics raceStatistics){
        if (dataList != null && dataList.size() > 0){
            dataList.clear();
        } else {
            dataList = new ArrayList<>();
        }
        dataList.add(raceStatistics);
        if(raceStatistics.getCatalogStats() != null && raceStatistics.getCatalogStats().size() > 0){
            dataList.addAll(raceStatistics.getCatalogStats());
            display = true;
        } else {
            display = false;
        }

         // Both times are parsed when either one is present. When both are null, the previous
         // beginTime and endTime stay.
         if(raceStatistics.getBeginTime() != null || raceStatistics.getEndTime() != null){
             beginTime = TimeUtil.parseServerTime(raceStatistics.getBeginTime()).getTime();
             endTime = TimeUtil.parseServerTime(raceStatistics.getEndTime()).getTime();
         }
    }


    /**
     * Returns the live list, so changes a caller makes show up in the adapter.
     */
    public List<Object> getDataList(){
        return dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View  view = null;
        if(viewType == KNOWLEDGE_VIEW){
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.knowledge_point_analysys_item, parent, false),viewType);
        } else if(viewType == BOTTOM_VIEW){
            view = LayoutInflater.from(mContext).inflate(R.layout.ad_banner, parent, false);
            final AdView vpBanner = (AdView) view.findViewById(R.id.ad_bander);
            final View vAdLine = view.findViewById(R.id.v_ad_line);
            // With no advertisement set yet, the banner is left without data. The ViewHolder
            // constructor still makes the banner visible.
            if(advertisement != null){
                vpBanner.setLoadAdListener( new AdView.ILoadAdListener() {
                    @Override
                    public void ivLoadSuccess() {

                    }

                    @Override
                    public void ivIsLoadFail() {
                        // If the banner image fails to load, both the banner and its separator
                        // line are hidden.
                        if (vpBanner != null) {
                            vAdLine.setVisibility(View.GONE);
                            vpBanner.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void ivHasClick() {

                    }
                });
                vpBanner.setData(advertisement.getItems());
                // 3 * 1.0f / 16 = 0.1875 is the banner's size ratio.
                vpBanner.resetSize((widthScale * 1.0f) / heightScale);
                vpBanner.setVisibility(View.VISIBLE);
            }
            holder = new ViewHolder(view,viewType);
        }
        else {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ability_analysys_data, parent, false),viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only header holders have this view; the check skips catalog and banner holders.
        if(holder.tvKnowledgAbility != null){
            holder.tvKnowledgAbility.setVisibility(display ? View.VISIBLE : View.GONE);
        }

        // Finds the index of the last catalog row so its divider can be hidden. Example: header,
        // three stats and a trailing Integer give a size of 5, so the last stat is at index 3.
        int lastCatalogStatPosition;
        if(dataList.get(dataList.size() - 1) instanceof Integer){
            lastCatalogStatPosition = dataList.size() - 2;
        } else {
            lastCatalogStatPosition = dataList.size()-1;
        }

        Object obj = dataList.get(position);

        if(obj instanceof  CatalogStat) {
            CatalogStat catalogStat = (CatalogStat)obj;
            holder.tvKnowledgPointName.setText(catalogStat.getCatalogTitle());
            holder.tvSubjectCount.setText(catalogStat.getTotalSubQuestionCount() + "");
            holder.tvAvgCorrectRate.setText(CommonUtils.formatNumber(catalogStat.getAverageCorrectRate(), 0));
            holder.tvMyCorrectRate.setText(CommonUtils.formatNumber(catalogStat.getUserCorrectRate(), 0));

            if(catalogStat.getUserCorrectRate() >= catalogStat.getAverageCorrectRate()){
                holder.ivArrow.setImageResource(R.drawable.ic_arrow_up);
            }else{
                holder.ivArrow.setImageResource(R.drawable.ic_arrow_down);
            }

            // The divider is set in both branches because holders are recycled between rows.
            if(position == lastCatalogStatPosition){
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }

        } else if(!(obj instanceof Integer)){
            final RaceStatistics raceStatistics = (RaceStatistics) obj;
            setData(holder, raceStatistics);
        }
    }


    private void setData(final ViewHolder holder, final RaceStatistics raceStatistics) {
        double surpassCount = 0d;
        int userPosition = raceStatistics.getUserPosition();
        int joinCount = raceStatistics.getJoinCount();
        // The share of participants ranked below the user. Example: 200 joined and rank 11 give
        // 189 / 200 = 0.945, which maps to ic_result_a. When joinCount is 0 the double division
        // gives NaN or negative infinity, and getIcon then falls back to ic_result_d.
        surpassCount = (double) (joinCount - userPosition) / (joinCount);

        holder.ivResultType.setImageResource(getIcon(surpassCount));

        String strSurpassCount = CommonUtils.formatNumber(surpassCount, 0);
        holder.tvSurpassCount.setText(String.format(mContext.getString(R.string.surpass_user_count), strSurpassCount));
        holder.tvCorrectCount.setText(raceStatistics.getUserCorrectCount() + "");
        holder.tvTotalSubjectCount.setText(raceStatistics.getTotalQuestionCount() + "");

        holder.tvAnswerTime.setText(CommonUtils.formatUseTime(raceStatistics.getUserCostSeconds()));
        if (beginTime != 0 && endTime != 0) {
            // The millisecond difference is divided by 1000 to give the seconds that formatUseTime
            // expects.
            holder.tvRaceTime.setText(CommonUtils.formatUseTime((int) ((endTime - beginTime) / 1000)));
        }

        // The raw fraction of correct answers is formatted with one decimal; setData later repeats
        // this same ratio for the distribution.
        holder.tvMyAccuracy.setText(CommonUtils.formatNumber((double) (raceStatistics.getUserCorrectCount()) / raceStatistics.getTotalQuestionCount(), 1));
        holder.tvAvgAccuracy.setText(String.format(mContext.getString(R.string.avg),
                CommonUtils.formatNumber(raceStatistics.getAvgCorrectRate(), 1)));

        holder.tvMyRank.setText(raceStatistics.getUserPosition()+"");
        holder.tvTotalCount.setText(String.format(mContext.getString(R.string.total_subject), raceStatistics.getJoinCount(),
                raceStatistics.getAdditionalCount()));

        final List<Area> list = raceStatistics.getAreaList();
        // The distribution is drawn only when there are at least four areas, and only the first
        // four counts are used. It is posted 200 ms later on the Handler of the binding thread.
        if (list != null && list.size() > 3){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    double myAccuracy = (double) (raceStatistics.getUserCorrectCount()) / raceStatistics.getTotalQuestionCount();
                    holder.mSdvArea.setData(raceStatistics.getJoinCount(), list.get(0).getCount(), list.get(1).getCount(),
                            list.get(2).getCount(), list.get(3).getCount(), getScoreDistribute(myAccuracy));
                }
            }, 200);
        }

        // The all-correct badge shows when correct equals total; this method never sets it back to
        // hidden.
        if (raceStatistics.getUserCorrectCount() == raceStatistics.getTotalQuestionCount()){
            holder.ivAllCorrect.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Maps accuracy to buckets: exactly 1 gives PERFECT, [0.8, 1) gives SCORE_100, [0.6, 0.8)
     * gives SCORE_80, [0.4, 0.6) gives SCORE_60, and below 0.4 gives SCORE_40. Values above 1 or
     * NaN keep the default SCORE_100. Example: 0.75 gives SCORE_80.
     */
    private ScoreDistributeView.ScoreDistribute getScoreDistribute(double myAccuracy) {
        ScoreDistributeView.ScoreDistribute scoreDistribute = ScoreDistributeView.ScoreDistribute.SCORE_100;
        if (myAccuracy == 1) {
            scoreDistribute = ScoreDistributeView.ScoreDistribute.SCORE_PERFECT;
        } else if (myAccuracy < 1 && myAccuracy >= 0.8) {
            scoreDistribute = ScoreDistributeView.ScoreDistribute.SCORE_100;
        } else if (myAccuracy < 0.8 && myAccuracy >= 0.6) {
            scoreDistribute = ScoreDistributeView.ScoreDistribute.SCORE_80;
        } else if (myAccuracy < 0.6 && myAccuracy >= 0.4) {
            scoreDistribute = ScoreDistributeView.ScoreDistribute.SCORE_60;
        } else if (myAccuracy < 0.4) {
            scoreDistribute = ScoreDistributeView.ScoreDistribute.SCORE_40;
        }

        return scoreDistribute;
    }


    /**
     * Maps the surpass ratio to icons: 0.95 and above gives s, [0.8, 0.95) gives a, [0.6, 0.8)
     * gives b, [0.4, 0.6) gives c, and anything lower, or NaN, gives d.
     */
    private int getIcon(double surpassCount) {
        int resultType = R.drawable.ic_result_d;
        if(surpassCount >= 0.95){
            resultType = R.drawable.ic_result_s;
        } else if(0.95 > surpassCount && surpassCount >= 0.8){
            resultType = R.drawable.ic_result_a;
        } else if(0.8 > surpassCount && surpassCount >= 0.6){
            resultType = R.drawable.ic_result_b;
        } else if(0.6 > surpassCount && surpassCount >= 0.4){
            resultType = R.drawable.ic_result_c;
        }

        return  resultType;
    }


    /**
     * dataList starts null, so setEvalutionData must run before the adapter is asked for items.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    @Override
    public int getItemViewType(int position) {
        int viewType;
        if(dataList.get(position) instanceof CatalogStat){
            viewType = KNOWLEDGE_VIEW;
        } else if(dataList.get(position) instanceof Integer  && position == dataList.size() - 1){
            viewType = BOTTOM_VIEW;
        }else {
            viewType = HEADER_VIEW;
        }
        return  viewType;
    }


    /**
     * Only stores the ad; it affects banner holders created afterwards, not one already on screen.
     */
    public  void setBannerData(Advertisement advertisement){
        this.advertisement = advertisement;
    }


    public Advertisement getBannerData(){
        return advertisement;
    }



    /**
     * To show as a banner, obj must be an Integer inserted at the end. Example: with four entries,
     * addItem(x, 4, ad) puts it at index 4, which is last, so it gets BOTTOM_VIEW.
     */
    public void addItem(Object obj,int location,Advertisement advertisement) {
        this.advertisement = advertisement;
        dataList.add(location,obj);
        notifyItemInserted(location);

    }

    /**
     * Only the views for the holder's own view type are looked up; the rest stay null, which
     * onBindViewHolder relies on.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView ivResultType;
        public TextView tvSurpassCount;
        public TextView tvCorrectCount;
        public TextView tvTotalSubjectCount;
        public TextView tvAnswerTime;
        public TextView tvRaceTime;
        public TextView tvMyAccuracy;
        public TextView tvAvgAccuracy;
        public TextView tvMyRank;
        public TextView tvTotalCount;
        public ScoreDistributeView mSdvArea;
        public TextView tvKnowledgAbility;
        public ImageView ivAllCorrect;

        public AdView vpBanner;
        public View vAdLine;

        TextView tvKnowledgPointName;
        TextView tvSubjectCount;
        TextView tvAvgCorrectRate;
        TextView tvMyCorrectRate;
        ImageView ivArrow;
        View viewLine;


        public ViewHolder(View v,int viewType) {
            super(v);
            if(KNOWLEDGE_VIEW == viewType){
                tvKnowledgPointName = (TextView) v.findViewById(R.id.tv_knowledge_point_name);
                tvSubjectCount = (TextView) v.findViewById(R.id.tv_subject_count);
                tvAvgCorrectRate = (TextView) v.findViewById(R.id.tv_avg_correct_rate);
                tvMyCorrectRate = (TextView) v.findViewById(R.id.tv_my_correct_rate);
                ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);
                viewLine = v.findViewById(R.id.view_line);
            } else if( HEADER_VIEW == viewType){
                ivResultType = (ImageView) v.findViewById(R.id.iv_result_type_icon);
                tvSurpassCount = (TextView) v.findViewById(R.id.tv_surpass_count);
                tvCorrectCount = (TextView) v.findViewById(R.id.tv_correct_count);
                tvTotalSubjectCount = (TextView) v.findViewById(R.id.tv_total_subject_count);
                tvAnswerTime = (TextView) v.findViewById(R.id.tv_answer_time);
                tvRaceTime = (TextView) v.findViewById(R.id.tv_race_time);
                tvMyAccuracy = (TextView) v.findViewById(R.id.tv_my_accuracy);
                tvAvgAccuracy = (TextView) v.findViewById(R.id.tv_avg_accuracy);
                tvMyRank = (TextView) v.findViewById(R.id.tv_my_rank);
                tvTotalCount = (TextView) v.findViewById(R.id.tv_total_count);
                mSdvArea = (ScoreDistributeView) v.findViewById(R.id.sdv_area);
                tvKnowledgAbility = (TextView) v.findViewById(R.id.tv_knowledge_point_analysys);
                ivAllCorrect = (ImageView) v.findViewById(R.id.iv_all_correct);
                setTextFont();
            }else{
                vpBanner = (AdView) v.findViewById(R.id.ad_bander);
                vAdLine = v.findViewById(R.id.v_ad_line);
                // The banner is made visible when created, whether or not the adapter had an ad to
                // give it.
                vpBanner.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {

        }

        /**
         * The typeface is loaded from the asset "time.otf" each time a header holder is built, and
         * is applied to the answer time and the correct count.
         */
        private void setTextFont(){
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "time.otf");
            tvAnswerTime.setTypeface(tf);
            tvCorrectCount.setTypeface(tf);
        }


    }
}
