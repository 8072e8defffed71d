/*
 * Feeds a RecyclerView that shows a paper's evaluation as one list: a header placeholder row, one
 * ranking row built from PaperStatistics, one row per CatalogStat (knowledge point), and
 * optionally an ad banner row added at the end. setEvalutionData must run before the list is
 * counted or addItem is called, because dataList is only created there. getItemViewType decides
 * each row's kind from the Java type of its entry in dataList, and
 * onCreateViewHolder/onBindViewHolder branch on that kind. The header holder forwards touches that
 * land over an outside view set through setSpecialClickItem.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.ScoreDistributeView;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;
import com.up91.android.exercise.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PaperAbilityAnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Mixed row list: index 0 is an Integer header placeholder, index 1 the PaperStatistics, then
     * CatalogStat entries, and possibly an Integer at the end that is shown as the banner.
     */
    private List<Object> dataList;
    private View mSpecialClickItem;
    /**
     * These values are the view types returned by getItemViewType and matched in
     * onCreateViewHolder.
     */
    private final int HEADER_VIEW = 0;
    private final int RANK_VIEW = 1;
    private final int KNOWLEDGE_VIEW = 2;
    private final int BANNER_VIEW=3;
    /**
     * Read only when a banner holder is created, so it must be set (through addItem) before that
     * row is first laid out.
     */
    private Advertisement advertisement;
    /**
     * Set to false when a paper has no catalog stats, and back to true when it has them; false
     * hides the knowledge analysis title in the rank row.
     */
    private boolean display=true;
    /**
     * Banner size ratio is widthScale / heightScale, computed in float as 3 / 16 = 0.1875.
     */
    private int widthScale=3;
    private int heightScale=16;

    public PaperAbilityAnalysisAdapter(Context context ){
        mContext = context;

    }

    /**
     * 设置响应跨组件的点击事件对象。
     *
     * @param view 接收头部转发的触摸事件的View。
     */
    public void setSpecialClickItem(View view) {
        mSpecialClickItem = view;
    }


    /**
     * Rebuilds the row list from scratch but does not notify the adapter of the change.
     */
    public void setEvalutionData(PaperStatistics paperStatistics){
        // An existing list is cleared and reused instead of replaced.
        if(dataList != null && dataList.size()>0){
            dataList.clear();
        }else{
            dataList = new ArrayList<>();
        }
        // Any Integer that is not the last entry is treated as the header row.
        dataList.add(1);//头部占位
        dataList.add(paperStatistics);
        if(paperStatistics.getCatalogStats()!= null && paperStatistics.getCatalogStats().size()>0){
            dataList.addAll(paperStatistics.getCatalogStats());
            display=true;
        }else{
            display=false;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a view type outside the four that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        if(viewType == HEADER_VIEW){
            holder = new ViewHolder1(LayoutInflater.from(mContext).inflate(R.layout.paper_evaluation_header,parent,false));
        }else if(viewType == KNOWLEDGE_VIEW){
            holder = new ViewHolder2(LayoutInflater.from(mContext).inflate(R.layout.knowledge_point_analysys_item,parent,false));
        }else if(viewType == RANK_VIEW){
            holder = new ViewHolder3(LayoutInflater.from(mContext).inflate(R.layout.paper_ability_rank_data,parent,false));
        }else if(viewType == BANNER_VIEW){
            View view=LayoutInflater.from(mContext).inflate(R.layout.ad_banner,parent,false);
            final AdView vpBanner = (AdView) view.findViewById(R.id.ad_bander);
            // The banner is only configured when the holder is created; a later advertisement
            // change does not reach an existing holder.
            if(advertisement != null){
                vpBanner.setLoadAdListener(new AdView.ILoadAdListener() {
                    @Override
                    public void ivLoadSuccess() {

                    }

                    @Override
                    public void ivIsLoadFail() {
                        // A failed image load collapses the banner instead of leaving an empty
                        // slot.
                        if(vpBanner!=null)
                            vpBanner.setVisibility(View.GONE);
                    }

                    @Override
                    public void ivHasClick() {

                    }
                });
                vpBanner.setData(advertisement.getItems());
                // The 1.0f factor forces float division; with ints alone 3 / 16 would be 0.
                vpBanner.resetSize(1.0f * widthScale / heightScale);
                vpBanner.setVisibility(View.VISIBLE);
            }
            holder=new ViewHolder4(view);
        }

        return holder;
    }
    /**
     * Stores the advertisement for the banner holder, then inserts and notifies so the new row is
     * created with it.
     */
    public void addItem(Object object, int position,Advertisement advertisement) {
        this.advertisement=advertisement;
        dataList.add(position, object);
        notifyItemInserted(position);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header and banner rows need no per-position binding, so only rank and knowledge rows are
        // handled.
        if(holder instanceof ViewHolder3){
            setRankData((ViewHolder3) holder,position);
        }else if(holder instanceof ViewHolder2){
            setKnowledgeData(holder, position);
        }
    }

    private void setKnowledgeData(RecyclerView.ViewHolder holder1,int position){
        //最后一个知识点不显示分割线，列表末尾可能是广告banner
        int lastposition = 0;
        if(dataList.get(dataList.size()-1) instanceof Integer){
            lastposition = dataList.size()-2;
        }else{
            lastposition = dataList.size()-1;
        }
        final ViewHolder2 holder = (ViewHolder2)holder1;
        Object obj = dataList.get(position);
        if (obj instanceof CatalogStat)
        {
            CatalogStat catalogStat=(CatalogStat)obj;

            holder.tvKnowledgPointName.setText(catalogStat.getCatalogTitle());
            holder.tvSubjectCount.setText(catalogStat.getTotalSubQuestionCount() + "");
            holder.tvAvgCorrectRate.setText(CommonUtils.formatNumber(catalogStat.getAverageCorrectRate(),0));
            holder.tvMyCorrectRate.setText(CommonUtils.formatNumber(catalogStat.getUserCorrectRate(),0));
            // Equal rates count as up, so the arrow only points down when the user is below
            // average.
            if(catalogStat.getUserCorrectRate()>=catalogStat.getAverageCorrectRate())
            {
                holder.ivArrow.setImageResource(R.drawable.ic_arrow_up);
            }
            else
            {
                holder.ivArrow.setImageResource(R.drawable.ic_arrow_down);
            }
            // The divider is hidden only on the final knowledge row and reset on every other,
            // since holders are reused.
            if(position == lastposition){
                holder.viewLine.setVisibility(View.GONE);
            }else{
                holder.viewLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setRankData(RecyclerView.ViewHolder holder,int position){
        final ViewHolder3 holder3 = (ViewHolder3)holder;
        // Visibility is set both ways on every bind because rank holders may be reused.
        if (!display)
            holder3.tvKnowledgAbility.setVisibility(View.GONE);
        else
            holder3.tvKnowledgAbility.setVisibility(View.VISIBLE);
        Object obj = dataList.get(position);
        if (obj instanceof PaperStatistics)
        {
            final PaperStatistics paperStatistics=(PaperStatistics)obj;
            holder3.tvPaperRank.setText(String.format(mContext.getResources().getString(R.string.ranking_num), paperStatistics.getUserPosition()));
            holder3.tvJoinCount.setText(String.format(mContext.getResources().getString(R.string.total_join_count), paperStatistics.getJoinedCount()));

            final List<Area> list=paperStatistics.getAreaList();
            // At least four area entries are needed because the first four counts are passed to
            // the chart.
            if(list!=null && list.size()>3){
                // The chart data is posted through the current thread's looper and applied after
                // 200 ms instead of during the bind.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        holder3.mSdvArea.setData(paperStatistics.getJoinedCount(),list.get(0).getCount(),list.get(1).getCount(),list.get(2).getCount(),list.get(3).getCount(),getScoreDistribute(paperStatistics.getUserScore()));
                    }
                },200);

            }
        }
    }

    /**
     * Maps a score to a band: exactly 100 is SCORE_PERFECT, 80 up to below 100 is SCORE_100, 60 up
     * to below 80 is SCORE_80, 40 up to below 60 is SCORE_60, and below 40 is SCORE_40; for
     * example 75 gives SCORE_80.
     */
    private ScoreDistributeView.ScoreDistribute getScoreDistribute(float score)
    {
        if (score == 100)
        {
               return ScoreDistributeView.ScoreDistribute.SCORE_PERFECT;
        }
        else if (score < 100 && score >= 80)
        {
            return ScoreDistributeView.ScoreDistribute.SCORE_100;
        }
        else if (score < 80 && score >= 60)
        {
            return ScoreDistributeView.ScoreDistribute.SCORE_80;
        }
        else if (score < 60 && score >= 40)
        {
            return ScoreDistributeView.ScoreDistribute.SCORE_60;
        }
        else if (score < 40)
        {
                return ScoreDistributeView.ScoreDistribute.SCORE_40;
        }
        // Reached only for scores above 100 or NaN, which fail every comparison above.
        return ScoreDistributeView.ScoreDistribute.SCORE_100;

    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The trailing-Integer check must come before the plain Integer check, otherwise a banner
        // entry would be taken as a header.
        if(dataList.get(position) instanceof Integer&& position==(dataList.size() - 1)){
            return  BANNER_VIEW;
        }else if(dataList.get(position) instanceof CatalogStat){
            return KNOWLEDGE_VIEW;
        }else if(dataList.get(position) instanceof Integer){
            return HEADER_VIEW;
        }else{
            return RANK_VIEW;
        }
    }
    public class ViewHolder1 extends RecyclerView.ViewHolder{
        public ViewHolder1(View view){
            super(view);

            // Touches that land inside mSpecialClickItem's on-screen bounds are passed to it so it
            // receives them even though the header covers it.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent ev) {
                    float eventRawX = ev.getRawX();
                    float eventRawY = ev.getRawY();

                    if (null != mSpecialClickItem) {
                        //获取Item在手机屏幕中的位置。
                        int[] location = new int[2];
                        mSpecialClickItem.getLocationOnScreen(location);
                        float buttonX = location[0];
                        float buttonY = location[1];
                        int buttonWidth = mSpecialClickItem.getWidth();
                        int buttonHeight = mSpecialClickItem.getHeight();
                        // Bounds are strict, so a touch exactly on an edge is not forwarded.
                        if (eventRawX > buttonX && eventRawX < buttonX + (float) buttonWidth) {
                            if (eventRawY > buttonY && eventRawY < buttonY + (float) buttonHeight) {
                                //将坐标换算为相对mSpecialClickItem左上角(0,0)的位置后转发
                                ev.setLocation(eventRawX - buttonX, eventRawY - buttonY);
                                mSpecialClickItem.dispatchTouchEvent(ev);
                            }
                        }
                    }
                    // Returning true consumes every touch on the header whether or not it was
                    // forwarded.
                    return true;
                }
            });


        }
    }

    //广告banner
    public class ViewHolder4 extends RecyclerView.ViewHolder{

        public  AdView vpBanner;

        public ViewHolder4(View view){
            super(view);
            vpBanner=(AdView) view.findViewById(R.id.ad_bander);
        }
    }

    public class ViewHolder3 extends RecyclerView.ViewHolder{

        public TextView tvPaperRank,tvJoinCount;
        public ScoreDistributeView mSdvArea;
        public TextView tvKnowledgAbility;
        public ViewHolder3(View view){
            super(view);

            tvPaperRank = (TextView) view.findViewById(R.id.tv_paper_rank);
            tvJoinCount = (TextView) view.findViewById(R.id.tv_paper_join_count);
            mSdvArea = (ScoreDistributeView)view.findViewById(R.id.sdv_area);
            // Title shown above the knowledge rows; setRankData hides it when the paper has no
            // catalog stats.
            tvKnowledgAbility = (TextView)view.findViewById(R.id.tv_knowledge_point_analysys);
        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder{

        TextView tvKnowledgPointName,tvSubjectCount,tvAvgCorrectRate,tvMyCorrectRate;
        ImageView ivArrow;
        View viewLine;
        public ViewHolder2(View view){
            super(view);

            tvKnowledgPointName = (TextView) view.findViewById(R.id.tv_knowledge_point_name);
            tvSubjectCount = (TextView) view.findViewById(R.id.tv_subject_count);
            tvAvgCorrectRate = (TextView) view.findViewById(R.id.tv_avg_correct_rate);
            tvMyCorrectRate = (TextView) view.findViewById(R.id.tv_my_correct_rate);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            viewLine = view.findViewById(R.id.view_line);

        }
    }

}
