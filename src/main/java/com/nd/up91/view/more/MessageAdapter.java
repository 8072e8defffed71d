/*
 * Backs a RecyclerView of messages from a list handed in through setData; each row shows the
 * content, the creation time and a dot while the message is unread. Clicks are not handled here: a
 * tapped row posts its bound Message on the event bus under EVENT_CLICK, and whoever subscribes to
 * that name reacts.
 */
package com.nd.up91.view.more;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.up91.core.view.inject.ViewInjectUtils;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.model.Message;
import com.nd.up91.p3.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * Event name that receivers subscribe to; MessageFragment listens for it.
     */
    public static final String EVENT_CLICK = "eOnClickMessageListItem";
    private List<Message> data;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The size guard skips binding when the list has shrunk or been cleared since the count
        // was taken, leaving the row as it was.
        if (null != data && data.size() > i){
            viewHolder.populateView(data.get(i));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(View.inflate(viewGroup.getContext(), R.layout.list_item_message, null));
    }

    /**
     * The list is held by reference. Callers must call notifyDataSetChanged afterwards, as
     * updateData in MessageFragment does.
     */
    public void setData(List<Message> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return null != data ? data.size() : 0;
    }

    /**
     * Positions at or past the end return null instead of throwing.
     */
    public Message getItem(int position){
        return null != data && data.size() > position ? data.get(position) : null;
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private View root;

        @Inject(id = R.id.tv_message_item_content)
        TextView content;
        @Inject(id = R.id.tv_message_item_time)
        TextView time;
        @Inject(id = R.id.iv_message_item_point)
        View point;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            root.setOnClickListener(this);
            ViewInjectUtils.inject(itemView, this);
        }

        public void populateView(Message message){
            // The tag carries the message to onClick, because the listener is set once in the
            // constructor while the bound message changes as rows are recycled.
            root.setTag(message);
            content.setText(message.getContentSpanned());
            time.setText(message.getCreateTime());
            point.setVisibility(message.isHasRead() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // A row clicked before it was ever bound has no tag and posts nothing.
            if (null != tag){
                EventBus.postEvent(MessageAdapter.EVENT_CLICK, tag);
            }
        }

    }
}
