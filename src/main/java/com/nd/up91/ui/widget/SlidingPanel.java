/*
 * Shows or hides one content child next to a handle child, and the open state is nothing but the
 * content's visibility. The constructor reads position, duration, child ids and handle drawables,
 * and lays children out vertically for TOP or BOTTOM and horizontally otherwise. onFinishInflate
 * then finds both children, so setOpen, isOpen and setContentSize work only after inflation.
 * setOpen slides the content from or toward the panel's side, switches its visibility at once,
 * swaps the handle background and tells the listener.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.nd.up91.ui.R;

/**
 * A panel made of a handle and a content child (named by the mhandle and mcontent attributes)
 * that slides its content open and closed from one side: position top, bottom, left or right.
 * A click on the handle toggles it.
 * @attr ref R.styleable#SlidingPanel
 */
public class SlidingPanel extends LinearLayout {

    public interface OnPanelListener {
        void onPanelClosed(SlidingPanel panel);

        void onPanelOpened(SlidingPanel panel);
    }

    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    /**
     * Any value besides TOP or BOTTOM gives a horizontal layout, and unless it is LEFT the content
     * slides toward positive x.
     */
    private final int mPosition;
    private final int mHandleId;
    private final int mContentId;
    /**
     * Slide length in milliseconds, 750 when unset; zero or less turns the slide off, and setOpen
     * then just switches visibility.
     */
    private final int mDuration;
    private final Drawable mOpenedHandle;
    private final Drawable mClosedHandle;

    private View mHandle;
    private View mContent;
    private OnPanelListener mOnPanelListener;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel);
        mDuration = t.getInteger(R.styleable.SlidingPanel_animationDuration, 750);
        mPosition = t.getInteger(R.styleable.SlidingPanel_position, BOTTOM);
        mHandleId = t.getResourceId(R.styleable.SlidingPanel_mhandle, 0);
        mContentId = t.getResourceId(R.styleable.SlidingPanel_mcontent, 0);
        mOpenedHandle = t.getDrawable(R.styleable.SlidingPanel_openedHandle);
        mClosedHandle = t.getDrawable(R.styleable.SlidingPanel_closedHandle);
        t.recycle();
        setOrientation(mPosition == TOP || mPosition == BOTTOM ? VERTICAL : HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = findViewById(mHandleId);
        mContent = findViewById(mContentId);
        // A missing or wrong id fails inflation here instead of later in isOpen or updateHandle.
        if (mHandle == null || mContent == null) {
            throw new IllegalArgumentException("SlidingPanel needs its mhandle and mcontent children.");
        }
        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!isOpen(), true);
            }
        });
        updateHandle();
    }

    public void setOnPanelListener(OnPanelListener listener) {
        mOnPanelListener = listener;
    }

    public View getHandle() {
        return mHandle;
    }

    public View getContent() {
        return mContent;
    }

    public boolean isOpen() {
        // INVISIBLE counts as closed as well as GONE; setOpen itself only uses VISIBLE and GONE.
        return mContent.getVisibility() == VISIBLE;
    }

    /**
     * Opens or closes the panel; returns false when it already was so.
     */
    public boolean setOpen(final boolean open, boolean animate) {
        // No change means no animation, no handle update and no listener call.
        if (open == isOpen()) {
            return false;
        }
        if (animate && mDuration > 0) {
            boolean vertical = getOrientation() == VERTICAL;
            // Offsets are in units of the content's own size. For BOTTOM, opening runs from 1 to
            // 0, so the content rises from one height below into place, and closing runs from 0 to
            // 1. For TOP or LEFT the sign is -1, so the content comes from and goes toward the top
            // or left edge.
            int sign = mPosition == TOP || mPosition == LEFT ? -1 : 1;
            float from = open ? sign : 0;
            float to = open ? 0 : sign;
            TranslateAnimation slide = vertical
                    ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to)
                    : new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            slide.setDuration(mDuration);
            mContent.startAnimation(slide);
        }
        // Visibility changes as soon as the slide starts, so isOpen and the listener see the new
        // state before the slide ends.
        mContent.setVisibility(open ? VISIBLE : GONE);
        updateHandle();
        if (mOnPanelListener != null) {
            if (open) {
                mOnPanelListener.onPanelOpened(this);
            } else {
                mOnPanelListener.onPanelClosed(this);
            }
        }
        return true;
    }

    /**
     * Sets the content's height (top and bottom panels) or width (left and right) in dp.
     */
    public void setContentSize(float dp) {
        // Rounds dp to the nearest pixel: 10.3 dp at density 2 gives 20.6 + 0.5 = 21.1, which the
        // cast turns into 21.
        int px = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        if (getOrientation() == VERTICAL) {
            lp.height = px;
        } else {
            lp.width = px;
        }
        mContent.setLayoutParams(lp);
    }

    private void updateHandle() {
        // A missing drawable for the new state leaves the handle's current background in place.
        Drawable handle = isOpen() ? mOpenedHandle : mClosedHandle;
        if (handle != null) {
            mHandle.setBackgroundDrawable(handle);
        }
    }
}
