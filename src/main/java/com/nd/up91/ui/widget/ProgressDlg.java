/*
 * A loading dialog with an animated image and a message line, cached in a static field along with
 * the Context it was built for. getInstance returns the cached dialog only when called with that
 * same Context object; otherwise it builds a new one. The instance methods act on the cached
 * dialog when there is one. dismissDlg clears both static fields, so the next getInstance builds a
 * fresh dialog.
 */
package com.nd.up91.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.ui.R;

public class ProgressDlg extends Dialog{
	private static ProgressDlg progressDlg = null;
	private static Context ctx = null;
	
	public static ProgressDlg getInstance(Context context) {
		// Contexts are compared by identity, not by equals.
		if (progressDlg != null && ctx == context) {
			return progressDlg;
		} else {
			ctx = context;
			return createDialog(context);
		}
	}

	public ProgressDlg(Context context, int styleId) {
		super(context, styleId);
	}
	
	public static ProgressDlg createDialog(Context context) {
		// This overwrites the cached dialog but does not update ctx; only getInstance records the
		// context.
		progressDlg = new ProgressDlg(context, R.style.progressDlg);
		progressDlg.setContentView(R.layout.progress_dlg);
		progressDlg.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressDlg.setCanceledOnTouchOutside(false);
		return progressDlg;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView loadingImageView = (ImageView) shared()
				.findViewById(R.id.loadingImageView);
		// The cast requires the image's background to be an AnimationDrawable; the animation
		// starts on every window focus change.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		animationDrawable.start();
	}

	private ProgressDlg shared() {
		return progressDlg != null ? progressDlg : this;
	}

	public void setMessage(String strMessage) {
		TextView tvMsg = (TextView) shared()
				.findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}
	
	/**
	 * These act on the shared dialog, or on this once the shared one has been cleared.
	 */
	public void showDlg() {
		ProgressDlg dlg = shared();
		if (!dlg.isShowing()) {
			dlg.show();
		}
	}

	public void dismissDlg() {
		ProgressDlg dlg = shared();
		if (dlg.isShowing()) {
			dlg.dismiss();
		}
		progressDlg = null;
		ctx = null;
	}
}
