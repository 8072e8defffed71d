/*
 * Mirrors its own touch state onto its children: while a finger is down or moving, every child
 * shows as pressed, and any other action clears the pressed state. Children change only while this
 * layout is enabled.
 */
package com.nd.up91.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ViewTouchPassLayer extends LinearLayout {

	public ViewTouchPassLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			doDownAction(true);
			break;
		default:
			doDownAction(false);
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
	private void doDownAction(boolean flag){
		int number = getChildCount();
		if(isEnabled()) {
			for (int i = 0; i < number; i++) {
				View view = getChildAt(i);
				view.setPressed(flag);
			}
		}
	}
}
