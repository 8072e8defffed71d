/*
 * EditText whose setError gives an error icon with empty bounds its intrinsic size before passing
 * it on, because a drawable with empty bounds draws nothing. A null icon or one that already has
 * bounds is passed through unchanged; a 24×24 icon gets bounds 0, 0, 24, 24.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose error icon shows even when it is given without bounds.
 */
public class EditTextErrorFixed extends EditText {

    public EditTextErrorFixed(Context context) {
        super(context);
    }

    public EditTextErrorFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextErrorFixed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        if (icon != null && icon.getBounds().isEmpty()) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        super.setError(error, icon);
    }
}
