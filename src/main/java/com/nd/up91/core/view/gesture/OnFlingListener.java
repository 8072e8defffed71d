package com.nd.up91.core.view.gesture;

import android.view.MotionEvent;

/**
 * Receives the fling gestures made on a SweetActivity's window.
 */
public interface OnFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
