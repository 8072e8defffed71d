/*
 * Supplies the numbered cells of the answer sheet, one per question, without holding a list of its
 * own. The count comes from the constructor's size. Each cell's label and marker come from its
 * position, with the marker drawable resolved through the policy's answer state and the current
 * theme.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.core.view.SimpleListAdapter;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.IPresentationPolicy;
import com.nd.up91.module.exercise.view.widget.CustomAnswerSheetItem;
import com.nd.up91.ui.helper.ThemeManager;

import java.util.ArrayList;

public class QuizSheetAdapter extends SimpleListAdapter<Integer> {

    /**
     * Replaces the size of the empty backing list, so getCount and getView depend on this value
     * alone.
     */
    private int mCount;
    private IPresentationPolicy mPolicy;
    /**
     * One instance is shared by every getView call.
     */
    private TypedValue mTypedValue = new TypedValue();

    public QuizSheetAdapter(Context context, IPresentationPolicy policy, int size) {
        super(context, new ArrayList<Integer>());
        this.mCount = size;
        this.mPolicy = policy;
    }

    @Override
    public Integer getItem(int position) {
        // Items are 1-based question numbers, so position 0 gives 1.
        return position + 1;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_quiz_num, null);
        }
        CustomAnswerSheetItem item = ((CustomAnswerSheetItem) convertView);
        item.setText(String.valueOf(position + 1));

        // 根据答题状态设置答题卡项的标记资源，无对应资源时清除
        int refId = mPolicy.getAnswerState(position).getResId();
        // A resource id of 0 means the state has no marker, so the suffix is cleared for a
        // recycled cell.
        if (refId != 0) {
            item.setSuffixResource(ThemeManager.getValueFromTheme(mTypedValue, refId).resourceId);
        } else {
            item.setSuffixResource(0);
        }
        return convertView;
    }

}
