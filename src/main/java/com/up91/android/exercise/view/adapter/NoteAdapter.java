/*
 * Feeds a ListView from one mixed list where String elements are section titles and Note elements
 * are notes. Each element's runtime class picks the row layout and holder type. Tapping a note's
 * like counter passes that note to an IZanNote callback if one is set. Declaring two view types
 * lets ListView recycle a row only into a position of the same type, so the tag casts in getView
 * match.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.TimeFormat;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.Note;

import java.util.List;

public class NoteAdapter extends BaseAdapter {

    public static final int STRING_TYPE = 0;
    public static final int NOTE_TYPE = 1;
    /**
     * Held by reference, so the caller's later edits show up once the adapter is told the data
     * changed.
     */
    private List<Object> notes = null;
    private Context context;
    /**
     * The number of view types, matching the two type constants 0 and 1.
     */
    private static final int ITEM_TYPE = 2;
    private IZanNote iZanNote;


    public NoteAdapter(Context context, List<Object> list) {
        super();
        this.context = context;
        this.notes = list;
    }

    public  void setIZanNote(IZanNote iZanNote){
        this.iZanNote = iZanNote;
    }


    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position gets the same id, the hash code of the whole list.
        return notes.hashCode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder0 holder0 = null;
        final Note note ;
        ViewHolder1 holder1 = null;
        // Because recycling keeps to view types, a convertView here always came from the same
        // layout as itemType.
        int itemType = getItemViewType(position);
        if (convertView == null) {
            if (itemType == STRING_TYPE) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_display_note_title, null);
                holder0 = new ViewHolder0();
                holder0.tvNoteTile = (TextView) convertView.findViewById(R.id.tv_note_title);
                convertView.setTag(holder0);
            } else if (NOTE_TYPE == itemType) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_other_note_item, null);
                holder1 = new ViewHolder1();

                holder1.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder1.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder1.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder1.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                holder1.tvZan = (TextView) convertView.findViewById(R.id.tv_zan);

                convertView.setTag(holder1);

            }
        } else {
            if (itemType == STRING_TYPE) {
                holder0 = (ViewHolder0) convertView.getTag();
            } else if (NOTE_TYPE == itemType) {
                holder1 = (ViewHolder1) convertView.getTag();
            }
        }


        if (itemType == STRING_TYPE) {
            String noteTitleStr = (String) notes.get(position);
            holder0.tvNoteTile.setText(noteTitleStr);
        } else if (NOTE_TYPE == itemType) {
            note = (Note) notes.get(position);
            holder1.tvName.setText(note.getNickName());
            holder1.tvContent.setText(note.getContent());
            holder1.tvZan.setText(String.valueOf(note.getDigCount()));
            //设置时间
            holder1.tvDate.setText(TimeFormat.format(note.getCreateTimeDate().getTime()));
            // The tag on the like view carries the note author's user id.
            holder1.tvZan.setTag(note.getUserId());

            // A note the user has already liked gets the clicked background with white text, and
            // otherwise the normal background with blue text.
            if (note.isHasUserDigg()) {
                holder1.tvZan.setBackgroundResource(R.drawable.ic_note_zan_click);
                holder1.tvZan.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder1.tvZan.setTextColor(context.getResources().getColor(R.color.exercise_blue));
                holder1.tvZan.setBackgroundResource(R.drawable.ic_note_zan_normal);
            }
            // A new listener is set on every bind, so a recycled row reports the note now shown in
            // it. iZanNote is read at click time, so a callback set after binding still gets the
            // click.
            holder1.tvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iZanNote != null) {
                        iZanNote.zan(note);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE;
    }


    @Override
    public int getItemViewType(int position) {
        // String gives 0, Note gives 1, and any other element gives -1.
        return notes.get(position) instanceof String ? STRING_TYPE : notes.get(position) instanceof Note ? NOTE_TYPE : -1;
    }


    private static class ViewHolder0 {
        TextView tvNoteTile;
    }

    private static class ViewHolder1 {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvDate;
        TextView tvContent;
        TextView tvZan;
    }


    /**
     * Receives the note whose like counter was tapped.
     */
    public  interface IZanNote{
        void zan(Note note);
    }

}
