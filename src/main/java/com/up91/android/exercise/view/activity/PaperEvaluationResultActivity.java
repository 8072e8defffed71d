/*
 * Shows a finished paper's evaluation result on two pages, ability analysis and rank, switched by
 * a header tab group or by swiping. initView binds the views and attaches the pager adapter at
 * once. afterCreate sets the title from the Paper stored under "paper_has_finish" in the saved
 * state or the intent extras. The tab group and the pager each update the other through
 * onCheckedChanged and onPageSelected.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.adapter.PaperEvaluationRusultAdapter;

public class PaperEvaluationResultActivity extends BaseActivity
    implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

  public RadioGroup mRgHeaderTab;
  public ViewPager mViewPager;
  public PaperEvaluationRusultAdapter adapter;
  public final static int ABILITY_ANALYSYS_FRAGMENT = 0;
  public final static int RANK_FRAGMENT = 1;
  public LinearLayout llRaceFinish;
  public ProgressBarCircularIndeterminate pbLoading;// 加载条

  @Override
  protected int getLayoutId() {
    return R.layout.activity_paper_evaluation_result;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    // The base class binds the header views and back button here, and setTitle below depends on
    // them.
    super.afterCreate(savedInstanceState);
    initView();
    initLeftBtn();

    Bundle bd;
    // Saved state, when it holds the paper, is read instead of the intent extras.
    if (null != savedInstanceState && savedInstanceState.containsKey("paper_has_finish")) {
      bd = savedInstanceState;
    } else {
      Intent intent = getIntent();
      bd = intent.getExtras();
    }
    // With no "paper_has_finish" entry the generic evaluation result title is used; an entry
    // holding null leaves the title unchanged.
    if (bd != null && bd.containsKey("paper_has_finish")) {
      Paper paper = (Paper) bd.getSerializable("paper_has_finish");
      if (paper != null) {
        setTitle(paper.getTitle());
      }
    } else {
      setTitle(getResources().getString(R.string.evaluation_result));
    }
  }

  private void initView() {
    mRgHeaderTab = (RadioGroup) findViewById(R.id.rg_header_tab);
    mViewPager = (ViewPager) findViewById(R.id.vp_evaluation_content);
    llRaceFinish = (LinearLayout) findViewById(R.id.ll_race_finish);
    pbLoading = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);

    mRgHeaderTab.setOnCheckedChangeListener(this);
    adapter = new PaperEvaluationRusultAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(adapter);
    mViewPager.setOnPageChangeListener(this);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Selecting a tab moves the pager to the matching page.
    if (R.id.rb_ability_analysys == checkedId) {
      mViewPager.setCurrentItem(ABILITY_ANALYSYS_FRAGMENT);
    } else if (R.id.rb_rank == checkedId) {
      mViewPager.setCurrentItem(RANK_FRAGMENT);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Mirrors a swipe onto the tab group; indexes other than the two pages change nothing.
    switch (position) {
      case ABILITY_ANALYSYS_FRAGMENT:
        mRgHeaderTab.check(R.id.rb_ability_analysys);
        break;
      case RANK_FRAGMENT:
        mRgHeaderTab.check(R.id.rb_rank);
        break;
      default:
        break;
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
