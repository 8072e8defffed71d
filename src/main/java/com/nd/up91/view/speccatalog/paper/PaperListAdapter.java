/*
 * Renders one row per Paper, showing its title and an icon for the user's state. The state comes
 * from a status list kept parallel to the paper list by position. PaperList replaces both lists on
 * a new load and appends to both when paging, then reads each row's status back through the
 * ViewHolder tag.
 */
package com.nd.up91.view.speccatalog.paper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.core.util.L;
import com.nd.up91.core.view.SimpleListAdapter;
import com.nd.up91.data.model.paper.Paper;
import com.nd.up91.data.model.paper.PaperInfos;
import com.nd.up91.p3.R;
import com.nd.up91.ui.helper.ThemeManager;

import java.util.List;

public class PaperListAdapter extends SimpleListAdapter<Paper> {
    /**
     * PaperList requests pages of this length and uses it to compute page numbers; a total at or
     * below it never triggers the large-screen extra request.
     */
    public static final int PAGESIZE = 20;
    private final String TAG = PaperListAdapter.class.getSimpleName();

    private List<PaperInfos.UserStatus> userStatuses;
    private Context context;
    private Drawable icon_finish;
    private Drawable icon_doing;
    private final int mPaddingLeft = 10;
    private final int mPaddingTop = 14;
    private final int mPaddingRight = 10;
    private final int mPaddingBottom = 14;

    private List<Paper> papers;

    public PaperListAdapter(Context context, List<Paper> alists) {
        super(context, alists);
        this.papers = alists;
        this.context = context;
        int icDoing, icFinish;

        // The red theme gets the night icons and any other theme gets the day icons; the choice is
        // made once per adapter.
        if (ThemeManager.getCurrentThemeId() == R.style.EduThemeRed) {
            icDoing = R.drawable.ic_paper_doing_night;
        } else {
            icDoing = R.drawable.ic_paper_doing_day;
        }
        if (ThemeManager.getCurrentThemeId() == R.style.EduThemeRed) {
            icFinish = R.drawable.ic_paper_finish_night;
        } else {
            icFinish = R.drawable.ic_paper_finish_day;
        }

        this.icon_doing = getContext().getResources().getDrawable(icDoing);
        this.icon_finish = getContext().getResources().getDrawable(icFinish);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.paperinfo_list_item, null);
            holder.tvTitle = (TextView) (convertView.findViewById(R.id.tv_paper_info));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Paper paper = getItem(position);
        // A row whose status is missing, whether there is no list or the index is past its end,
        // returns without setting the title or icon.
        int userStatusSize = userStatuses == null ? 0 : userStatuses.size();
        if (userStatusSize > 0) {
            PaperInfos.UserStatus userStatus = null;
            try {
                userStatus = userStatuses.get(position);
            } catch (IndexOutOfBoundsException e) {
                L.e(TAG, e.toString());
                return convertView;
            }
            // Stored on the holder so PaperList.onItemClick can pass it to loadPaperDetails.
            holder.userStatus = userStatus;
        } else {
            return convertView;
        }
        holder.tvTitle.setText(paper.getTitle());

        switch (userStatuses.get(position).getStatus()) {
            case PaperInfos.USER_STATE_UNDONE:
                // UNDONE rows have no icon, so their left padding adds the icon width and the same
                // 10 px gap. With a 32 px icon, the text starts at 10+32+10 = 52 px, just as in
                // DOING and FINISH rows.
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.tvTitle.setPadding(
                        mPaddingLeft + icon_doing.getIntrinsicWidth() + 10,
                        mPaddingTop,
                        mPaddingRight,
                        mPaddingBottom);
                break;

            case PaperInfos.USER_STATE_DOING:
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                        icon_doing, null, null, null);
                holder.tvTitle.setPadding(mPaddingLeft, mPaddingTop,
                        mPaddingRight, mPaddingBottom);
                holder.tvTitle.setCompoundDrawablePadding(10);
                break;
            case PaperInfos.USER_STATE_FINISH:
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                        icon_finish, null, null, null);
                holder.tvTitle.setPadding(mPaddingLeft, mPaddingTop,
                        mPaddingRight, mPaddingBottom);
                holder.tvTitle.setCompoundDrawablePadding(10);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Cached on each row view through setTag; userStatus is refreshed on every bind that finds a
     * status.
     */
    public class ViewHolder {
        TextView tvTitle;
        PaperInfos.UserStatus userStatus;
    }

    protected void setUserstatuses(List<PaperInfos.UserStatus> userstatuses) {
        this.userStatuses = userstatuses;
    }

    /**
     * Appends a page's statuses after the existing ones so they line up with papers appended by
     * appendData; setUserstatuses must already have set a list.
     */
    protected void addUserstatuses(List<PaperInfos.UserStatus> userstatuses) {
        this.userStatuses.addAll(userstatuses);
    }

}
