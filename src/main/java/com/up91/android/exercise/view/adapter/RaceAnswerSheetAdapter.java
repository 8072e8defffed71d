/*
 * Drives an answer sheet list that mixes two kinds of row from one List<Object>. String entries
 * become section title rows; any other entry is cast to a list of AnswerCardFragment.Answer and
 * shown as a grid. Each grid row gets a fresh AnswerSheetAdapter built with the exercise type and
 * the shared click listener. getItemViewType picks the kind with instanceof, so the element order
 * of the list decides the layout.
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

public class RaceAnswerSheetAdapter extends BaseAdapter {
    public static final int STRING_TYPE = 0;
    public static final int GRID_VIEW_TYPE = 1;
    private static final int ITEM_TYPE = 2;
    private Context mContext;
    private ExerciseType type;
    private List<Object> list;
    private AdapterView.OnItemClickListener mListener; //gridview点击的回调


    public RaceAnswerSheetAdapter(Context context, ExerciseType type,List<Object> data, AdapterView.OnItemClickListener listener) {
        this.mContext = context;
        this.type = type;
        this.list = data;
        this.mListener = listener;
    }

    /**
     * Null or empty input is ignored and the current rows stay. Otherwise the contents are
     * replaced inside the existing list, which may be the list given to the constructor. It does
     * not call notifyDataSetChanged.
     */
    public void setData(List<Object> data){
        if(data!=null && data.size()>0){
            if(list!=null){
                list.clear();
            }else {
                list = new ArrayList<>();
            }
            list.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids come from each element's hashCode, so equal titles or equal answer lists share
        // an id.
        return list.get(i).hashCode();
    }

    @Override
    public View getView(int position, View mView, ViewGroup mViewgroup) {
        ViewHolder0 mHolder0 = null;
        ViewHolder1 mHolder1 = null;
        // This local holds the row kind and shadows the field holding the exercise type, which is
        // read as this.type below.
        int type = getItemViewType(position);
        if (mView == null) {
            if (type == STRING_TYPE) {
                mView = LayoutInflater.from(mContext).inflate(R.layout.view_display_note_title, null);
                mHolder0=new ViewHolder0();
                mHolder0.tvQuestionTile = (TextView) mView.findViewById(R.id.tv_note_title);
                mView.setTag(mHolder0);
            } else {
                mView = LayoutInflater.from(mContext).inflate(R.layout.list_paper_answer_card_gridview, null);
                mHolder1 = new ViewHolder1();
                mHolder1.gvAnswerCard = (AnswerCarGridView) mView.findViewById(R.id.gv_answer_sheet);
                mView.setTag(mHolder1);
            }
        }else{
            if (type == STRING_TYPE) {
                mHolder0= (ViewHolder0) mView.getTag();
            }else if (GRID_VIEW_TYPE == type) {
                mHolder1 = (ViewHolder1) mView.getTag();
            }
        }

        if (type == STRING_TYPE) {
            String questionTitleStr = (String) list.get(position);
            mHolder0.tvQuestionTile.setText(questionTitleStr);
        } else if (GRID_VIEW_TYPE == type) {
            // The grid adapter is rebuilt on every bind rather than cached in the holder.
            List <AnswerCardFragment.Answer> answerStates= (List<AnswerCardFragment.Answer>) list.get(position);
            AnswerSheetAdapter answerSheetAdapter = new AnswerSheetAdapter(mContext, this.type);
            answerSheetAdapter.setData(answerStates);
            mHolder1.gvAnswerCard.setAdapter(answerSheetAdapter);
            mHolder1.gvAnswerCard.setOnItemClickListener(mListener);
        }
        return mView;
    }

    /**
     * Two view types make ListView recycle title and grid rows separately, so a recycled view's
     * tag matches the holder class cast above.
     */
    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE;
    }

    // 根据position的来决定多布局
    @Override
    public int getItemViewType(int position) {
        return list.get(position) instanceof String ? STRING_TYPE : GRID_VIEW_TYPE;
    }
    /**
     * 试题标题的ViewHolder
     */
    private static class ViewHolder0 {
        TextView tvQuestionTile;
    }

    /**
     * 答题卡GridView的ViewHolder
     */
    private static class ViewHolder1 {
        AnswerCarGridView gvAnswerCard;
    }
}
