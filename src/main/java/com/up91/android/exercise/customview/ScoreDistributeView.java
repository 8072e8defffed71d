/*
 * Combines a CoreView bar with a marker icon placed over one of its five parts. XML attributes
 * supply the icon and colours. setData hands the counts and colours to the bar, then recomputes
 * the part widths with the bar's formula and sets the marker's left margin.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.up91.android.exercise.R;
import com.up91.android.exercise.util.CommonUtils;

public class ScoreDistributeView extends LinearLayout{
    private int colorSection1;
    private int colorSection2;
    private int colorSection3;
    private int colorSection4;
    private int colorSection5;


    private int colorLine;
    private ImageView position;
    private CoreView coreView;
    private Context mContext;
    private int minWidth;

    public ScoreDistributeView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    /**
     * Only these constructors read colours and the icon from XML; with the one-argument
     * constructor every colour stays 0 and no icon is set.
     */
    public ScoreDistributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreDistributeView);
        if (typedArray != null) {
            setParams(typedArray);
        }
    }

    public ScoreDistributeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreDistributeView);
        if (typedArray != null) {
            setParams(typedArray);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_score_distribute,this, true);
        coreView = (CoreView) findViewById(R.id.core_view);
        position = (ImageView) findViewById(R.id.position);
        // Same 18 dp minimum as CoreView, so the widths here match the drawn parts.
        minWidth = CommonUtils.convertDpToPx(mContext, 18);

    }





    private void setParams(TypedArray typedArray) {
        position.setImageDrawable(typedArray.getDrawable(R.styleable.ScoreDistributeView_position_icon));

        colorSection1 = typedArray.getColor(R.styleable.ScoreDistributeView_first_section_color,Color.GREEN);
        colorSection2 = typedArray.getColor(R.styleable.ScoreDistributeView_second_section_color, Color.CYAN);
        colorSection3 = typedArray.getColor(R.styleable.ScoreDistributeView_third_section_color,Color.BLUE);
        colorSection4 = typedArray.getColor(R.styleable.ScoreDistributeView_fourth_section_color,Color.YELLOW);
        colorSection5 = typedArray.getColor(R.styleable.ScoreDistributeView_fifth_section_color,Color.RED);
        colorLine = typedArray.getColor(R.styleable.ScoreDistributeView_line_color, Color.GRAY);
        // Recycled after the last read; the array must not be used afterwards.
        typedArray.recycle();
    }

    public void setData(int total, int count1, int count2, int count3, int count4, ScoreDistributeView.ScoreDistribute scoreDistribute) {

        coreView.setColor(colorSection1, colorSection2, colorSection3, colorSection4, colorSection5, colorLine);
        coreView.setData(total, count1, count2, count3, count4);
        coreView.invalidate();

        // Uses this view's width, so it should run after layout; before layout getWidth() is 0 and
        // newWidth is negative.
        int newWidth = getWidth() - (minWidth * 5);
        int width1 = (int) ((float) count1 / total * newWidth) + minWidth;
        if (count1==0){
            width1 = minWidth;
        }
        int width2 = (int) ((float) count2 / total * newWidth) + minWidth;
        if (count2==0){
            width2 = CommonUtils.convertDpToPx(mContext, 18);
        }
        int width3 = (int) ((float) count3 / total * newWidth) + minWidth;
        if (count3==0){
            width3 = CommonUtils.convertDpToPx(mContext, 18);
        }
        int width4 = (int) ((float) count4 / total * newWidth) + minWidth;
        if (count4==0){
            width4 = minWidth;
        }
        // The fifth width takes whatever remains of the view width, absorbing truncation from the
        // first four.
        int width5 = getWidth() - width1 - width2 - width3 - width4;

        // The cast requires the marker's parent in widget_score_distribute to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) position.getLayoutParams();
        int margin = 0;
        // The marker sits 67% of the way into the chosen part. Example with widths 200, 273, 127,
        // 346 and 54: SCORE_80 gives 200 + 273 + 127 * 0.67 = 558 px.
        switch (scoreDistribute) {
            case SCORE_40:
                margin = (int) (width1 * 0.67);
                break;
            case SCORE_60:
                margin = (int) (width1 + width2 * 0.67);
                break;
            case SCORE_80:
                margin = (int) (width1 + width2 + width3 * 0.67);
                break;
            case SCORE_100:
                margin = (int) (width1 + width2 + width3 + width4 * 0.67);
                break;
            case SCORE_PERFECT:
                margin = (int) (width1 + width2 + width3 + width4 + width5 * 0.67);
                break;
        }
        // Top and right margins are reset to 0; only the left offset and the fixed bottom value
        // are applied.
        params.setMargins(margin, 0, 0, CommonUtils.convertDpToPx(getContext(), -6));
        position.setLayoutParams(params);

    }

    /**
     * Names the bar part the marker points into, from the first part to the fifth.
     */
    public enum ScoreDistribute {
        SCORE_40, SCORE_60, SCORE_80, SCORE_100, SCORE_PERFECT
    }
}
