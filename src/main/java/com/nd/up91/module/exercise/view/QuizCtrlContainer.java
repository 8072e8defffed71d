/*
 * Holds the quiz page's toolbar controls (favorite, note and setting buttons plus a timer) and the
 * navigation they trigger, none of it tied to a particular question. init must run first: it binds
 * the views from a root and routes the three button clicks to one caller-supplied listener. The
 * favorite state is kept as the button's tag, written by showFavorResult and read back by
 * getFavorResult, so the two methods agree only through that tag. The settings dialog is looked up
 * by its class-name tag in the FragmentManager, so an existing instance is reused rather than
 * duplicated.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.ui.helper.ThemeManager;

/**
 * 测验页（答题界面）工具条控制容器组件，将一些公共的导航工作封装至此，这些工作均与题目无关
 */
public class QuizCtrlContainer {

    private View rootView;

    private ImageView mIvFavor;
    private ImageView mIvNote;
    private ImageView mIvSetting;
    private Chronometer mCrTimeControl;
    private QuizSettingFragment mFrgQuizSetting;

    public void init(View rootView, View.OnClickListener onClickListener) {
        this.rootView = rootView;
        this.mIvFavor = (ImageView) rootView.findViewById(R.id.iv_quiz_ctrl_favor);
        this.mIvNote = (ImageView) rootView.findViewById(R.id.iv_quiz_ctrl_note);
        this.mIvSetting = (ImageView) rootView.findViewById(R.id.iv_quiz_ctrl_setting);
        this.mCrTimeControl = (Chronometer) rootView.findViewById(R.id.iv_quiz_ctrl_time);

        this.mIvSetting.setOnClickListener(onClickListener);
        this.mIvNote.setOnClickListener(onClickListener);
        this.mIvFavor.setOnClickListener(onClickListener);
    }

    /**
     * 如果对话框是可见的，则需要关闭它
     * @return 是否进行了关闭设置
     */
    public boolean closeSettingIfVisible() {
        boolean ret = false;
        if (mFrgQuizSetting != null && mFrgQuizSetting.isVisible()) {
            this.mFrgQuizSetting.dismiss();
            ret = true;
        }
        return ret;
    }

    /**
     * 如果对话框不可见，则必须显示它，如果已经显示了，则需要关闭它。简单这样理解响应它，对话框显示了吗？显示了则需要关闭，没显示则需要显示它。
     */
    public void toggleSettingDialog(FragmentManager fragmentManager, int x, int y) {
        this.mFrgQuizSetting = (QuizSettingFragment) fragmentManager.findFragmentByTag(QuizSettingFragment.class.getSimpleName());

        // closeSettingIfVisible both tests and dismisses. The click coordinates are used only when
        // a new fragment has to be created.
        if (!closeSettingIfVisible()) {
            if (mFrgQuizSetting == null) {
                int[] coordinate = new int[]{x, y};
                mFrgQuizSetting = QuizSettingFragment.newInstance(coordinate);
            }
            this.mFrgQuizSetting.show(fragmentManager, QuizSettingFragment.class.getSimpleName());
        }
    }

    public void navi2NotePage(Context current, ExerciseRequire require, int targetId) {
        Intent intent = new Intent(current, QuizNoteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("questionId", targetId);
        bundle.putSerializable("moduleRequire", require);
        intent.putExtras(bundle);
        current.startActivity(intent);
    }

    /**
     * 显示收藏结果：-2 隐藏收藏按钮，大于 -1 为已收藏，其余为未收藏
     */
    public void showFavorResult(int favor) {
        // -2 stores the unfavored tag but hides the button. getFavorResult checks visibility as
        // well, so it still reads back -2.
        if (favor == -2) {
            this.mIvFavor.setTag(R.attr.drw_btn_quiz_unfavored_selector);
            this.mIvFavor.setVisibility(View.GONE);
        } else {
            // For example, favor 0 or 5 shows the favored drawable and reads back as 1, while -1
            // or -5 reads back as -1.
            int drawableId = favor > -1 ? R.attr.drw_btn_quiz_favored_selector : R.attr.drw_btn_quiz_unfavored_selector;
            this.mIvFavor.setImageResource(ThemeManager.getValueFromTheme(drawableId).resourceId);
            this.mIvFavor.setTag(drawableId);
            this.mIvFavor.setVisibility(View.VISIBLE);
        }
    }

    public Chronometer getChronometer() {
        return this.mCrTimeControl;
    }

    /**
     * 返回当前的收藏状态：1 已收藏，-1 未收藏，-2 不可用
     */
    public int getFavorResult() {
        // Also returns -2 when init has not run or showFavorResult was never called, because the
        // tag is still null.
        if (mIvFavor == null || mIvFavor.getTag() == null || mIvFavor.getVisibility() == View.GONE) {
            return -2;
        } else {
            int srclnt = (Integer) mIvFavor.getTag();
            return srclnt == R.attr.drw_btn_quiz_favored_selector ? 1 : -1;
        }
    }

}
