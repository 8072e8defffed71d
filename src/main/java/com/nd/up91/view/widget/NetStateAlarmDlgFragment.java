/*
 * Shows a dialog with no title that warns about the network state and offers to log in again or to
 * quit. The listener given to newInstance is kept in a static field shared by all instances, so it
 * survives recreation of the fragment, and a later null argument leaves the earlier listener in
 * place.
 */
package com.nd.up91.view.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.p3.R;

public class NetStateAlarmDlgFragment extends DialogFragment implements OnClickListener{
	public NetStateAlarmDlgFragment() {}
	private View btn_dlg_login;
	private View btn_dlg_cancel;
	
	private static RenewLoginListener mLoginListene;
	
	public static NetStateAlarmDlgFragment newInstance(RenewLoginListener renewLoginListene){
		if(renewLoginListene != null){
			mLoginListene = renewLoginListene;
		}
		return new NetStateAlarmDlgFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = R.style.custom_dlg;
		setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, 
							                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dlg_net_alarm, container, false);
		btn_dlg_login = v.findViewById(R.id.btn_dlg_login);
		btn_dlg_cancel = v.findViewById(R.id.btn_dlg_cancel);
		
		btn_dlg_login.setOnClickListener(this);
		btn_dlg_cancel.setOnClickListener(this);
		
		return v;
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_dlg_login:
			// The dialog stays open unless NetStateManager.onNet2() returns true and a listener is
			// set; in that case the listener runs first and then the dialog closes.
			if(NetStateManager.onNet2()&&mLoginListene != null){
				mLoginListene.renewLogin();
				dismiss();
			}
			break;
		case R.id.btn_dlg_cancel:
			// Cancel exits the whole application rather than just closing the dialog.
			App.getApplication().exit();
		default:
			break;
		}
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Touches outside the dialog do not close it, but the back key is not blocked here.
		getDialog().setCanceledOnTouchOutside(false);
	}
	public interface RenewLoginListener{
		void renewLogin();
	}

}
