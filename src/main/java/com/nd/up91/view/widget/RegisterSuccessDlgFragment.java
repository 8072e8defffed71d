/*
 * Shows a dialog after registration whose text includes the given email address in blue, with a
 * single confirm button. newInstance stores the email both in the arguments bundle and in a static
 * field, and stores the listener only in a static field; both statics are shared by every
 * instance. Clicking confirm notifies the listener if one is set and then closes the dialog, which
 * cannot be cancelled by the back key or by an outside touch.
 */
package com.nd.up91.view.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.p3.R;

public class RegisterSuccessDlgFragment extends DialogFragment 
                                            implements OnClickListener{
	
	private TextView mContent;
	private Button mBtnConfirm;
	
	private static String mEmailAddress;
	private static RegisterConfirmListener mConfirmListener; 
	private static final String ARG_EMAIL_ADDRESS = "email_address";
	
	public RegisterSuccessDlgFragment() {}

	public static RegisterSuccessDlgFragment newInstance(RegisterConfirmListener listener , String emailAddress){
		RegisterSuccessDlgFragment dlg = new RegisterSuccessDlgFragment();
		Bundle args = new Bundle();
		args.putString(ARG_EMAIL_ADDRESS, emailAddress);
		dlg.setArguments(args);
		setConfirmListener(listener);
		mEmailAddress = emailAddress;
		return dlg;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = R.style.custom_dlg;
		setStyle(style, theme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register_success_dlg, container, false);
		mContent = (TextView) v.findViewById(R.id.register_dlg_content);
		mBtnConfirm = (Button) v.findViewById(R.id.register_dlg_confirm);
		mBtnConfirm.setOnClickListener(this);
		
		String template = getString(R.string.register_dlg_content);
		// Falls back to the arguments bundle, which the system keeps across recreation, when the
		// static field is null.
		if (mEmailAddress == null && getArguments() != null) {
			mEmailAddress = getArguments().getString(ARG_EMAIL_ADDRESS);
		}
		String content = String.format(template, mEmailAddress);
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		int start = template.indexOf("%");
		int end = mEmailAddress.length()+start;
		style.setSpan(new ForegroundColorSpan(Color.BLUE), 
				      start, 
				      end, 
				      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mContent.setText(style);
		return v;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.register_dlg_confirm:
			// The listener is not kept when the dialog is recreated by the system.
			if (mConfirmListener != null) {
				mConfirmListener.confirm();
			}
			dismiss();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setCanceledOnTouchOutside(false);
		// Unlike the network dialog, the back key cannot close this one either, so confirm is the
		// only way out.
		getDialog().setCancelable(false);
	}

	public interface RegisterConfirmListener{
		void confirm();
	}
	
	public static RegisterConfirmListener getConfirmListener() {
		return mConfirmListener;
	}

	public static void setConfirmListener(
			RegisterConfirmListener mConfirmListener) {
		RegisterSuccessDlgFragment.mConfirmListener = mConfirmListener;
	}
}
