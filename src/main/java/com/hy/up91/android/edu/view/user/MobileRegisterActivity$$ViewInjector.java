/*
 * Binds the view fields of MobileRegisterActivity to views found by id in a given source, and
 * clears them again. inject assigns thirteen fields, each cast to its declared widget type. reset
 * sets the same thirteen back to null, so both lists must stay in step with the activity's
 * annotated fields.
 */
package com.hy.up91.android.edu.view.user;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomEditText;

public class MobileRegisterActivity$$ViewInjector<T extends MobileRegisterActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through findRequiredView, which in ButterKnife throws an exception carrying
   * the quoted field description when the id is absent from source. A layout missing any of these
   * ids therefore fails here, not later through a null field.
   */
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.cetMobile = (CustomEditText) finder.findRequiredView(source, R.id.cet_register_mobile, "field 'cetMobile'");
    target.cetPassword = (CustomEditText) finder.findRequiredView(source, R.id.cet_password, "field 'cetPassword'");
    target.cetVerifycode = (CustomEditText) finder.findRequiredView(source, R.id.cet_verifycode, "field 'cetVerifycode'");
    target.btnRegister = (Button) finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.pbLoading = (ProgressBarCircularIndeterminate) finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    target.btnBack = (ImageView) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.tvHeaderTitle = (TextView) finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.mLLDirectLogin = (LinearLayout) finder.findRequiredView(source, R.id.ll_direct_login, "field 'mLLDirectLogin'");
    target.ivVerifycode = (ImageView) finder.findRequiredView(source, R.id.iv_verifycode, "field 'ivVerifycode'");
    target.ivEye = (ImageView) finder.findRequiredView(source, R.id.iv_eye, "field 'ivEye'");
    // The field tvGotoRegister is bound to the tv_goto_login view, and that is the id the
    // activity's click handler switches on to open the login screen.
    target.tvGotoRegister = (TextView) finder.findRequiredView(source, R.id.tv_goto_login, "field 'tvGotoRegister'");
    target.tvExchangPage = (TextView) finder.findRequiredView(source, R.id.tv_exchang_page, "field 'tvExchangPage'");
    target.mRlVerifyCode = (RelativeLayout) finder.findRequiredView(source, R.id.rl_verifycode, "field 'mRlVerifyCode'");
  }

  /**
   * Drops every bound reference so the target no longer holds the views after it is unbound.
   */
  @Override
  public void reset(T target) {
    target.cetMobile = null;
    target.cetPassword = null;
    target.cetVerifycode = null;
    target.btnRegister = null;
    target.pbLoading = null;
    target.btnBack = null;
    target.tvHeaderTitle = null;
    target.mLLDirectLogin = null;
    target.ivVerifycode = null;
    target.ivEye = null;
    target.tvGotoRegister = null;
    target.tvExchangPage = null;
    target.mRlVerifyCode = null;
  }
}
