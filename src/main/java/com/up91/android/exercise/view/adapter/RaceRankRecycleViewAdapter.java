/*
 * Displays a race or paper leaderboard in a RecyclerView, where each data element is a Rank or a
 * PaperRank drawn as a row with its place number, avatar, nickname, a count or score, and the time
 * used. When the list holds 20 or more entries, one extra footer row is added after them, and its
 * text depends on the type of the first element. getItemCount, getItemViewType and
 * onBindViewHolder all treat positions below dataList.size() as data rows and the one position
 * past the end as the footer. setDataList must therefore be called before the adapter is queried.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.PaperRank;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.util.CommonUtils;

import java.util.List;

/**
 * Description: 竞赛单元排行榜
 */
public class RaceRankRecycleViewAdapter extends RecyclerView.Adapter<RaceRankRecycleViewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Mixed list of Rank or PaperRank objects; it stays null until setDataList runs, and every
     * overridden callback reads its size.
     */
    private List<Object> dataList;
    /**
     * View-type codes returned by getItemViewType: RANK_VIEW for data rows, TEXT_VIEW for the
     * trailing footer.
     */
    private final int RANK_VIEW = 0;
    private final int TEXT_VIEW = 1;
    private boolean displayBottomText = true;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRank;
        ImageView ivFace;
        TextView tvUsername;
        TextView tvCorrectCount;
        TextView tvUseTime;

        TextView tvBottomLimit;

        /**
         * Looks up the rank-row widgets when the inflated root is a RelativeLayout, and only the
         * footer text otherwise. The widgets of the other kind stay null and must not be touched
         * for that holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof RelativeLayout) {
                tvRank = (TextView) itemView.findViewById(R.id.tv_rank_number_item);
                tvUsername = (TextView) itemView.findViewById(R.id.tv_username_item);
                ivFace = (ImageView) itemView.findViewById(R.id.iv_face_itme);
                tvUseTime = (TextView) itemView.findViewById(R.id.tv_use_time_item);
                tvCorrectCount = (TextView) itemView.findViewById(R.id.tv_list_rigth_count);
            } else {
                tvBottomLimit = (TextView) itemView.findViewById(R.id.tv_bottom_limit);
            }
        }
    }

    public RaceRankRecycleViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * When a non-empty list is already held, its contents are cleared and refilled from the
     * argument, so the list object first passed in is the one that keeps changing; otherwise the
     * argument itself is kept. No notify call is made here.
     */
    public void setDataList(List<Object> dataList) {
        if (this.dataList != null && this.dataList.size() > 0) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        } else {
            this.dataList = dataList;
        }
    }

    /**
     * Inflates the rank row for RANK_VIEW and the footer layout for any other type, without
     * attaching to the parent because RecyclerView adds the view itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == RANK_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.race_rank_item, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_long_limit, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Positions up to dataList.size() - 1 are data rows; the single position past the end is the
     * footer.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position <= dataList.size() - 1) {
            // Positions 0, 1 and 2 get a blue place number and all later ones gray; both branches
            // set a color because holders are recycled.
            if (position <= 2) {
                holder.tvRank.setTextColor(mContext.getResources().getColor(R.color.blue));
            } else {
                holder.tvRank.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
            if (dataList.get(position) instanceof Rank) {
                Rank rank = (Rank) dataList.get(position);
                // The shown place is one-based, so position 0 displays 1.
                holder.tvRank.setText(position + 1 + "");
                holder.tvUsername.setText(rank.getNickName());
                holder.tvCorrectCount.setText(rank.getSubCorrectCount() + "");
                holder.tvUseTime.setText(CommonUtils.formatUseTime(rank.getCostSeconds()));
                // The avatar is loaded only for a non-null, non-empty URL.
                if (rank.getSmallAvatar() != null && !"".equals(rank.getSmallAvatar()))
                    ImageLoader.getInstance().displayImage(rank.getSmallAvatar(), holder.ivFace, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
                else {
                    // With no avatar, any pending load for this recycled ImageView is cancelled
                    // and the image is cleared, so a previous user's face neither remains nor
                    // arrives late.
                    ImageLoader.getInstance().cancelDisplayTask(holder.ivFace);
                    holder.ivFace.setImageDrawable(null);
                }
            } else if (dataList.get(position) instanceof PaperRank) {
                PaperRank paperRank = (PaperRank) dataList.get(position);
                holder.tvRank.setText(position + 1 + "");
                holder.tvUsername.setText(paperRank.getNickName());
                // PaperRank rows put the score in the column that Rank rows use for the sub
                // correct count.
                holder.tvCorrectCount.setText(paperRank.getScore() + "");
                holder.tvUseTime.setText(CommonUtils.formatUseTime(paperRank.getCostSeconds()));
                if (paperRank.getSmallAvatar() != null && !"".equals(paperRank.getSmallAvatar())) {
                    ImageLoader.getInstance().displayImage(paperRank.getSmallAvatar(), holder.ivFace, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(holder.ivFace);
                    holder.ivFace.setImageDrawable(null);
                }
            }
        } else {
            // The footer exists only when the list has at least 20 entries, so index 0 is present;
            // the text is chosen by whether that entry is a Rank.
            if (dataList.get(0) instanceof Rank) {
                holder.tvBottomLimit.setText(mContext.getString(R.string.rank_top20));
            } else {
                holder.tvBottomLimit.setText(mContext.getString(R.string.paper_top20));
            }
        }
    }

    /**
     * Under 20 entries the count equals the list size and no footer is added. With 20 or more it
     * is size + 1: for example, 20 entries give 21 items, and position 20 is the footer. An empty
     * list gives 0.
     */
    @Override
    public int getItemCount() {
        int num;
        if (dataList.size() < 20) {
            displayBottomText = false;
            num = dataList.size();
        } else {
            num = dataList.size() + 1;
        }
        return num;
    }

    /**
     * With 20 entries, positions 0 to 19 return RANK_VIEW and position 20 returns TEXT_VIEW.
     */
    @Override
    public int getItemViewType(int position) {
        return position <= dataList.size() - 1 ? RANK_VIEW : TEXT_VIEW;
    }
}
