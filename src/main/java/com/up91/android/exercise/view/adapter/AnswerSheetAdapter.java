/*
 * Supplies the cells of an answer sheet, one per entry in the answer list, each showing a 1-based
 * question number on a background chosen from the answer state and the exercise type. The exercise
 * type is fixed at construction, while the list arrives later through setData, so the count stays
 * zero until then. The background drawable's level then marks the current question with level 1
 * and every other cell with level 0.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.AnswerCardFragment;

import java.util.List;

public class AnswerSheetAdapter extends BaseAdapter {

    private Context mContext;
    private ExerciseType type;
    private List<AnswerCardFragment.Answer> list;

    public AnswerSheetAdapter(Context context, ExerciseType type){
        this.mContext = context;
        this.type = type;
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null list is allowed and makes getCount
     * return 0.
     */
    public void setData(List<AnswerCardFragment.Answer> answerStates) {
        this.list = answerStates;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public AnswerCardFragment.Answer getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.view_answer_sheet, null);
            holder.mTvSubject=(TextView) convertView.findViewById(R.id.tv_subject);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        AnswerCardFragment.Answer answer = getItem(position);
        // num is zero-based, so an answer with num 0 is labelled "1".
        holder.mTvSubject.setText(String.valueOf(answer.num+1));  //设置item中显示的数字

        // A missing state counts as NONE, so it is drawn red in the explain modes and grey
        // otherwise.
        AnswerState state = answer.state == null ? AnswerState.NONE : answer.state;
        // In the two explain types only RIGHT is green and every other state, NONE included, is
        // red; in other types only NONE is grey and any answered state is blue.
        if(type == ExerciseType.RACE_WRONG_EXPLAIN || type == ExerciseType.RACE_ALL_EXPLAIN){
            switch (state){
                case RIGHT:
                    holder.mTvSubject.setBackgroundResource(R.drawable.bg_green);
                    break;
                default:
                    holder.mTvSubject.setBackgroundResource(R.drawable.bg_red);
                    break;
            }
        }else{
            switch (state){
                case NONE:
                    holder.mTvSubject.setBackgroundResource(R.drawable.bg_grey);
                    break;
                default:
                    holder.mTvSubject.setBackgroundResource(R.drawable.bg_blue_normal);
                    break;
            }
        }

        // The level is set after setBackgroundResource because that call installs the drawable
        // whose level is changed here; recycled cells also need level 0 written back explicitly.
        if(answer.isCur) {
            holder.mTvSubject.getBackground().setLevel(1);
        } else {
            holder.mTvSubject.getBackground().setLevel(0);
        }
        return convertView;
    }

    /**
     * Caches the number TextView so recycled cells skip findViewById.
     */
    static class ViewHolder{
        TextView mTvSubject;
    }
}
