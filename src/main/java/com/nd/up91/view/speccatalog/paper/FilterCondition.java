/*
 * Keeps the three paper filter choices (year, area and bank) both as list positions and as stored
 * values, and persists the values per course and user through SPrefHelper. Position 0 means "all",
 * and position n maps to element n-1 of the matching Simulate list. The caller records picks with
 * rememberPosition, then calls save2Spf to turn positions into values and store them. The
 * constructor reads stored values back while positions stay at 0, so the caller has to map them to
 * positions itself.
 */
package com.nd.up91.view.speccatalog.paper;

import android.content.Context;

import com.nd.up91.base.EduPlatformApp;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.util.SPrefHelper;
import com.nd.up91.data.model.module.Simulate;
import com.nd.up91.p3.R;

public class FilterCondition {
    private int mBankId;
    private int mAreaId;
    private int mYear;
    private int mYearPosition;
    private int mAreaPosition;
    private int mBankPosition;
    private Simulate mSimulate;
    private SPrefHelper mSPrefHelper;
    private Context mContext;

    public final static String PREF_FILTER = "new_filter";

    public static enum FilterType {
        FILTER_YEAR("filter_year"),
        FILTER_DISTRICT("filter_district"),
        FILTER_BANK_TYPE("filter_bank_type");

        String mType;

        private FilterType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }

        public String getTextByPosition(Simulate simulate, int position){
            String text = "null";
            // Row 0 is the localized "all" text. Any other row maps to list element position-1, so
            // position 2 gives the second year, area or bank.
            if (position == 0) {
                text = EduPlatformApp.getApplication().getString(R.string.paper_all);
            } else {
                switch (this) {
                    case FILTER_YEAR:
                        text = String.valueOf(simulate.getFilterYears().get(position - 1));
                        break;
                    case FILTER_DISTRICT:
                        text = simulate.getFilterAreas().get(position - 1).getTitle();
                        break;
                    case FILTER_BANK_TYPE:
                        text = simulate.getBanks().get(position - 1).getTitle();
                        break;
                }
            }
            return text;
        }
    }


    public FilterCondition(Context context, Simulate simulate, int courseId) {
        mContext = context;
        mSimulate = simulate;
        // The store is named by course id, so each course keeps its own filters.
        mSPrefHelper = new SPrefHelper(context, String.valueOf(courseId));
        // Clears all six fields first; the three stored values then overwrite the value fields,
        // while the positions stay 0.
        reset();
        mBankId = mSPrefHelper.getInt(generateFilterKey(FilterType.FILTER_BANK_TYPE.getType()));
        mAreaId = mSPrefHelper.getInt(generateFilterKey(FilterType.FILTER_DISTRICT.getType()));
        mYear = mSPrefHelper.getInt(generateFilterKey(FilterType.FILTER_YEAR.getType()));
    }

    public void save2Spf(){
        // Converts a position to a value, with 0 meaning no filter. Example: mAreaPosition 3
        // stores the id of the third area. The year filter stores the year itself rather than an
        // id.
        mYear = mYearPosition > 0 ? mSimulate.getFilterYears().get(mYearPosition - 1) : 0;
        mSPrefHelper.put(generateFilterKey(FilterType.FILTER_YEAR.getType()), mYear);

        mAreaId = mAreaPosition > 0 ? mSimulate.getFilterAreas().get(mAreaPosition - 1).getId() : 0;
        mSPrefHelper.put(generateFilterKey(FilterType.FILTER_DISTRICT.getType()), mAreaId);

        mBankId = mBankPosition > 0 ?  mSimulate.getBanks().get(mBankPosition - 1).getId() : 0;
        mSPrefHelper.put(generateFilterKey(FilterType.FILTER_BANK_TYPE.getType()), mBankId);
    }

    public void rememberPosition(FilterType filterType, int position){
        switch (filterType){
            case FILTER_YEAR:
                mYearPosition = position;
                break;
            case FILTER_DISTRICT:
                mAreaPosition = position;
                break;
            case FILTER_BANK_TYPE:
                mBankPosition = position;
                break;
        }
    }

    public static String generateFilterKey(String baseStr) {
        // The key joins the filter type, the current user id and a fixed suffix, so different
        // users on the same course keep separate filters.
        return baseStr + "_" + UP91NetApiClient.getInstance().getUserId() +"_c28";
    }

    /**
     * Clears memory only; to persist the cleared state, call save2Spf afterwards.
     */
    public void reset() {
        mBankId = 0;
        mAreaId = 0;
        mYear = 0;
        mBankPosition = 0;
        mAreaPosition = 0;
        mYearPosition = 0;
    }

    public int getBankId() {
        return mBankId;
    }

    public void setBankId(int bankId) {
        this.mBankId = bankId;
    }

    public int getAreaId() {
        return mAreaId;
    }

    public void setAreaId(int areaId) {
        mAreaId = areaId;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getBankPosition() {
        return mBankPosition;
    }

    public void setBankPosition(int bankPosition) {
        mBankPosition = bankPosition;
    }

    public int getAreaPosition() {
        return mAreaPosition;
    }

    public void setAreaPosition(int areaPosition) {
        mAreaPosition = areaPosition;
    }

    public int getYearPosition() {
        return mYearPosition;
    }

    public void setYearPosition(int yearPosition) {
        mYearPosition = yearPosition;
    }
}
