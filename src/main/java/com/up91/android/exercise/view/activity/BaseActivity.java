/*
 * Base for screens with a header: afterCreate looks up the back button and title views and makes
 * the back button finish the activity. setTitle depends on afterCreate having run, so subclasses
 * that override afterCreate call super first.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up91.android.exercise.R;

/**
 * Description : Base Activity
 */
public abstract class BaseActivity extends AssistActivity {

  public ImageView btBack;
  public TextView tvTitle;

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    btBack = (ImageView) findViewById(R.id.btn_back);
    tvTitle = (TextView) findViewById(R.id.tv_header_title);
    initLeftBtn();
  }

  protected void setTitle(String title) {
    tvTitle.setText(title);
  }

  protected void initLeftBtn() {
    btBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}
