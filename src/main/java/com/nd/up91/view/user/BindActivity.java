/*
 * Android screen that links a third-party account to a site username and password, then signs in.
 * The account's key, mapping and access token come from the launching intent. The bind button
 * checks the inputs and, on first use, fetches a login session. That session may carry a Base64
 * verification-code image, which is shown in a dialog before binding. Responses arrive through
 * onRequestSuccess and onRequestFailure, keyed by request type, and they update the shared
 * loginSession, the image and the dialog. A successful bind returns result code 1001 and finishes
 * the activity.
 */
package com.nd.up91.view.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.foxykeep.datadroid.base.Request;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.NDValidator;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Base64Helper;
import com.nd.up91.core.util.L;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.operation.BaseOperation;
import com.nd.up91.data.operation.GetLoginInitVerifyCodeOperation;
import com.nd.up91.data.operation.GetLoginVerifyCodeOperation;
import com.nd.up91.data.operation.ThirdOauthBindAndLoginOperation;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomEditText;
import com.nd.up91.ui.widget.ProgressDlg;
import com.nd.up91.view.base.BaseActivity;

public class BindActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
	private final String TAG = BindActivity.class.getSimpleName();
	private LayoutInflater inflater;
	private Button btnSubmit;
	private Button btnCancle;
	protected Dialog verifyCodeDlg;
	private NDValidator mNdValidator;
	/**
	 * Null until a verify-code request succeeds. bindAndLogin dereferences it, so the bind path
	 * reaches bindAndLogin only after onClick's null check or the init response has set it.
	 */
	private LoginSession loginSession ;
	@Inject(id = R.id.bind_btn_bind)
	private Button mBtnBind;
	@Inject(id = R.id.bind_input_username)
	private CustomEditText mCetUserName;
	@Inject(id = R.id.bind_input_password)
	private CustomEditText mCetPassword;
	
	protected EditText mEdtVerifyCode;
	protected ImageView mIvImage;
	
	private View view;
	private String thirdUserKey;
	private int thirdUserMapping;
	private String thirdUserAccessToken;
	/**
	 * Result code handed to the caller through setResult in afterLogin.
	 */
	private final int SUCCESS=1001;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		setContentView(R.layout.user_bind_activity);
	}
	@Override
	protected void bindView(Bundle savedInstanceState) {
		bindHeader(R.id.header);
		mHeader.setCenterText(R.string.bind_title);
		inflater= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dialog layout is inflated once here, so the verify-code field, image and buttons
		// exist before registerListener wires them.
		view =inflater.inflate(R.layout.verify_code_dlg,null);
		verifyCodeDlg=new Dialog(this,R.style.banktype_dlg);
		verifyCodeDlg.setContentView(view);
		mEdtVerifyCode =(EditText) view.findViewById(R.id.register_input_verify_code);
		mIvImage=(ImageView) view.findViewById(R.id.iv_verify_code);
		btnSubmit=(Button) view.findViewById(R.id.btn_submit);
		btnCancle=(Button) view.findViewById(R.id.btn_cancle);
		mNdValidator = new NDValidator();
		// Must run before any bind request, because the third-party values read here are sent with
		// it.
		getInfoFromPreAct();
		registerListener();
	}
	private void registerListener() {
		mCetUserName.getEditText().addTextChangedListener(this);
		btnSubmit.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		mIvImage.setOnClickListener(this);
		mBtnBind.setOnClickListener(this);
	}
	private void getInfoFromPreAct() {
		// If the intent has no extras, the key and token stay null and the mapping stays 0, and
		// those values are sent as they are.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			thirdUserKey = bundle.getString("userKey");
			thirdUserMapping = bundle.getInt("userMapping");
			thirdUserAccessToken = bundle.getString("useraccesstoken");
		}
	}
	/**
	 * 取验证码图片
	 */
	private void getInitVerifyCode(){
		ProgressDlg.getInstance(this).showDlg();
		sendRequest(GetLoginInitVerifyCodeOperation.createRequest());
	}
	
	/**
	 * 取验证码图片
	 */
	private void getVerifyCode(){
		ProgressDlg.getInstance(this).showDlg();
		sendRequest(GetLoginVerifyCodeOperation.createRequest(loginSession));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_btn_bind:
			// The && short-circuits, so the password is checked, and its error toasted, only when
			// the username passes.
			if (validInputValue(mCetUserName.getEditText(),
					1)
					&& validInputValue(
							mCetPassword.getEditText(), 2)) {
				// On the first press there is no session yet. The init request's success handler
				// then either opens the code dialog or binds directly.
				if (loginSession==null) {
					getInitVerifyCode();
				}else{
					if (loginSession.hasValidateImage()) {
						// Shows the cached image at once. The getVerifyCode request that follows
						// swaps in a fresh image when LOGIN_VERIFYCODE succeeds.
						Bitmap bitmap = Base64Helper.stringtoBitmap(loginSession.validateImage);
						mIvImage.setImageBitmap(bitmap);
						verifyCodeDlg.show();
						getVerifyCode();
					}else{
						bindAndLogin();
					}
				}
			}
			break;
		case R.id.iv_verify_code:
			getVerifyCode();
			break;
		case R.id.btn_submit:
			bindAndLogin();
			break;
		case R.id.btn_cancle:
			verifyCodeDlg.dismiss();
			break;
		default:
			break;
		}
	}
	private void bindAndLogin(){
		String userName = mCetUserName.getEditText().getText().toString().trim();
		String password = mCetPassword.getEditText().getText().toString().trim();
		String verifyCode = mEdtVerifyCode.getText().toString().trim();
		// When the session needs no image, the code check is skipped and the field's text,
		// normally empty, is sent as the code.
		if (!loginSession.hasValidateImage()||validInputValue(mEdtVerifyCode, 4)) {
			ProgressDlg.getInstance(BindActivity.this).showDlg();
			sendRequest(ThirdOauthBindAndLoginOperation
					.createRequest(userName,
							password,
							verifyCode,loginSession,thirdUserKey, thirdUserMapping, thirdUserAccessToken));
		}
	}		
	@Override
	public void onRequestFailure(Request request, Bundle resultData) {
		ProgressDlg.getInstance(BindActivity.this).dismissDlg();
		super.onRequestFailure(request, resultData);
		// A null result bundle is reported as a missing network connection.
		if (resultData == null) {
			ToastHelper.toast(this, getString(R.string.no_net_link));
			return;
		}else{
			L.d(TAG, "bind failure");

			int requestType = request.getRequestType();
			String result = resultData.getString("message");
			switch (requestType) {
			case BaseOperation.THIRDOAUTH__BIND_AND_LOGIN:
				// The trimmed server message is compared with the localized wrong-code text. On a
				// match the dialog stays open with the field cleared; otherwise it closes. In both
				// cases a new image is requested.
				if (getString(R.string.login_verifycode_error)
						.equals(result.trim())) {
					mEdtVerifyCode.setText("");
				} else {
					mEdtVerifyCode.setText("");
					verifyCodeDlg.dismiss();
				}
				ToastHelper.toast(this, result);
				getVerifyCode();
				break;
			case BaseOperation.LOGIN_VERIFYCODE:
				ToastHelper.toast(this, result);
				break;
			case BaseOperation.LOGIN_INIT_VERIFYCODE:
				ToastHelper.toast(this, result);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestSuccess(Request request, Bundle resultData) {
		super.onRequestSuccess(request, resultData);
		switch (request.getRequestType()) {
		case BaseOperation.THIRDOAUTH__BIND_AND_LOGIN:
			ProgressDlg.getInstance(BindActivity.this).dismissDlg();
			L.d(TAG, "bind success");
			ToastHelper.toast(this, getString(R.string.bind_success));
			afterLogin();
			break;
		case BaseOperation.LOGIN_VERIFYCODE:
			ProgressDlg.getInstance(BindActivity.this).dismissDlg();
			// A refresh replaces the session and the image but never opens or closes the dialog.
			loginSession = (LoginSession) resultData.getSerializable("loginVerifyCode");
			L.d(TAG, "loginSession validateImage="+loginSession.validateImage+"loginSession code="+ loginSession.code);
			if (loginSession.hasValidateImage()) {
				Bitmap bitmap = Base64Helper.stringtoBitmap(loginSession.validateImage);
				mIvImage.setImageBitmap(bitmap);
			}
			break;
		case BaseOperation.LOGIN_INIT_VERIFYCODE:
			ProgressDlg.getInstance(BindActivity.this).dismissDlg();
			loginSession = (LoginSession) resultData.getSerializable("loginVerifyCode");
			L.d(TAG, "loginSession validateImage="+loginSession.validateImage+"loginSession code="+ loginSession.code);
			// This branch finishes the first bind press: with an image the user must enter the
			// code and press submit; without one the bind is sent straight away.
			if (loginSession.hasValidateImage()) {
				Bitmap bitmap = Base64Helper.stringtoBitmap(loginSession.validateImage);
				mIvImage.setImageBitmap(bitmap);
				verifyCodeDlg.show();
			} else {
				bindAndLogin();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * 这里对用户名和密码的输入内容进行校验
	 */
	private boolean validInputValue(EditText cet, int type) {
		boolean state = false;
		BizException exp = null;
		switch (type) {
		case 1:
			try {
				state = mNdValidator.validLoginUserName(cet.getText()
						.toString().trim());
				return state;
			} catch (BizException e) {
				exp = e;
			}
			break;
		case 2:
			try {
				state = mNdValidator.validLoginPassWord(cet
						.getText().toString().trim());
				return state;
			} catch (BizException e) {
				exp = e;
			}
			break;
		case 4:
			try {
				state = mNdValidator.validVerifyCode(cet.getText()
						.toString().trim());
				return state;
			} catch (BizException e) {
				exp = e;
			}
			break;
		default:
			return state;
		}
		ToastHelper.toast(this, exp.getMessage());
		cet.requestFocus();
		return false;
	}
	private void afterLogin() {
		Intent intent=new Intent();
		setResult(SUCCESS, intent);
		finish();
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable edt) {
		try {
			String temp = edt.toString();
			// Only the last character of the text is examined. When the text is empty,
			// substring(-1, 0) throws and the catch ignores it, so clearing the field does
			// nothing.
			String tem = temp.substring(temp.length() - 1, temp.length());
			char[] temC = tem.toCharArray();
			// The checks use ASCII codes: 97–122 are a–z and 48–57 are 0–9; these are kept, as are
			// '.' and '@'.
			int mid = temC[0];
			if (tem.equals(".") || tem.equals("@")
					|| (mid >= 97 && mid <= 122)
					|| (mid >= 48 && mid <= 57)) {

			}else if(mid >= 65 && mid <=  90){
				
				// The uppercase range 65–90 is lowercased, so "abC" becomes "abc". The replace
				// fires this watcher again, and the lowercase letter then passes.
				edt.replace(temp.length()-1, temp.length(), (temC[0]+"").toLowerCase());
			} 
			else {
				// Any other character is removed, so "ab#" becomes "ab".
				edt.delete(temp.length() - 1, temp.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
