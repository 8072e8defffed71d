/*
 * Shows the same mixed list of String titles and Note objects in a RecyclerView, choosing a title
 * or note holder from each element's class. Note holders set their click listeners once, when
 * created. When clicked they look the note up by the holder's current position. Clicks on the like
 * view go to the optional IZanNote, and clicks anywhere else on the row go to the
 * OnItemClickCallBack given to the constructor, along with the position.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.TimeFormat;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.Note;

import java.util.List;

public class NoteRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> notes = null;
    private Context mContext;
    public static final int STRING_TYPE = 0;
    public static final int NOTE_TYPE = 1;
    private LayoutInflater mLayoutInflater;
    private OnItemClickCallBack itemClickCallBack;
    private NoteAdapter.IZanNote iZanNote;


    public void setiZanNote(NoteAdapter.IZanNote iZanNote) {
        this.iZanNote = iZanNote;
    }

    public NoteRecyclerViewAdapter(Context context, List<Object> list, OnItemClickCallBack itemClickCallBack) {
        super();
        mContext = context;
        notes = list;
        // Created once and reused for every holder this adapter inflates.
        mLayoutInflater = LayoutInflater.from(mContext);
        this.itemClickCallBack = itemClickCallBack;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType values come from getItemViewType, 0 for titles and 1 for notes.
        switch (viewType) {
            case STRING_TYPE:
                // Inflating with the parent and false gives the row the parent's layout params
                // without attaching it, as RecyclerView needs.
                holder = new ViewHolder0(mLayoutInflater.inflate(R.layout.view_display_note_title, parent, false));
                break;
            case NOTE_TYPE:
                holder = new ViewHolder1(mLayoutInflater.inflate(R.layout.layout_other_note_item, parent, false));
                break;
        }
        return holder;

    }

    //根据数据的类型来设置不同的customView
    @Override
    public int getItemViewType(int position) {
        return notes.get(position) instanceof String ? STRING_TYPE : notes.get(position) instanceof Note ? NOTE_TYPE : -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class, which onCreateViewHolder chose from this position's
        // element type.
        if (holder instanceof ViewHolder0) {
            ViewHolder0 holder0 = (ViewHolder0) holder;
            String noteTitleStr = (String) notes.get(position);
            holder0.tvNoteTile.setText(noteTitleStr);
        } else if (holder instanceof ViewHolder1) {
            ViewHolder1 holder1 = (ViewHolder1) holder;
            Note note = (Note) notes.get(position);

            holder1.tvName.setText(note.getNickName());
            holder1.tvContent.setText(note.getContent());
            holder1.tvZan.setText(String.valueOf(note.getDigCount()));
            //设置时间
            holder1.tvDate.setText(TimeFormat.format(note.getCreateTimeDate().getTime()));
            // The tag on the like view carries the note author's user id.
            holder1.tvZan.setTag(note.getUserId());
            // A liked note gets the clicked background with white text, and otherwise the normal
            // background with blue text.
            if (note.isHasUserDigg()) {
                holder1.tvZan.setBackgroundResource(R.drawable.ic_note_zan_click);
                holder1.tvZan.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder1.tvZan.setTextColor(mContext.getResources().getColor(R.color.exercise_blue));
                holder1.tvZan.setBackgroundResource(R.drawable.ic_note_zan_normal);
            }

        }
    }


    @Override
    public int getItemCount() {
        return notes.size();
    }


    private class ViewHolder0 extends RecyclerView.ViewHolder {
        private TextView tvNoteTile;

        public ViewHolder0(View itemView) {
            super(itemView);
            tvNoteTile = (TextView) itemView.findViewById(R.id.tv_note_title);
        }
    }


    private class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvDate;
        private TextView tvContent;
        private TextView tvZan;

        public ViewHolder1(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvZan = (TextView) itemView.findViewById(R.id.tv_zan);
            // Set once per holder, and onClick resolves the data at click time, so a holder reused
            // for another row reports that row.
            tvZan.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The like view handles its own click, so a tap on it goes to the like callback and
            // not to the row click.
            if (R.id.tv_zan == v.getId()) {
                if (iZanNote != null) {
                    iZanNote.zan((Note) notes.get(getPosition()));
                }
            }else{
                itemClickCallBack.onItemClick(getPosition());
            }
        }
    }


    /**
     * Receives the adapter position of a tapped row when the tap is not on the like view.
     */
    public interface OnItemClickCallBack {
        void onItemClick(int position);
    }

}
