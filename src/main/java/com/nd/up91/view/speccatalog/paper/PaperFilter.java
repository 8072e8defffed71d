/*
 * Binds the year, area and bank tabs and the confirm button of the paper screen to a
 * FilterCondition and a popup list. setValues must run before any tap, because it creates
 * mFilterCondition. It maps stored values back to positions and labels, then asks the fragment to
 * load with them. Tapping a tab opens a popup of "all" followed by that tab's list; picking a row
 * updates the label and remembered position, and confirm saves and calls doFilter. The popup list
 * carries the tab's label as its tag, and that label carries its FilterType, which is how
 * onItemClick knows which filter changed.
 */
package com.nd.up91.view.speccatalog.paper;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.data.model.module.Simulate;
import com.nd.up91.p3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷模拟筛选
 */
public class PaperFilter implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout mFilterYear, mFilterArea, mFilterBank;
	private TextView mTvYear, mTvArea, mTvBank;
	private ImageView mYearArrow, mAreaArrow, mBankArrow;
	private Button mBtnConfirm;
	private View view;
	private PaperInfosFragment mPaperInfosFragment;
	private PopupWindows mPopupWindows;
	private Simulate mSimulate;
	private PaperFilterListAdapter mPaperFilterListAdapter;
	private FilterCondition mFilterCondition;
	public static final int KEY_FILTER_ICON = -1;
	public static final int KEY_FILTER_TEXT = -2;

	public PaperFilter(Fragment fragment, View view) {
		this.mPaperInfosFragment = (PaperInfosFragment) fragment;
		this.view = view;
		mSimulate = mPaperInfosFragment.getmSimulate();
		initView();
		registerListener();
	}

	private void initView() {
		mFilterYear = (LinearLayout) view.findViewById(R.id.ll_filter_year);
		mFilterArea = (LinearLayout) view.findViewById(R.id.ll_filter_area);
		mFilterBank = (LinearLayout) view.findViewById(R.id.ll_filter_bank);
		mTvYear = (TextView) view.findViewById(R.id.filter_year_text);
		mTvArea = (TextView) view.findViewById(R.id.filter_area_text);
		mTvBank = (TextView) view.findViewById(R.id.filter_bank_text);
		mYearArrow = (ImageView) view.findViewById(R.id.filter_year_icon);
		mAreaArrow = (ImageView) view.findViewById(R.id.filter_area_icon);
		mBankArrow = (ImageView) view.findViewById(R.id.filter_bank_icon);
		mBtnConfirm = (Button) view.findViewById(R.id.btn_filter_confirm);

		// These tags link each label to its filter type; onItemClick reads them back through the
		// popup list's tag.
		mTvYear.setTag(FilterCondition.FilterType.FILTER_YEAR);
		mTvArea.setTag(FilterCondition.FilterType.FILTER_DISTRICT);
		mTvBank.setTag(FilterCondition.FilterType.FILTER_BANK_TYPE);
	}

	private void registerListener() {
		mFilterYear.setOnClickListener(this);
		mFilterArea.setOnClickListener(this);
		mFilterBank.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	protected void setValues() {
		mSimulate = mPaperInfosFragment.getmSimulate();
		mFilterCondition = new FilterCondition(mPaperInfosFragment.getActivity(), mSimulate, mPaperInfosFragment.getmCourse().getId());

        int year = mFilterCondition.getYear();
        int areaId = mFilterCondition.getAreaId();
        int bankId = mFilterCondition.getBankId();

		if (year != 0) {
			List<Integer> years = mSimulate.getFilterYears();
			// Position is i+1 because position 0 is "all". The whole list is scanned, so a
			// duplicate value leaves the last match; a value absent from the list leaves the
			// position at 0 and the label unchanged.
			for (int i = 0; i < years.size(); i++) {
				if (years.get(i) == year) {
                    mFilterCondition.setYearPosition(i + 1);
					mTvYear.setText(String.valueOf(years.get(i)));
				}
			}
		} else {
			mTvYear.setText(mPaperInfosFragment.getActivity().getString(
					R.string.paper_year));
		}
		if (areaId != 0) {
			List<Simulate.FilterArea> filterAreas = mSimulate.getFilterAreas();
			for (int i = 0; i < filterAreas.size(); i++) {
				if (filterAreas.get(i).getId() == areaId) {
                    mFilterCondition.setAreaPosition(i + 1);
					mTvArea.setText(filterAreas.get(i).getTitle());
				}
			}
		} else {
			mTvArea.setText(mPaperInfosFragment.getActivity().getString(
					R.string.paper_district));
		}

		if (bankId != 0) {
			List<com.nd.up91.data.model.module.Module.Bank> banks = mSimulate.getBanks();
			for (int i = 0; i < banks.size(); i++) {
				if (banks.get(i).getId() == bankId) {
                    mFilterCondition.setBankPosition(i + 1);
					mTvBank.setText(banks.get(i).getTitle());
				}
			}
		} else {
			mTvBank.setText(mPaperInfosFragment.getActivity().getString(
					R.string.paper_banktype));
		}

        // Passes the stored values, not positions, so the fragment loads with the saved filter
        // right away.
        mPaperInfosFragment.doInitFilter(year,areaId,bankId);
	}

	@Override
	public void onClick(View view) {
		// Only confirm is matched by id; every other clicked view, namely the three tabs, opens
		// the popup.
		switch (view.getId()) {
			case R.id.btn_filter_confirm:
                // save2Spf turns the remembered positions into values before the getters below
                // read them.
                mFilterCondition.save2Spf();
				mPaperInfosFragment.doFilter(mFilterCondition.getYear(), mFilterCondition.getAreaId(), mFilterCondition.getBankId());
				break;
			default:
				showPopupWindow(view);
				break;
		}
	}

	private void showPopupWindow(View parentView) {
		mPopupWindows = new PopupWindows(mPaperInfosFragment.getActivity());
		// Row 0 is "all", so list indexes line up with FilterCondition positions. Example: with
		// two areas the rows are [all, area1, area2], and a saved position 2 marks area2.
		int selectPosition = 0;
		ArrayList<String> values = new ArrayList<String>();
		values.add(mPaperInfosFragment.getActivity().getString(
				R.string.paper_all));
		ListView listView = mPopupWindows.getList();

		ImageView arrow = null;
		TextView dismissTextView = null;

		switch (parentView.getId()) {
			case R.id.ll_filter_year:
				arrow = mYearArrow;
                dismissTextView = mTvYear;
				for (Integer year : mSimulate.getFilterYears()) {
					values.add(String.valueOf(year));
				}
                selectPosition = mFilterCondition.getYearPosition();
				break;

			case R.id.ll_filter_area:
                arrow = mAreaArrow;
                dismissTextView = mTvArea;
				for (Simulate.FilterArea filterArea : mSimulate.getFilterAreas()) {
					values.add(filterArea.getTitle());
				}
                selectPosition = mFilterCondition.getAreaPosition();
				break;
			case R.id.ll_filter_bank:
                arrow = mBankArrow;
                dismissTextView = mTvBank;
				List<com.nd.up91.data.model.module.Module.Bank> banks = mSimulate.getBanks();
				for (com.nd.up91.data.model.module.Module.Bank bank : banks) {
					values.add(bank.getTitle());
				}
                selectPosition = mFilterCondition.getBankPosition();
				break;
		}

		mPaperFilterListAdapter = new PaperFilterListAdapter(
				mPaperInfosFragment.getActivity(), values);
		listView.setAdapter(mPaperFilterListAdapter);
		// Lets onItemClick find which label, and so which filter, the chosen row belongs to.
		listView.setTag(dismissTextView);
		listView.setOnItemClickListener(this);
		listView.setItemChecked(selectPosition, true);
		mPopupWindows.show(arrow, mPaperInfosFragment.getActivity(),
				view.getMeasuredWidth());
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		TextView tv = (TextView) adapterView.getTag();
		FilterCondition.FilterType filterType = (FilterCondition.FilterType) tv.getTag();
		String text = filterType.getTextByPosition(mSimulate, i);
		String allText = mPaperInfosFragment.getActivity().getString(R.string.paper_all);

		// A row whose text equals "all" restores the tab's own heading instead of showing "all".
		if (text.equals(allText)) {
			if (filterType == FilterCondition.FilterType.FILTER_YEAR) {
				tv.setText(mPaperInfosFragment.getActivity().getString(R.string.paper_year));
			}
			if (filterType == FilterCondition.FilterType.FILTER_DISTRICT) {
				tv.setText(mPaperInfosFragment.getActivity().getString(R.string.paper_district));
			}
			if (filterType == FilterCondition.FilterType.FILTER_BANK_TYPE) {
				tv.setText(mPaperInfosFragment.getActivity().getString(R.string.paper_banktype));
			}
		} else {
			tv.setText(filterType.getTextByPosition(mSimulate, i));
		}
        // Only the position is remembered; nothing is persisted until confirm.
        mFilterCondition.rememberPosition(filterType, i);

		mPopupWindows.dismiss();
	}

	public void reset() {
		// Does nothing before setValues has created the condition. Otherwise it persists zero
		// values for all three filters and labels each tab "all".
		if (mFilterCondition != null) {
            mFilterCondition.reset();
            mFilterCondition.save2Spf();

			mTvYear.setText(R.string.paper_all);
			mTvBank.setText(R.string.paper_all);
			mTvArea.setText(R.string.paper_all);
		}
	}

	protected void dismissPopWondows() {
		if (mPopupWindows != null) {
			mPopupWindows.dismiss();
		}
	}

}
