/*
 * Shows a web page in a full-screen WebView under a header whose text comes from the intent.
 * afterCreate reads the "title" and "url" extras, binds the views through initView, starts the
 * circular progress indicator and loads the URL. The inner AdvertisementWebViewClient stops that
 * indicator once the page has finished loading. The header back button finishes the activity
 * through onClick.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;

/**
 * Description : 广告页
 */

public class AdvertisementActivity extends AssistActivity
    implements View.OnLongClickListener, View.OnClickListener {
  private ImageButton imbBack;
  private TextView tvTitle;
  private Intent intent;
  private WebView wvAd;
  private ProgressBarCircularIndeterminate pbAd;
  private WebSettings settings;
  private String title, url;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_advertisement;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    intent = getIntent();
    // initView must run before the listeners and setters below, because they use the fields it
    // assigns.
    initView();

    imbBack.setOnClickListener(this);

    title = intent.getStringExtra("title");
    url = intent.getStringExtra("url");
    tvTitle.setText(title);
    wvAd.setOnLongClickListener(this);

    wvAd.setWebChromeClient(new WebChromeClient());
    wvAd.setWebViewClient(new AdvertisementWebViewClient());
    pbAd.startDisplay();
    // The settings below are applied after loadUrl has already been called on this same WebView.
    wvAd.loadUrl(url);

    settings = wvAd.getSettings();
    settings.setBuiltInZoomControls(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    settings.setUseWideViewPort(true);
    //它实际上是让网页中的元素自适应手机屏幕的分辨率，使用这种方式只是在屏幕上将页面进行了缩放；
    settings.setLoadWithOverviewMode(true);
    settings.setSavePassword(true);
    settings.setSaveFormData(true);
    settings.setJavaScriptEnabled(true);
  }

  private void initView() {
    imbBack = (ImageButton) findViewById(R.id.tv_left);
    tvTitle = (TextView) findViewById(R.id.tv_header_title);
    wvAd = (WebView) findViewById(R.id.wv_live);
    pbAd = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_live);
  }

  @Override
  public boolean onLongClick(View v) {
    // Returning false leaves the long press unconsumed, so the WebView's own long-press handling
    // still runs.
    return false;
  }

  @Override
  public void onClick(View v) {
    // Only the back button is registered with this listener, so any click arriving here closes the
    // page.
    this.finish();
  }

  class AdvertisementWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Hides the indicator started in afterCreate, which stays visible until the WebView reports
      // a finished page.
      pbAd.cancelDisplay();
    }
  }
}
