/*
 * Composite input row that inflates a label, an edit field and a clear icon into a horizontal
 * layout, then applies the CustomEditText XML attributes to them. The clear icon is shown only
 * while the field has focus and holds text. Focus changes and text changes both update it through
 * onEditTextLengthChange, and a click on the icon empties the field and hides the icon. When a
 * Digists attribute is given, a text watcher strips every typed character not in that string and
 * writes the result back. Other methods expose the field, its text and its focus listener.
 */
package com.nd.up91.ui.widget;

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

import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.ui.R;

/**
 * 有label, editText的自定义组件
 * @attr ref R.styleable#CustomEditText
 */
public class CustomEditText extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
	private static final String NO_SHOW_STR = "";
	
	protected EditText mEtContent;
	private TextView mTvLabel;
	private ImageView mIvIcon;

	public CustomEditText(Context context, AttributeSet attribute) {
		super(context, attribute);
		// The children must be attached to this layout before initView, which looks them up by id.
		LayoutInflater.from(context).inflate(R.layout.custom_edit_text, this, true);		
		initView();
		TypedArray typedArray = context.obtainStyledAttributes(attribute, R.styleable.CustomEditText);
		applyTypeArray(typedArray);
		typedArray.recycle();		
	}
	
	private void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);
		mTvLabel = (TextView)findViewById(R.id.tv_cet_label);
		// The layout must use EditTextErrorFixed for this id, or the cast fails.
		mEtContent = (EditTextErrorFixed)findViewById(R.id.et_cet_edit);
		mIvIcon = (ImageView)findViewById(R.id.iv_cet_icon);
		mIvIcon.setOnClickListener(this);
		mEtContent.setOnFocusChangeListener(this);
	}

    @Override
	public void onClick(View v) {
		// Clearing the text also makes the watcher report length 0, which hides the icon; the
		// explicit hide below does the same directly.
		mEtContent.setText(NO_SHOW_STR);
		mIvIcon.setVisibility(View.GONE);
	}

	/** The clear icon shows only while the field has focus and holds text. */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		onEditTextLengthChange(hasFocus ? mEtContent.getText().length() : 0);
	}

	private void applyTypeArray(TypedArray t) {
		applyLabelType(t);
		applyEditTextType(t);
	}
	
	private void applyLabelType(TypedArray t) {
		setImageResource(t.getDrawable(R.styleable.CustomEditText_ImageLeft));
		mTvLabel.setText(t.getText(R.styleable.CustomEditText_text));
		// -1 marks an unset size, so the label keeps its layout size unless a positive value in sp
		// is given; an unset color falls back to cyan.
		float labelTextSize = t.getFloat(R.styleable.CustomEditText_TextViewSize, -1);
		if (labelTextSize > 0) {
		    mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);
		}
		mTvLabel.setTextColor(t.getColor(R.styleable.CustomEditText_TextColor, Color.CYAN));
	}
	
	private void applyEditTextType(TypedArray t) {		
		mEtContent.setHint(t.getText(R.styleable.CustomEditText_textHint));
		mEtContent.setHintTextColor(t.getColor(R.styleable.CustomEditText_HintTextColor, Color.CYAN));
		
		if (t.getBoolean(R.styleable.CustomEditText_Password, false)) {
			mEtContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		float editTextSize = t.getFloat(R.styleable.CustomEditText_EditTextSize, -1);
		if (editTextSize > 0) {
		    mEtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize);
		}

        final String digits = t.getString(R.styleable.CustomEditText_Digists);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                final String str = s.toString();
                // With digits "0123456789", typing "12a3" yields "123"; the shorter text is
                // written back and the cursor moves to its end.
                if (digits != null) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length(); i++) {
                        if (digits.indexOf(str.charAt(i)) >= 0) {
                            sb.append(str.charAt(i));
                        }
                    }
                    // Writing back only when something was removed stops the nested
                    // afterTextChanged call made by setText, because that call finds nothing to
                    // strip.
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
	
	private void setImageResource(Drawable image) {
		mTvLabel.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
		// The left drawable sits 10 pixels from the label text.
		mTvLabel.setCompoundDrawablePadding(10);
	}
	
	private void onEditTextLengthChange(int len) {
	    // hasFocus is checked here as well, so text set while the field is unfocused leaves the
	    // icon hidden.
	    mIvIcon.setVisibility(len>0 && mEtContent.hasFocus() ? View.VISIBLE : View.GONE);
	}
	
	public EditText getEditText() {
		return this.mEtContent;
	}

	public void setInputType(int type) {
		mEtContent.setInputType(type);
	}
	
	public String getContentText() {
		return mEtContent.getText().toString();
	}
	
	public void setEditTextTag(int tag) {
		if (mEtContent == null) {
			Toast.makeText(getContext(), "mEditText is null",Toast.LENGTH_SHORT).show();
		} else {
			mEtContent.setTag(tag);
		}
	}
	
	public String getEditTextInput() {
		String editInput = NO_SHOW_STR;
		if (mEtContent == null) {
			Toast.makeText(getContext(), "mEditText is null",Toast.LENGTH_SHORT).show();
		} else {
			editInput = mEtContent.getText().toString();
		}
		return editInput;
	}
	
	/**
	 * 自定义EditText是否获得焦点
	 */
	public void setEditTextFocusChangedListener(OnFocusChangeListener listener) {
		if (mEtContent == null) {
			Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
		} else {
			// The new listener replaces this view's own one, so the clear icon stops reacting to
			// focus changes.
			mEtContent.setOnFocusChangeListener(listener);
		}
	}
	
	/**
	 * 错误提示
	 * @param errorText
	 * @param isfocus
	 */
	public void setError(CharSequence errorText, boolean isfocus) {
	    // The error is shown as a toast through the application context rather than on the field;
	    // errorText must not be null.
	    ToastHelper.toast(App.getApplication(), errorText.toString());
	    if (isfocus) {
            mEtContent.requestFocus();
        }
	}
}
