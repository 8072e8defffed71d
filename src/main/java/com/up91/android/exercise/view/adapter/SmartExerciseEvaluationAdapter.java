/*
 * Shows the result of a smart exercise evaluation in a RecyclerView. Position 0 is a summary
 * header with the overall correct rate, correct count and time used, and each later position maps
 * to dataList[position - 1] as one knowledge-point row. setBannerData appends a null slot to that
 * list, and the slot becomes an advertisement banner row when addBannerToRecyclerView(true) was
 * called beforehand. setData must run before the adapter is queried, because getItemCount and
 * getItemViewType read dataList. setBannerData writes into the same list object that
 * getCatalogses() returned.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.smart.SmartCatalogs;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.view.widget.CircleProgressView;

import java.util.List;

/**
 * Description: 水平测试结果评价适配器
 */
public class SmartExerciseEvaluationAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Catalog list taken directly from the SmartStatistics; a trailing null entry marks the banner
     * slot.
     */
    private List<SmartCatalogs> dataList;
    private SmartStatistics smartStatistics;
    private Advertisement advertisement;
    /**
     * View-type codes: summary header, knowledge-point row and ad banner.
     */
    private final int RIGHT_RATE_VIEW = 1;
    private final int KNOWLEDGE_VIEW = 2;
    private final int BANNER_VIEW = 3;
    /**
     * Decides whether a non-catalog slot is reported as BANNER_VIEW; it is set through
     * addBannerToRecyclerView.
     */
    private boolean isAdd2RecyclerView = false;


    /**
     * Parts of the banner aspect ratio, passed to AdView.resetSize as widthScale / heightScale.
     */
    private int widthScale = 3;
    private int heightScale = 16;

    public SmartExerciseEvaluationAdapter(Context context) {
        mContext = context;
    }

    /**
     * Builds a holder for each view type. The banner's ads and size are applied here at creation
     * time, not in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == KNOWLEDGE_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.smart_knowledge_point_item, parent, false);
            viewHolder = new ViewHolder2(view);
        } else if (viewType == RIGHT_RATE_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.smart_right_rate_result_item, parent, false);
            viewHolder = new ViewHolder1(view);
        } else if (viewType == BANNER_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.ad_banner, parent, false);
            final AdView vpBanner = (AdView) view.findViewById(R.id.ad_bander);
            // The banner is filled only if setBannerData already supplied an advertisement. The 1F
            // makes the division floating point, so 3/16 gives 0.1875 instead of integer 0.
            if (advertisement != null) {
                vpBanner.setData(advertisement.getItems());
                vpBanner.resetSize(1F * widthScale / heightScale);

                vpBanner.setVisibility(View.VISIBLE);
            }

            viewHolder = new ViewHolder3(view);

        }
        return viewHolder;
    }

    /**
     * Null input is ignored and leaves earlier data in place; no notify call is made.
     */
    public void setData(SmartStatistics smartStatistics) {
        if (smartStatistics != null) {
            dataList = smartStatistics.getCatalogses();
            this.smartStatistics = smartStatistics;
        }
    }

    /**
     * Binds only the header and knowledge rows; banner holders get their content when they are
     * created.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder1) {
            setCorrectRateData(holder, position);
        } else if (holder instanceof ViewHolder2) {
            setKnowledgeData(holder, position);
        }
    }

    private void setKnowledgeData(RecyclerView.ViewHolder holder, int position) {
        ViewHolder2 viewHolder2 = (ViewHolder2) holder;
        // Offset by one because position 0 is the header, so position 1 shows dataList[0].
        SmartCatalogs smartCatalogs = dataList.get(position - 1);
        viewHolder2.tvCorrectCount.setText(String.format(mContext.getString(R.string.answer_correct_count), smartCatalogs.getAnswerRightCount()));
        viewHolder2.tvKnowledgPointName.setText(smartCatalogs.getCatalogTitle());
        viewHolder2.tvSubjectCount.setText(String.format(mContext.getString(R.string.total_question), smartCatalogs.getTotalCount()));
        viewHolder2.tvMyCorrectRate.setText(String.format(mContext.getString(R.string.correct_rate_space), smartCatalogs.getCorrectRate() + "%"));

    }

    private void setCorrectRateData(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder1 viewHolder1 = (ViewHolder1) holder;
        //正确率相关
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "time.otf");
        viewHolder1.tvTotalCorrectRate.setTypeface(typeface);

        // For a rate of 85 the text is "85%": characters 0–1 ("85") get LargeSize and the last
        // character ("%") gets SmallSize.
        SpannableString correctRateSpan = new SpannableString(smartStatistics.getCorrectRate() + "%");
        correctRateSpan.setSpan(new TextAppearanceSpan(mContext, R.style.LargeSize), 0, correctRateSpan.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        correctRateSpan.setSpan(new TextAppearanceSpan(mContext, R.style.SmallSize), correctRateSpan.length() - 1, correctRateSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder1.tvTotalCorrectRate.setText(correctRateSpan, TextView.BufferType.SPANNABLE);

        // Progress is set only for a non-zero rate. It goes through postDelayed, so it runs 50 ms
        // later from the view's message queue rather than during binding.
        if (smartStatistics.getCorrectRate() != 0) {
            viewHolder1.circleProgressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder1.circleProgressView.setProgress(smartStatistics.getCorrectRate());
                }
            }, 50);
        }
        //正确题数
        viewHolder1.tvTotalCorrectCount.setText(String.format(mContext.getString(R.string.has_answer_total), smartStatistics.getCorrectCount(),smartStatistics.getTotalCount()));
        //使用时间
        viewHolder1.tvUseTime.setText(CommonUtils.formatUseTime(smartStatistics.getCostSeconds()));

    }

    /**
     * One more than the list, for the header: 4 catalogs give 5 items, and 6 after setBannerData
     * appends its slot.
     */
    @Override
    public int getItemCount() {
        return dataList.size() + 1;
    }

    /**
     * Position 0 is the header, and a SmartCatalogs element is a knowledge row. Anything else,
     * such as the null added by setBannerData, fails instanceof and becomes BANNER_VIEW when
     * banners are enabled, or -1 otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? RIGHT_RATE_VIEW : dataList.get(position - 1) instanceof SmartCatalogs ? KNOWLEDGE_VIEW : isAdd2RecyclerView ? BANNER_VIEW : -1;
    }

    /**
     * Widgets of the summary header row, including the circular correct-rate indicator.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        public TextView tvTotalCorrectRate;
        public TextView tvUseTime;
        public TextView tvTotalCorrectCount;
        public CircleProgressView circleProgressView;

        public ViewHolder1(View itemView) {
            super(itemView);
            tvTotalCorrectCount = (TextView) itemView.findViewById(R.id.tv_correct_question_count);
            tvTotalCorrectRate = (TextView) itemView.findViewById(R.id.tv_total_correct_rate);
            tvUseTime = (TextView) itemView.findViewById(R.id.tv_refresh_question_time);
            circleProgressView = (CircleProgressView) itemView.findViewById(R.id.cpv_correct_rate);
        }
    }

    /**
     * Widgets of one knowledge-point row.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView tvKnowledgPointName;
        TextView tvSubjectCount;
        TextView tvCorrectCount;
        TextView tvMyCorrectRate;

        public ViewHolder2(View itemView) {
            super(itemView);
            tvKnowledgPointName = (TextView) itemView.findViewById(R.id.tv_knowledge_point_name);
            tvSubjectCount = (TextView) itemView.findViewById(R.id.tv_subject_count);
            tvCorrectCount = (TextView) itemView.findViewById(R.id.tv_correct_count);
            tvMyCorrectRate = (TextView) itemView.findViewById(R.id.tv_my_correct_rate);
        }
    }

    //广告
    public class ViewHolder3 extends RecyclerView.ViewHolder {

        public AdView vpBanner;

        public ViewHolder3(View itemView) {
            super(itemView);
            vpBanner = (AdView) itemView.findViewById(R.id.ad_bander);
        }
    }

    /**
     * Only stores the flag and triggers no refresh; it takes effect the next time view types are
     * queried, for example after setBannerData notifies.
     */
    public void addBannerToRecyclerView(boolean isAdd) {
        isAdd2RecyclerView = isAdd;
    }

    /**
     * Requires setData to have run, since it appends a null to dataList. Each call adds another
     * banner slot, and notifyDataSetChanged then rebinds every row.
     */
    public void setBannerData(Advertisement advertisement) {
        this.advertisement = advertisement;
        dataList.add(null);
        notifyDataSetChanged();
    }

    /**
     * Returns the advertisement last given to setBannerData, or null before that.
     */
    public Advertisement getBannerData() {
        return advertisement;
    }
}
