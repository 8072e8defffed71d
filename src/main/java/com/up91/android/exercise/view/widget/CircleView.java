/*
 * Draws one filled circle centred in the view, with its colour and diameter chosen by a type code.
 * Every constructor builds the paint, then passes either the XML type attribute or DEFAULT_TYPE to
 * setColor. setColor updates the shared paint and circleWidth and requests a redraw, and onDraw
 * only reads that state.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.up91.android.exercise.R;
import com.up91.android.exercise.util.CommonUtils;

/**
 * 圆圈(提供四种颜色)
 * 
 */
public class CircleView extends View {

	/** 灰色 (无数据)*/
	public static final int GRAY_TYPE = 0x0000;
	/** 红色*/
	public static final int RED_TYPE = 0x0001;
	/** 黄色*/
	public static final int YELLOW_TYPE = 0x0002;
	/** 绿色*/
	public static final int GREEN_TYPE = 0x0003;
	/** 默认的圆圈*/
	public static final int DEFAULT_TYPE = 0x0004;
	/** 圆圈*/
	private int circleWidth;
	private Paint paint;
	private Context mContext;

	public CircleView(Context context) {
		super(context);
		this.mContext = context;
		getView(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		getView(context, attrs);
	}

	public CircleView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.mContext = context;
		getView(context, attr);
	}

	/**
	 * Called from every constructor, so paint exists before setColor uses it. Without attributes,
	 * the type falls back to DEFAULT_TYPE.
	 */
	private void getView(Context context, AttributeSet attr) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		if(attr!=null){
		TypedArray array = context.obtainStyledAttributes(attr,
				R.styleable.CircleView);
		circleWidth = array.getDimensionPixelSize(
				R.styleable.CircleView_circleWidth,
				CommonUtils.convertDpToPx(mContext, 4));
		setColor(array.getInteger(R.styleable.CircleView_circle_color_type,
				DEFAULT_TYPE));
		array.recycle();
		}else{
			circleWidth = CommonUtils.convertDpToPx(mContext, 4);
			setColor(DEFAULT_TYPE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// circleWidth is the diameter, so it is halved for the radius: 8dp at density 2 is 16px,
		// giving a radius of 8px.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleWidth / 2,
				paint);
	}

	/**
	 * 选择类型
	 * 
	 * @param type
	 *            提供颜色和样式{CircleView.GRAY_TYPE、CircleView.RED_TYPE、CircleView.GREEN_TYPE、
	 *            CircleView.YELLOW_TYPE、CircleView.DEFAULT_TYPE}
	 */
	public void setColor(int type) {
		// Each branch also sets circleWidth, so the type decides the size: 8dp for the four
		// coloured types, and 4dp for DEFAULT_TYPE or any unknown value that falls to default.
		switch (type) {
		case GRAY_TYPE:
			circleWidth = CommonUtils.convertDpToPx(mContext, 8);
			paint.setColor(mContext.getResources().getColor(R.color.un_defined_bg));
			break;
		case RED_TYPE:
			circleWidth = CommonUtils.convertDpToPx(mContext, 8);
			paint.setColor(mContext.getResources().getColor(R.color.no_master));
			break;
		case YELLOW_TYPE:
			circleWidth = CommonUtils.convertDpToPx(mContext, 8);
			paint.setColor(mContext.getResources().getColor(R.color.stay_intensify));
			break;
		case GREEN_TYPE:
			circleWidth = CommonUtils.convertDpToPx(mContext, 8);
			paint.setColor(mContext.getResources().getColor(R.color.has_master));
			break;

		default:
			circleWidth = CommonUtils.convertDpToPx(mContext, 4);
			paint.setColor(mContext.getResources().getColor(R.color.question_type_bg));
			break;
		}
		// Redraws with the new colour and size, which matters when the type changes after the view
		// is shown.
		invalidate();
	}

}
