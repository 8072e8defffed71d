/*
 * Draws an answer-sheet cell: a 44dp square image view that paints its own text in the centre and
 * an optional suffix bitmap in the bottom-right corner. The paint, font colour and corner margin
 * are static and shared by all cells. Colour and margin are loaded from the current theme on the
 * first draw, or again whenever resetWidgetColor is called.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nd.up91.core.util.DensityUtil;
import com.nd.up91.module.exercise.R;
import com.nd.up91.ui.helper.ThemeManager;

public class CustomAnswerSheetItem extends ImageView {
	private static Paint gPaint = new Paint();
	static {
        gPaint.setAntiAlias(true);
        gPaint.setTextAlign(Paint.Align.CENTER);
	}
    
    private static int   gFontColor;
    private static float gTileMargin;
    private        float mFontSize;
    private Bitmap mImgSuffix;
    private String text;

    public CustomAnswerSheetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw runs so the text is painted over the image.
        setWillNotDraw(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomAnswerSheetItem);
        // The text size comes from itemTextSize, falling back to the h3 dimension.
        this.mFontSize = ta.getDimension(R.styleable.CustomAnswerSheetItem_itemTextSize, getResources().getDimension(R.dimen.h3));
        ta.recycle();
        int widthAndHeight = DensityUtil.from(context).dip2px(44);
        // These are AbsListView parameters, so the cell is sized for a list or grid parent.
        AbsListView.LayoutParams lparams = new AbsListView.LayoutParams(widthAndHeight, widthAndHeight);
        setLayoutParams(lparams);
    }

    public static void resetWidgetColor(Resources resources) {
    	int resId = ThemeManager.getValueFromTheme(R.attr.clr_answer_sheet_font).resourceId;
    	gFontColor = resources.getColor(resId);
    	gTileMargin = DensityUtil.from(resources.getDisplayMetrics().densityDpi).dip2px(0.5f);
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// A zero colour means it has not been loaded yet, so the first drawn cell reads it from
    	// the theme.
    	if(gFontColor == 0) resetWidgetColor(getResources());

    	gPaint.setColor(gFontColor);    	
    	gPaint.setTextSize(mFontSize);
    	
    	// paint the image at the right-bottom corner
    	if(mImgSuffix != null) {
    		// The bitmap is inset by the margin from the right and bottom edges.
    		canvas.drawBitmap(mImgSuffix, getWidth()  - mImgSuffix.getWidth()  - gTileMargin, 
    		         		  getHeight() - mImgSuffix.getHeight() - gTileMargin, gPaint);
    	}
    	
    	Paint.FontMetrics fm = gPaint.getFontMetrics();
    	// Shifts the baseline so the glyphs' vertical centre lines up with the view's. For
    	// example, with an ascent of -30 and a descent of 8, offsetY is 11.
    	float offsetY = - (fm.ascent + fm.descent) / 2;
    	canvas.drawText(text, (float)getWidth()/2,(float)getHeight()/2 + offsetY, gPaint);
    }

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// Only stores the string, which appears on the next draw.
		this.text = text;
	}

	public void setSuffixResource(int src) {
		// The previous bitmap is recycled before it is replaced, and a resource id of 0 clears the
		// suffix.
		if(mImgSuffix != null) mImgSuffix.recycle();
		if(src == 0) mImgSuffix = null;
		else         mImgSuffix = BitmapFactory.decodeResource(getResources(), src);
	}
}
