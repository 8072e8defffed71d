/*
 * Pages through questions, creating one question fragment per held question id, so the page count
 * equals the number of ids. The kind of page depends on the host fragment passed at construction:
 * a brush, error or collect question fragment. Each page gets a QuestionParam built from the
 * user's current course id, the page position, the id list and the show policy. The value from
 * setTotalCount is copied only into error and collect pages. The ids are held in an internal copy
 * that setDataList replaces as a whole.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.view.exercise.IShowPolicy;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.fragment.BaseQuestionFragment;
import com.up91.android.exercise.view.fragment.BrushQuestionFragment;
import com.up91.android.exercise.view.fragment.CollectQuestionFragment;
import com.up91.android.exercise.view.fragment.ErrorQuestionFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseExerciseFragmentStatePaperAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private AssistFragment mFragment;
    /**
     * A private copy, so changes to the caller's list do not reach the pager until setDataList is
     * called.
     */
    private List<Integer> mCurQuestionIds = new ArrayList<Integer>();
    private IShowPolicy showPolicy;
    private int totalCount;

    public BaseExerciseFragmentStatePaperAdapter(Context context, FragmentManager fm,
                                                 AssistFragment fragment,
                                                 List<Integer> curQuestionIds,
                                                 IShowPolicy showPolicy) {
        super(fm);
        this.mContext = context;
        this.mFragment = fragment;
        this.mCurQuestionIds.addAll(curQuestionIds);
        this.showPolicy = showPolicy;
    }

    /**
     * Read only when getItem builds error or collect pages, so a new value reaches only pages
     * created after this call.
     */
    public void setTotalCount(int totalCount){
        this.totalCount = totalCount;
    }

    public void setDataList(List<Integer> curQuestionIds) {
        // A null or empty list is ignored and the previous ids stay, so this method can never
        // empty the pager.
        if (curQuestionIds != null && curQuestionIds.size() > 0) {
            this.mCurQuestionIds.clear();
            this.mCurQuestionIds.addAll(curQuestionIds);
        }
    }


    /**
     * 根据宿主Fragment的类型创建对应的题目页面
     */
    @Override
    public Fragment getItem(int position) {

        BaseQuestionFragment fragment = null;
        // A host that is none of the three checked types gets a null page.
        if(mFragment instanceof BrushQuestionFragment){
            BrushQuestionFragment mFragment = (BrushQuestionFragment)this.mFragment;
            // The same id list fills both list arguments, and the course id is read at the moment
            // the page is built, so each page uses the course that is current then.
            fragment = BrushQuestionFragment.newInstance(
                    new QuestionParam(AssistModule.INSTANCE.getUserState().getCurrCourseId(), position,
                            mCurQuestionIds, mCurQuestionIds, showPolicy, null, null));
        }else if(mFragment instanceof ErrorQuestionFragment){
            QuestionParam questionParam = new QuestionParam(AssistModule.INSTANCE.getUserState().getCurrCourseId(),
                    position, mCurQuestionIds, mCurQuestionIds, showPolicy, null, null);
            // Error and collect pages also carry the overall total count, which can differ from
            // the number of loaded ids.
            questionParam.setTotalCount(totalCount);
            fragment = ErrorQuestionFragment.newInstance(questionParam);

        }else if(mFragment instanceof CollectQuestionFragment){
            QuestionParam questionParam = new QuestionParam(AssistModule.INSTANCE.getUserState().getCurrCourseId(),
                    position, mCurQuestionIds, mCurQuestionIds, showPolicy, null, null);
            questionParam.setTotalCount(totalCount);
            fragment = CollectQuestionFragment.newInstance(questionParam);

        }
        return fragment;
    }


    @Override
    public int getCount() {
        // For example, 20 held ids give 20 pages at positions 0 to 19.
        return mCurQuestionIds.size();
    }

}
