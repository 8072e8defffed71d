/*
 * Backs a ListView-style answer card whose items alternate between String section titles and lists
 * of AnswerCardFragment.Answer. getItemViewType tells them apart by type, getView inflates or
 * reuses a title view or a grid view, and each grid gets its own AnswerSheetAdapter plus the
 * shared click listener. Each grid's tag is the title just before it, so items must come in
 * title-then-grid order.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.AnswerCardFragment;
import com.up91.android.exercise.view.widget.AnswerCarGridView;

import java.util.ArrayList;
import java.util.List;

public class PaperAnswerCardAdapter extends BaseAdapter {

    /**
     * STRING_TYPE and GRID_VIEW_TYPE are the values getItemViewType returns; ITEM_TYPE is used as
     * the number of view types.
     */
    public static final int STRING_TYPE = 0;
    private static final int ITEM_TYPE = 2;
    public static final int GRID_VIEW_TYPE = 1;
    private ExerciseType type;
    private Context mContext;
    private List<Object> list;
    private AdapterView.OnItemClickListener mListener;

    public PaperAnswerCardAdapter(Context mContext, ExerciseType type, List<Object> list,
                                  AdapterView.OnItemClickListener listener) {
        this.mContext = mContext;
        this.type = type;
        this.list = list;
        this.mListener = listener;
    }

    /**
     * Null or empty input is ignored and the old items stay; otherwise the held list, which may be
     * the one passed to the constructor, is cleared and refilled in place.
     */
    public void setData(List<Object> questionSheet) {
        if (questionSheet != null && questionSheet.size() > 0) {
            if (list != null) {
                list.clear();
            } else {
                list = new ArrayList<>();
            }
            list.addAll(questionSheet);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so equal items share an id.
        return list.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The two switches keep holder setup and data binding apart; the matching holder is
        // non-null in the second switch because both switch on the same type.
        int type = getItemViewType(position);
        ViewHolder0 holder0 = null;
        ViewHolder1 holder1 = null;
        switch (type) {
            case STRING_TYPE:
                if (convertView == null) {
                    // Inflated without a parent, so the layout root's layout parameters are not
                    // applied.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_display_note_title, null);
                    holder0 = new ViewHolder0();
                    holder0.tvQuestionTile = (TextView) convertView.findViewById(R.id.tv_note_title);
                    convertView.setTag(holder0);
                } else {
                    holder0 = (ViewHolder0) convertView.getTag();
                }
                break;
            case GRID_VIEW_TYPE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_paper_answer_card_gridview, null);
                    holder1 = new ViewHolder1();
                    holder1.gvAnswerCard = (AnswerCarGridView) convertView.findViewById(R.id.gv_answer_sheet);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                break;
        }
        switch (type) {
            case STRING_TYPE:
                String questionTitleStr = (String) list.get(position);
                holder0.tvQuestionTile.setText(questionTitleStr);
                break;
            case GRID_VIEW_TYPE:
                List<AnswerCardFragment.Answer> answerStates = (List<AnswerCardFragment.Answer>) list.get(position);
                // A new AnswerSheetAdapter is built on every bind, so a reused grid never keeps
                // the previous row's answers.
                AnswerSheetAdapter answerSheetAdapter = new AnswerSheetAdapter(mContext, this.type);
                answerSheetAdapter.setData(answerStates);
                holder1.gvAnswerCard.setAdapter(answerSheetAdapter);
                holder1.gvAnswerCard.setOnItemClickListener(mListener);
                // Needs a title item directly before every grid item; a grid at position 0 would
                // have no previous item.
                holder1.gvAnswerCard.setTag(list.get(position - 1));//以上一项（题型标题）作为tag
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Returns 2, the count of view types, which covers the type values 0 and 1.
        return ITEM_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a String is handled as a grid row.
        return list.get(position) instanceof String ? 0 : 1;
    }

    private static class ViewHolder0 {
        TextView tvQuestionTile;
    }

    private static class ViewHolder1 {
        AnswerCarGridView gvAnswerCard;
    }

}
