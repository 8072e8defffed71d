/*
 * Shows a catalog's second and third levels in two frame areas, with the depth-2 list on the left
 * and the depth-3 list on the right. bindView takes the bank, catalog and course from the
 * launching intent, from ShowContinueDataHelp when resuming, or from the saved bundle. It then
 * builds the depth-2 fragment, and when resuming at depth 3 it opens the stored second catalog at
 * once. mLevelsDepth is shared by fragment switching, rotation and back handling. A local
 * broadcast receiver refreshes the stored done and remaining counts for the resumed catalog.
 */
package com.nd.up91.view.speccatalog.childlevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.model.Catalog;
import com.nd.up91.data.model.ContinueSpecInfo;
import com.nd.up91.module.exercise.common.IExerciseCallbackAction;
import com.nd.up91.p3.R;
import com.nd.up91.view.base.BaseActivity;
import com.nd.up91.view.speccatalog.ShowContinueDataHelp;

public class SpecCatalogChildActivity extends BaseActivity implements
										MoreLevelsAdapter.EnterNextLevelsListener{
	
	@Inject(id = R.id.area_spec_catalog_levels_left_content)
	private FrameLayout mAreaLeft;
	
	@Inject(id = R.id.area_spec_catalog_levels_right_content)
	private FrameLayout mAreaRight;
	
	private LocalBroadcastManager mLocalBroadcastManager;
	private com.nd.up91.data.model.module.Module.Bank mBank;
	private Catalog mCatalog;
	private int mCourseId;
	/**
	 * True when the screen was opened to resume earlier work; it decides where bindView reads its
	 * data, and it is passed on to each fragment.
	 */
	private boolean mIsFromContinue;
	/**
	 * The level now in front, 2 or 3. setAreaShow sets it and onBackPressed lowers it by one.
	 */
	private int mLevelsDepth;
	/**
	 * Set only for the depth-2 fragment, so that a rotation can clear that list's last selected
	 * row.
	 */
	private ResetLastSelectPositionListener mResetSecondAdapterPositionListener;
	
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_speccatalog_child_levels);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The manager is created in bindView, so this stays null if bindView never ran.
    	if (null != mLocalBroadcastManager) {
    		mLocalBroadcastManager.unregisterReceiver(mReceiver);
    	}
    	
    }
    
	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
		// One receiver is registered for two actions, but onReceive acts only on the serial
		// action.
		mLocalBroadcastManager.registerReceiver(mReceiver,
				new IntentFilter(IExerciseCallbackAction.ACTION_CALLBACK_SERIAL));
		mLocalBroadcastManager.registerReceiver(mReceiver, 
                new IntentFilter(IExerciseCallbackAction.ACTION_CALLBACK_PAPER));
		
		initHeadfrg();
		ContinueSpecInfo info = null;
		if (getIntent() != null) {
			mIsFromContinue = getIntent().getBooleanExtra("IS_RETURN_CONTINUE", false);
			
			if (!mIsFromContinue) {
				mBank = (com.nd.up91.data.model.module.Module.Bank) getIntent().getSerializableExtra("bank");
				mCatalog = (Catalog) getIntent().getSerializableExtra("catalog");
				mCourseId = getIntent().getIntExtra("courseId", 0);
			} else {
				// Resume path: the bank and catalog are built as shells holding only the ids and
				// title taken from the stored continue info.
				info = ShowContinueDataHelp.getContinueInfo();
				mBank = new com.nd.up91.data.model.module.Module.Bank();
				mBank.setId(info.getBankId());
				mCourseId = info.getCourseId();
				mCatalog = new Catalog();
				mCatalog.setId(info.getFirstCatalogId());
				mCatalog.setName(info.getFirstCatalogTitle());
			}
			
		} else {
			// The saved-state branch runs only when no intent is present.
			mBank = (com.nd.up91.data.model.module.Module.Bank) savedInstanceState.getSerializable("bank");
			mCatalog = (Catalog) savedInstanceState.getSerializable("catalog");
			mCourseId = savedInstanceState.getInt("courseId");
			mIsFromContinue = savedInstanceState.getBoolean("IS_RETURN_CONTINUE");
		}
		// 从二级开始显示
		mLevelsDepth = 2;
		// 屏幕方向为竖屏时，Right层级不可见
		if (isShowPortrait()) {
			mAreaRight.setVisibility(View.GONE);
		} else {
			mAreaRight.setVisibility(View.VISIBLE);
		}
		
		// Puts the depth-2 fragment in the left area; this also sets mLevelsDepth back to 2.
		setAreaShow(mLevelsDepth, mBank, mCatalog, this);
		
		// info is non-null only on the resume path. A stored depth of 3 opens the second catalog
		// in the right area straight away, so the user lands where they left off.
		if (mIsFromContinue) {
			if (info != null) {
				mLevelsDepth = info.getDepth();
				if (mLevelsDepth == 3) {
					Catalog c = new Catalog();
					c.setId(info.getSecondCatalogId());
					c.setName(info.getSecondCatalogTitle());
					moreInfoEnter(c, mLevelsDepth);
				}
			}
		}
	}
	
	private void initHeadfrg() {
		bindHeader(R.id.header_spec_frg);
	}	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves exactly the four values that the saved-state branch of bindView reads back.
		outState.putSerializable("bank", mBank);
		outState.putSerializable("catalog", mCatalog);
		outState.putInt("courseId", mCourseId);
		outState.putBoolean("IS_RETURN_CONTINUE", mIsFromContinue);
	}

	/**
	 * 设置目标层的显示
	 * @param depth 二级为2,三级为3
	 * @param bank
	 * @param catalog
	 */
	private void setAreaShow(int depth,com.nd.up91.data.model.module.Module.Bank bank, Catalog catalog, 
			MoreLevelsAdapter.EnterNextLevelsListener nextLevelsListener) {
		if (null != mHeader) {
			// The header shows the name of the catalog being opened, which at depth 3 is the
			// second-level catalog.
			mHeader.setCenterText(catalog.getName());
		}
		mLevelsDepth = depth;
		CatalogLevelsFragment frg = CatalogLevelsFragment.instance(depth, mCourseId, mIsFromContinue, bank, catalog, nextLevelsListener);
		if (mLevelsDepth == 2) {
			// The depth-2 fragment must implement ResetLastSelectPositionListener or this cast
			// throws.
			mResetSecondAdapterPositionListener = (ResetLastSelectPositionListener) frg;
		}
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// 若为三级层级，默认显示在右边，否则在左边
		if (depth == 3) {
			fragmentTransaction.replace(R.id.area_spec_catalog_levels_right_content, frg);
		} else {
			fragmentTransaction.replace(R.id.area_spec_catalog_levels_left_content, frg);
		}
		fragmentTransaction.commit();
		// 设置显示区域布局
		setShowContent(depth);
	}
	
	/**
	 * 设置目标层显示布局
	 * @param depth 二级为2,三级为3
	 */
	private void setShowContent(int depth) {
		// Portrait shows one area at a time. Landscape always shows the left area and the right
		// one too at depth 3; at depth 2 the right area is INVISIBLE, which keeps its space.
		// Example: depth 3 in portrait leaves only the right area visible.
		if (isShowPortrait()) {
			if (depth == 3) {
				mAreaRight.setVisibility(View.VISIBLE);
				mAreaLeft.setVisibility(View.GONE);
			} else {
				mAreaLeft.setVisibility(View.VISIBLE);
				mAreaRight.setVisibility(View.GONE);
			}
		} else {
			if (depth == 3) {
				mAreaLeft.setVisibility(View.VISIBLE);
				mAreaRight.setVisibility(View.VISIBLE);
			} else {
				mAreaLeft.setVisibility(View.VISIBLE);
				mAreaRight.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// After rotation, clears the depth-2 list's selection, then reapplies the area layout for
		// the current depth.
		if (null != mResetSecondAdapterPositionListener) {
			mResetSecondAdapterPositionListener.resetLastSelectPosition();
		}
		
		// 切换显示内容布局
		setShowContent(mLevelsDepth);
	}	
	
	@Override
	public void moreInfoEnter(Catalog catalog,int depth) {
		setAreaShow(depth, mBank, catalog, this);
	}

	@Override
	public void reshowSecondLevels(Catalog catalog,int depth) {
		// Goes back to the given depth and restores the top catalog's name in the header. Only in
		// landscape are the areas rearranged; in portrait their visibility is left as it is.
		mLevelsDepth = depth;
		if (null != mHeader && null != mCatalog) {
			mHeader.setCenterText(mCatalog.getName());
		}
		if (!isShowPortrait()) {
			mAreaLeft.setVisibility(View.VISIBLE);
			mAreaRight.setVisibility(View.INVISIBLE);
		}
		
	}
	
	@Override
	public boolean isShowPortrait() {
		
		// Read from the current resources, so it reflects the orientation after any rotation.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	@Override
	public void onBackPressed() {
		if (null != mHeader && null != mCatalog) {
			mHeader.setCenterText(mCatalog.getName());
		}
		// At depth 2 or less the activity closes. At depth 3 the right area is hidden and the
		// depth drops to 2 without removing the depth-3 fragment. Example: depth 3, back, then
		// depth 2, back again, and the activity finishes.
		if (mLevelsDepth <= 2) {
			super.onBackPressed();
		} else {
			if (isShowPortrait()) {
				mAreaLeft.setVisibility(View.VISIBLE);
				mAreaRight.setVisibility(View.GONE);
			} else {
				mAreaLeft.setVisibility(View.VISIBLE);
				mAreaRight.setVisibility(View.INVISIBLE);
			}
			mLevelsDepth--;
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (IExerciseCallbackAction.ACTION_CALLBACK_SERIAL.equals(action)) {
                Bundle bundle = intent.getExtras();
                // Keys missing from the extras read as 0.
                int catalogId = bundle.getInt("CatalogId");
                int done = bundle.getInt("Done");
                int total = bundle.getInt("Total");
                int saveId = ShowContinueDataHelp.getContinueCatalogId(mCourseId);
                // Acts only when the broadcast catalog is the one stored for resuming this course.
                // It then stores total minus done as remaining, together with done.
                if (saveId == catalogId) {
                	ShowContinueDataHelp.resaveDoneTotal(total - done, done, mCourseId);
                }
            }
        }
    };
	
}
