/*
 * A modal dialog that shows a message built from a string template and an email address, with the
 * address drawn in blue, and a confirm button. The confirm listener and the email are held in
 * static fields, so every instance shares them. newInstance sets both and also stores the email in
 * the arguments; onCreate reads it back from there. Confirming calls the listener, dismisses the
 * dialog and clears the static listener.
 */
package com.hy.up91.android.edu.view.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.p3.R;

public class RegisterSuccessDlgFragment extends DialogFragment implements View.OnClickListener {
	private TextView mContent;
	private Button mBtnConfirm;
	
	private static RegisterConfirmListener mConfirmListener;
	private static String mEmailAddress;

	public static RegisterSuccessDlgFragment newInstance(RegisterConfirmListener listener, String emailAddress) {
		RegisterSuccessDlgFragment dlg = new RegisterSuccessDlgFragment();
		Bundle args = new Bundle();
		args.putString("email_address", emailAddress);
		dlg.setArguments(args);
		setConfirmListener(listener);
		mEmailAddress = emailAddress;
		return dlg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.custom_dlg);
		if (getArguments() != null) {
			mEmailAddress = getArguments().getString("email_address");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register_success_dlg, container, false);
		mContent = (TextView) v.findViewById(R.id.register_dlg_content);
		mBtnConfirm = (Button) v.findViewById(R.id.register_dlg_confirm);
		mBtnConfirm.setOnClickListener(this);
		
		String template =  getString(R.string.register_dlg_content);
		
		 String content = String.format(template, mEmailAddress); 
		SpannableStringBuilder style=new SpannableStringBuilder(content);  

		int start = template.indexOf("%");
		int end = start + mEmailAddress.length();
		
		//设置文字前景色
		style.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		mContent.setText(style);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_dlg_confirm:
			mConfirmListener.confirm();
			this.dismiss();
			// The listener is cleared only after it has been called and the dialog has been
			// dismissed.
			setConfirmListener(null);
		}
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// The dialog exists only from this point on; both calls stop outside taps and the back key
		// from closing it, so the confirm button is the only way out.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
	}

	public static RegisterConfirmListener getConfirmListener() {
		return mConfirmListener;
	}

	public static void setConfirmListener(RegisterConfirmListener mConfirmListener) {
		RegisterSuccessDlgFragment.mConfirmListener = mConfirmListener;
	}
	
	public static interface RegisterConfirmListener{
		public void confirm();
	}
}
