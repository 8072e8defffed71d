/*
 * Shows each given string as a row of the platform's single-choice list layout, with a radio mark
 * that follows the list's checked item.
 */
package com.nd.up91.view.speccatalog.paper;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 筛选条件的单选列表项：第 0 项为“全部”
 */
public class PaperFilterListAdapter extends ArrayAdapter<String> {

    public PaperFilterListAdapter(Context context, ArrayList<String> values) {
        super(context, android.R.layout.simple_list_item_single_choice, values);
    }
}
