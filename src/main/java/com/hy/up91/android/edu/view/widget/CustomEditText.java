/*
 * A compound input row made of a label, an edit field and an icon, inflated from a layout and set
 * up from styled XML attributes. The constructor wires the child views first and then applies the
 * attributes. A text watcher can drop any characters that are not in a configured set. After each
 * edit, the icon is shown only while the text is non-empty and the field has focus. Focus changes
 * apply the same rule. Tapping the icon replaces the text with NO_SHOW_STR and hides the icon.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.up91.p3.R;

public class CustomEditText extends LinearLayout implements View.OnClickListener,
		View.OnFocusChangeListener {
	
	private static final String NO_SHOW_STR = "";

	private TextView mTvLabel;
	protected EditText mEtContent;
	private ImageView mIvIcon;

	public CustomEditText(Context context, AttributeSet attribute) {
		super(context, attribute);
		LayoutInflater.from(context).inflate(R.layout.custom_edit_text, this,
				true);
		initView();
		// initView must run before this, because applying the attributes writes to the child views
		// it looks up; the TypedArray is recycled once both apply steps have read it.
		TypedArray ta = context.obtainStyledAttributes(attribute,
				com.up591.android.R.styleable.CustomEditText);
		applyTypeArray(ta);
		ta.recycle();
	}

	private void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);
		mTvLabel = (TextView) findViewById(R.id.tv_cet_label);
		mEtContent = (EditText) findViewById(R.id.et_cet_edit);
		mIvIcon = (ImageView) findViewById(R.id.iv_cet_icon);
		mIvIcon.setOnClickListener(this);
		mEtContent.setOnFocusChangeListener(this);
	}

	public void setInputType(int type) {
		mEtContent.setInputType(type);
	}

	@Override
	public void onClick(View v) {
		mEtContent.setText(NO_SHOW_STR);
		mIvIcon.setVisibility(View.GONE);
	}

	private void applyTypeArray(TypedArray ta) {
		applyLabelType(ta);
		applyEditTextType(ta);
	}

	private void applyLabelType(TypedArray ta) {
		// The numbers passed to the TypedArray getters are attribute indices within the
		// CustomEditText styleable.
		Drawable drawable = ta.getDrawable(22);
		setImageResource(drawable);
		mTvLabel.setText(ta.getText(16));
		float labelSize = ta
				.getFloat(19, -1);
		// The default of -1 means an absent attribute leaves the layout's text size untouched;
		// values are applied as sp.
		if (labelSize > 0) {
			mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
		}
		mTvLabel.setTextColor(ta.getColor(
				21, Color.CYAN));
	}

	private void applyEditTextType(TypedArray ta) {
		mEtContent.setHint(ta.getText(17));
		mEtContent.setHintTextColor(ta.getColor(
				20, Color.CYAN));
		if (ta.getBoolean(24, false)) {
			mEtContent.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		float contentSize = ta.getFloat(
				18, -1);
		if (contentSize > 0) {
			mEtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
		}
		// Characters allowed in the input; anything else is stripped
		final String digits = ta.getString(25);
		// Only afterTextChanged does any work; the other two callbacks are empty.
		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (digits != null) {
					StringBuffer sb = new StringBuffer();
					// Keeps only the characters found in digits, in order. For example, with
					// digits "0123456789", typing "12a" gives "12".
					for (int i = 0; i < str.length(); i++) {
						if (digits.indexOf(str.charAt(i)) >= 0) {
							sb.append(str.charAt(i));
						}
					}

					// setText calls this watcher again, but the filtered text then has no
					// disallowed characters, so the lengths match and the loop ends after one
					// extra pass. setText moves the cursor, so setSelection puts it back at the
					// end.
					if (sb.length() < str.length()) {
						mEtContent.setText(sb.toString());
						mEtContent.setSelection(sb.length());
					}
					onEditTextLengthChange(sb.length());
				} else {
					onEditTextLengthChange(str.length());
				}
			}
		});
	}
	
	private void setImageResource(Drawable drawable) {
		mTvLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mTvLabel.setCompoundDrawablePadding(10);
	}

	private void onEditTextLengthChange(final int length) {
		// Both conditions are required, so an unfocused field never shows the icon even if it has
		// text.
		mIvIcon.setVisibility(length > 0 && mEtContent.hasFocus() ? View.VISIBLE : View.GONE);
	}
	
	public EditText getEditText() {
		return mEtContent;
	}

	public String getContentText() {
		return mEtContent.getText().toString();
	}

	public void setEditTextTag(int code) {
		if (null == mEtContent) {
			Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
		}
		else {
			mEtContent.setTag(code);
		}
	}
	
	public String getEditTextInput() {
		String editTextInput = NO_SHOW_STR;
		if (null == mEtContent) {
			Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
		}
		else {
			editTextInput = mEtContent.getText().toString();
		}
		return editTextInput;
	}
	
	/**
	 * This replaces the widget's own focus handler, so after the call, focus changes no longer
	 * show or hide the icon.
	 */
	public void setEditTextFocusChangedListener(View.OnFocusChangeListener onFocusChangeListener) {
		if (null == mEtContent) {
			Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
		}
		else {
			mEtContent.setOnFocusChangeListener(onFocusChangeListener);
		}
	}

	public void setError(CharSequence error, boolean flag) {
		// The toast uses the application context rather than this view's context; when flag is
		// true, focus moves back to the field.
		Toast.makeText(AppContextUtil.getContext(), error.toString(), Toast.LENGTH_SHORT).show();
		if (flag) {
			mEtContent.requestFocus();
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if(!hasFocus){
			mIvIcon.setVisibility(View.GONE);
		}else{
			onEditTextLengthChange(mEtContent.getText().toString().length());
		}
	}
}
