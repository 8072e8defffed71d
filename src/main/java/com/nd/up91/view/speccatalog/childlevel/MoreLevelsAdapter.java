/*
 * A list adapter for the catalogs of one level. Each row has a collapsed header and an expanded
 * area with unanswered, wrong and right counts plus a mode toggle. Only the row at mClickPosition
 * is expanded. Tapping a header either passes a catalog with children to EnterNextLevelsListener
 * at the next depth, or expands that row. Tapping a count saves continue info in
 * ShowContinueDataHelp and starts an exercise through ExerciseManager. mQuizModes holds a PRACTICE
 * or READING mode per row, kept index-aligned with listCatalog by setListCatalog.
 * registerNextLevelsListener must be called before any header tap.
 */
package com.nd.up91.view.speccatalog.childlevel;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Catalog;
import com.nd.up91.data.model.ContinueSpecInfo;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.domain.model.ResultMode;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.up91.android.exercise.service.model.SerialMode;
import com.nd.up91.p3.R;
import com.nd.up91.ui.helper.ThemeManager;
import com.nd.up91.view.speccatalog.ExerciseRequireEnter;
import com.nd.up91.view.speccatalog.ShowContinueDataHelp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
* <P>模块描述 章节条目的适配器 </P>
*/
public class MoreLevelsAdapter  extends BaseAdapter implements View.OnClickListener{
    //被点击条目的位置
    private int mLastClickPositon = -1;
    /**
     * mClickPosition is the expanded row, or -1 for none; setListCatalog leaves it unchanged, so
     * the same index stays expanded after new data. mLastClickPositon is the last header tapped
     * and is used to ignore a repeated tap at depth 2.
     */
    private int mClickPosition = -1;
    //上下文变量
    private Context mContext;
    //目录列表
    private ArrayList<Catalog> listCatalog;
    //目录层级
    private int mDepth;
    //记录模式的集合
    private Vector<SerialMode> mQuizModes;
    //用于加载下一级别的目录
    private EnterNextLevelsListener  mNextLevelsListener;

    /**
     * The percent sign is appended separately in showData, so these templates hold only the
     * number.
     */
    private static final String TAG_RIGHT_PERCENT = "正确率:%d";
    private static final String TAG_COUNT_ALL = "总题数:%d";
    
    /**
     * mDepth is assigned before resetSecondPosition, because that method branches on it.
     */
    MoreLevelsAdapter(Context context,int depth){
        mContext = context;
        mClickPosition = -1;
        mDepth = depth;
        mQuizModes = new Vector<SerialMode>();
        resetSecondPosition();
    }

    /**
     * 函数描述 设置页面数据
     * @param depth catalog的层级
     */
    public void setListCatalog(ArrayList<Catalog> data,int depth){
        // Stores the list by reference and rebuilds one PRACTICE mode per item, so indexes line
        // up. For example, three catalogs give three PRACTICE entries, and any READING toggles are
        // lost. Null or empty input leaves no modes.
        listCatalog = data;
        mQuizModes.clear();
        if(data!=null&&data.size()>0){

            for(int i=0;i<data.size();i++){
                mQuizModes.add(SerialMode.PRACTICE);
            }
        }
        mDepth = depth;
        resetSecondPosition();
    }

    /**
     * Only depth 2 forgets the last tapped row on new data; other depths keep it.
     */
    private void resetSecondPosition() {
        if(mDepth == 2){
            mLastClickPositon = -1;
        }
    }

    @Override
    public int getCount() {
        // Null-safe, unlike getItem, which expects that the list has been set and the index is in
        // range.
        return listCatalog!=null?listCatalog.size():0;
    }

    @Override
    public Catalog getItem(int position) {
        return listCatalog.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewLevelsHolder holder;
        View view = convertView;
        // Only the two state areas are looked up when a row is inflated; every other holder field
        // is looked up again on each call.
        if(convertView==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_speccatalog_levels_list_item, null);
            holder = new ViewLevelsHolder();
            holder.mAreaFirstShow = view.findViewById(R.id.area_spec_levels_first_show);
            holder.mAreaClickShow = view.findViewById(R.id.area_spec_levels_click_show);
        }else{
            holder = (ViewLevelsHolder) view.getTag();
        }
        view.setTag(holder);
        holder.mTitle1 = (TextView)view.findViewById(R.id.tv_spec_levels_title1);
        holder.mTitle2 = (TextView)view.findViewById(R.id.tv_spec_levels_title2);
        holder.mRightPercent = (TextView)view.findViewById(R.id.tv_spec_levels_rightpercent);
        holder.mTotalCountGray = (TextView)view.findViewById(R.id.tv_spec_levels_totalcount_gray);
        holder.mTotalCountYellow = (TextView)view.findViewById(R.id.tv_spec_levels_totalcount_yellow);
        holder.mIVMode = (ImageView)view.findViewById(R.id.iv_spec_levels_mode);
        holder.mUnDo = (TextView)view.findViewById(R.id.tv_spec_levels_undo);
        holder.mWrongDo  = (TextView)view.findViewById(R.id.tv_spec_levels_wrongdo);
        holder.mRightDo = (TextView)view.findViewById(R.id.tv_spec_levels_rightdo);
        holder.mUnDoTip = (TextView)view.findViewById(R.id.tv_spec_levels_undo_tip);
        holder.mWrongDoTip = (TextView)view.findViewById(R.id.tv_spec_levels_wrongdo_tip);
        holder.mRightDoTip = (TextView)view.findViewById(R.id.tv_spec_levels_rightdo_tip);
        holder.mAreaUnDo = view.findViewById(R.id.area_spec_levels_undo);
        holder.mAreaWrongDo = view.findViewById(R.id.area_spec_levels_wrongdo);
        holder.mAreaRightDo = view.findViewById(R.id.area_spec_levels_rightdo);
        
        showData(position, holder);

        // The expanded area replaces the header for exactly one row; every other row shows its
        // header.
        if(position==mClickPosition){
            holder.mAreaFirstShow.setVisibility(View.GONE);
            holder.mAreaClickShow.setVisibility(View.VISIBLE);
        }else{
            holder.mAreaFirstShow.setVisibility(View.VISIBLE);
            holder.mAreaClickShow.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * 函数描述 展示指定数据
     * @param position
     * @param holder
     */
    private void showData(int position, ViewLevelsHolder holder) {
        Catalog catalog = getItem(position);
        holder.mTitle1.setText(catalog.getName());
        holder.mTitle2.setText(catalog.getName());
        // The int cast drops any fraction, so 87.6 would read 正确率:87%.
        holder.mRightPercent.setText(String.format(TAG_RIGHT_PERCENT, (int)catalog.getCorrectInPercent())+"%");
        holder.mTotalCountGray.setText(String.format(TAG_COUNT_ALL, catalog.getTotalCount()));
        
        int unDoNumber = catalog.getNewCount();
        int wrongNumber = catalog.getWrongCount();
        int rightNumber = catalog.getRightCount();
        
        // Each count area is enabled only when its count is above zero.
        setViewEnable(unDoNumber, holder.mAreaUnDo, holder.mUnDo, holder.mUnDoTip);
        setViewEnable(wrongNumber, holder.mAreaWrongDo, holder.mWrongDo, holder.mWrongDoTip);
        setViewEnable(rightNumber, holder.mAreaRightDo, holder.mRightDo, holder.mRightDoTip);
        
        String undoneString = unDoNumber + "题";
        SpannableString ss = new SpannableString(undoneString);
        // The span covers every character except the final 题, so in 25题 only 25 is drawn at double
        // size.
        ss.setSpan(new RelativeSizeSpan(2f), 0, undoneString.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        int practiseId =0,observeId = 0;
        // The red theme uses the night drawables; any other theme uses the day ones.
        if(ThemeManager.getCurrentThemeId() == R.style.EduThemeRed){
            practiseId = R.drawable.ic_spec_toggle_button_practise_night;
        }else{
            practiseId = R.drawable.ic_spec_toggle_button_practise_day;
        }
        if(ThemeManager.getCurrentThemeId() == R.style.EduThemeRed){
            observeId = R.drawable.ic_spec_toggle_button_observe_night;
        }else{
            observeId = R.drawable.ic_spec_toggle_button_observe_day;
        }
        //设置当前模式
        if(mQuizModes.get(position)==SerialMode.PRACTICE){
            holder.mIVMode.setImageDrawable(mContext.getResources().getDrawable(practiseId));
        }else  if(mQuizModes.get(position)==SerialMode.READING){
            holder.mIVMode.setImageDrawable(mContext.getResources().getDrawable(observeId));
        }
        holder.mTotalCountYellow.setText(ss);
        
        holder.mUnDo.setText(String.valueOf(unDoNumber));
        holder.mWrongDo.setText(String.valueOf(wrongNumber));
        holder.mRightDo.setText(String.valueOf(rightNumber));

        // Only the mode icon and the header carry the row index as a tag. The count areas carry
        // none, so clickBtnExercise works from mClickPosition. mAreaClickShow has no case in
        // onClick, so a tap on it does nothing.
        holder.mIVMode.setTag(position);
        holder.mIVMode.setOnClickListener(this);
        holder.mAreaUnDo.setOnClickListener(this);
        holder.mAreaWrongDo.setOnClickListener(this);
        holder.mAreaRightDo.setOnClickListener(this);
        holder.mAreaFirstShow.setTag(position);
        holder.mAreaFirstShow.setOnClickListener(this);
        holder.mAreaClickShow.setOnClickListener(this);
    }
    /**
     * 函数描述 设置View的可不可操作以及显示状态
     *
     * @param number
     * @param area
     * @param textView
     * @param tipView
     */
    private void setViewEnable(int number, View area, View textView, View tipView) {
        // A disabled view gets no clicks, so a zero count cannot start an exercise.
        if(number<=0){
            area.setEnabled(false);
            textView.setEnabled(false);
            tipView.setEnabled(false);
        }else{
            area.setEnabled(true);
            textView.setEnabled(true);
            tipView.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's layout id; ids not listed do nothing.
        switch(view.getId()){
            case R.id.area_spec_levels_first_show:
                clickFirstShow(view);
                break;
            case R.id.iv_spec_levels_mode:
                clickLookMode(view);
                break;
            case R.id.area_spec_levels_undo:
                clickBtnExercise(ResultMode.MODE_UNDO);
                break;
            case R.id.area_spec_levels_wrongdo:
                clickBtnExercise(ResultMode.MODE_WRONG);
                break;
            case R.id.area_spec_levels_rightdo:
                clickBtnExercise(ResultMode.MODE_RIGHT);
                break;
            default:
                break;
        }
    }
    
    /***
     * 函数描述 刷题时，点击单个层级进行界面切换的方法
     * @param resultmode  做题结果模式（1 未做，4 做错，3 做对）
     */
    private void clickBtnExercise(int resultmode) {
        // Acts only while a row is expanded. It saves course, bank, catalog, depth and both modes,
        // and takes the remaining count from the matching total. For example, MODE_WRONG on a row
        // with 5 wrong answers saves 5.
        if(mClickPosition>=0){
            SerialMode serialMode = mQuizModes.get(mClickPosition);
            Catalog catalog = listCatalog.get(mClickPosition);
            if(catalog!=null){
                //记录继续上次信息
                ContinueSpecInfo csi = new ContinueSpecInfo();
                csi.setCourseId(CourseDao.getInstance().getCurCourse().getId());
                csi.setBankId(catalog.getBankId());
                csi.setCatalogId(catalog.getId());
                csi.setDepth(mDepth);
                csi.setResultMode(resultmode);
                csi.setSerialMode(serialMode);
                //剩余题目数量
                if(resultmode == ResultMode.MODE_UNDO){
                    csi.setRemainCount(catalog.getNewCount());
                }else if (resultmode == ResultMode.MODE_WRONG){
                    csi.setRemainCount(catalog.getWrongCount());
                }else if (resultmode == ResultMode.MODE_RIGHT){
                    csi.setRemainCount(catalog.getRightCount());
                }
                // Depth 2 prefixes the saved first-level name and depth 3 the second-level name
                // set in clickFirstShow; other depths keep only the prefix.
                StringBuffer sb = new StringBuffer("继续上次:");
                if(mDepth==2){
                    sb.append(ShowContinueDataHelp.getFirstDepthCatalog().getName()).append("/");
                    sb.append(catalog.getName());
                }else if(mDepth==3){
                    sb.append(ShowContinueDataHelp.getSecondDepthCatalog().getName()).append("/");
                    sb.append(catalog.getName());
                }
                csi.setContinueInfo(sb.toString());
                ShowContinueDataHelp.saveContinueInfo(csi);
                // Only practice mode flags a refresh, keyed by the catalog's own depth, which the
                // fragments' onResume later consume.
                if(serialMode==SerialMode.PRACTICE){
                    ShowContinueDataHelp.setRefreshData(catalog.getDepth());
                }
                navi2QuizPageForTest(catalog.getBankId(),catalog.getId(),resultmode,serialMode);
            }else{
               ToastHelper.toast("目录信息获取异常为null");
            }
        }
    }
    /***
     * 函数描述 点击条目时的处理
     *
     * @param view
     */
    private void clickFirstShow(View view) {
        // At depth 2 the tapped catalog is saved as the second-level catalog before any branching,
        // so later labels use it.
        Integer position = (Integer)view.getTag();
        Catalog catalog = getItem(position);
        //如果是二级目录需要记录特殊信息
        if(mDepth == 2){
        	ShowContinueDataHelp.setSecondDepthCatalog(catalog);
        }
        // Row 0 never drills down and always falls through to expanding.
        if(position!=0){
            // 如果点击的是正常的章节
            if(mDepth==2 && mLastClickPositon == position&& !mNextLevelsListener.isShowPortrait()){
                // 如果点击的和上次点击的条目相同，且是横屏，则不做处理
                return;
            }
            // A catalog with children below depth 3 collapses any open row and asks the listener
            // for the next level. For example, tapping row 4 at depth 2 calls
            // moreInfoEnter(catalog, 3).
            if(catalog.hasChildren()&& mDepth!=3){//如果存在下级目录
                //取消选中
                mClickPosition = -1;
                //选中当前条目
                mLastClickPositon = position;
                // 设置自己的点击按钮不显示
                notifyDataSetChanged();
                // 将点击的条目和点击的层次转给监听器
                mNextLevelsListener.moreInfoEnter(catalog, mDepth+1);
                return;
            }
        }

        // Leaves, row 0 and every depth-3 tap reach here. Depth 2 first asks the listener to
        // reshow the second level, then the tapped row is expanded.
        if(mDepth==2){
            mNextLevelsListener.reshowSecondLevels(catalog,mDepth);
        }
        mClickPosition = position;
        mLastClickPositon = position;

        notifyDataSetChanged();
    }
    /***
     * 函数描述 改变做题模式
     *
     * @param view
     */
    private void clickLookMode(View view) {
        // Flips one row between PRACTICE and READING. The change lives only in mQuizModes and is
        // reset by the next setListCatalog.
        Integer position = (Integer)view.getTag();
        if(mQuizModes.get(position)==SerialMode.PRACTICE){
            mQuizModes.set(position,SerialMode.READING);
        }else if(mQuizModes.get(position)==SerialMode.READING){
            mQuizModes.set(position,SerialMode.PRACTICE);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the remembered tap, so the same depth-2 row can be opened again in landscape.
     */
    public void setLastSelectPositionNone(){
        mLastClickPositon = -1;
    }

    /***
     * 函数描述  跳转到答题界面 - 答题
     *
     * @param bankID
     * @param catalogID
     * @param resultMode
     * @param seriaMode
     */
    private void navi2QuizPageForTest(int bankID,int catalogID,int resultMode,SerialMode seriaMode){
            // A new ExerciseRequireEnter is built for every start, with the row's bank, catalog
            // and the chosen modes.
            Serial serial = new Serial(bankID,catalogID,resultMode,-1,seriaMode);
            ExerciseManager.from(mContext).startExercise(new ExerciseRequireEnter(), serial);
    }

    /**
     * 函数描述 注册下一级目录监听器
     *
     * @param listener
     */
    public void registerNextLevelsListener(EnterNextLevelsListener listener){
        // clickFirstShow uses this listener without a null check, so it must be set before rows
        // can be tapped.
        mNextLevelsListener = listener;
    }

    /**
     * 函数描述 用于加载下一级别的目录
     */
    public interface EnterNextLevelsListener extends Serializable{
        /**
         * Opens the given catalog's children at the given depth. reshowSecondLevels and
         * isShowPortrait are used only by depth-2 header taps.
         */
        void  moreInfoEnter(Catalog catalog,int depth);
        void  reshowSecondLevels(Catalog catalog,int depth);
        //function:是否是竖屏
        boolean  isShowPortrait();
    }

    /**
     * Kept in each row's tag; only the two state areas are reused across calls.
     */
    class ViewLevelsHolder{
        TextView mTitle1;
        TextView mTitle2;
        TextView mRightPercent;
        TextView mTotalCountGray;
        TextView mTotalCountYellow;
        ImageView mIVMode;
        View mAreaRightDo;
        View mAreaUnDo;
        View mAreaWrongDo;
        TextView mUnDo;
        TextView mWrongDo;
        TextView mRightDo;
        TextView mUnDoTip;
        TextView mWrongDoTip;
        TextView mRightDoTip;
        
        /**
         * Two alternate states of one row; getView makes exactly one of them visible.
         */
        View mAreaFirstShow;
        View mAreaClickShow;
    }
}
