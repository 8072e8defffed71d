package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures to the full height of its cells, for the answer card's groups inside a
 * list.
 */
public class AnswerCarGridView extends GridView {

    public AnswerCarGridView(Context context) {
        super(context);
    }

    public AnswerCarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
