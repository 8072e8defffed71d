/*
 * Edit field that caps its text at 140 characters and shows the count as "n/140" in a TextView
 * found under its parent by the id in the changeHandle attribute. It listens to its own text
 * changes and looks the counter up on a change once it has a parent, stopping when the counter is
 * found. Until a counter is found, neither the cap nor the count applies.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.ui.R;

/**
 * 限定字数的EditText
 * 例如：发问题的editText
 * 注意：字数显示控件由changeHandle属性指定其id，在父布局中查找
 * @attr ref R.styleable#EditAreaText
 */
public class EditAreaText extends EditText implements TextWatcher{
	private static int DEFAULT_LENGTH = 140;
	private static final String TAG_INPUT_NUMBER_SHOW = "%d/140";
	private static final String REMIND_USER_INFO = "输入字数超过限制";
	private TextView mTvListenNumber;
	private int mHandleId;

	public EditAreaText(Context context, AttributeSet typeArray) {
		super(context, typeArray);
		this.addTextChangedListener(this);
		TypedArray t = context.obtainStyledAttributes(typeArray, R.styleable.EditAreaText);
		// 0 means no counter id, which leaves the field uncapped and uncounted.
		this.mHandleId = t.getInt(R.styleable.EditAreaText_changeHandle, 0);
		t.recycle();
	}
	
	private void initTVShowNumber(int id) {
		if (mTvListenNumber == null && id != 0) {
			ViewGroup vg = (ViewGroup)getParent();
			if (vg != null) {
				mTvListenNumber = (TextView)vg.findViewById(id);
			}
		}
	}

    @Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		initTVShowNumber(this.mHandleId);
		if (this.mTvListenNumber != null) {
			if (s.length() > DEFAULT_LENGTH) {
				// setText runs this method again with 140 characters, so pasting 150 characters
				// keeps the first 140, and the cursor is then put at the end.
				this.setText(s.subSequence(0, DEFAULT_LENGTH).toString());
				this.setSelection(DEFAULT_LENGTH);
				mTvListenNumber.setText(String.format(TAG_INPUT_NUMBER_SHOW, DEFAULT_LENGTH));
				ToastHelper.toast(getContext(), REMIND_USER_INFO);
				// Focus leaves the field after the trim and the warning toast.
				this.clearFocus();
			} else {
				mTvListenNumber.setText(String.format(TAG_INPUT_NUMBER_SHOW, s.length()));
			}
		}
	}
}
