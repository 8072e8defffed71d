/*
 * Provides the quiz page's settings pop-up, with a full-screen toggle, a night-mode toggle and a
 * brightness slider. onCreateView inflates the layout, and initFields binds the controls, sets
 * their starting values and registers this fragment as their listener. Full-screen changes are
 * applied straight to the host activity's window, and the dialog height is reset afterwards.
 * Night-mode changes are forwarded to the activity if it implements OnCheckedChangeListener.
 * Brightness chosen on the slider is both applied and saved.
 */
package com.nd.up91.module.exercise.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.view.base.QBaseDialogFragment;
import com.nd.up91.ui.helper.FullScreenHelper;
import com.nd.up91.ui.helper.LightScreenHelper;
import com.nd.up91.ui.helper.ThemeManager;

/**
 * 测验页面设置弹出层
 */
public class QuizSettingFragment extends QBaseDialogFragment implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox mCbFullScreen;
    private CheckBox mCbNightMode;
    private SeekBar mSbLinghtness;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_quiz_setting, null);
        initFields(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called here in onCreate, before the dialog is created.
        this.setStyle(STYLE_NO_FRAME, R.style.QuizDialog);
    }

    private void initFields(View root) {
        // A tap anywhere on the root view closes the dialog.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizSettingFragment.this.dismiss();
            }
        });

        this.mCbFullScreen = (CheckBox) root.findViewById(R.id.cb_quiz_setting_full);
        this.mCbNightMode = (CheckBox) root.findViewById(R.id.cb_quiz_setting_night);
        this.mSbLinghtness = (SeekBar) root.findViewById(R.id.sb_quiz_setting_lightness);

        // The box is checked before its listener is attached, so setting the initial state does
        // not forward a change to the activity.
        this.mCbNightMode.setChecked(ThemeManager.getCurrentThemeId() == R.style.EduThemeRed);
        this.mCbFullScreen.setOnCheckedChangeListener(this);
        this.mCbNightMode.setOnCheckedChangeListener(this);

        // 设置亮度初始值
        settingLight(this.mSbLinghtness);
        this.mSbLinghtness.setOnSeekBarChangeListener(this);

        postDelayed(root);
    }

    private void settingLight(final SeekBar seekBar) {
        // Automatic brightness is turned off as soon as the dialog opens, before the user touches
        // the slider.
        LightScreenHelper.stopAutoBrightness(getActivity());
        // Reads the brightness 100 ms later and skips it if the fragment has detached meanwhile.
        // onProgressChanged ignores this programmatic setProgress because fromUser is false.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    seekBar.setProgress(LightScreenHelper.getScreenBrightness(getActivity()));
                }
            }
        }, 100);
    }

    public static QuizSettingFragment newInstance(int[] coordinate) {
        QuizSettingFragment fragment = new QuizSettingFragment();
        Bundle args = new Bundle();
        args.putIntArray("COORDINATE", coordinate);
        fragment.setArguments(args);
        return fragment;
    }

    private void postDelayed(View v) {
        v.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // 调整切换按钮的状态
                    boolean isFull = FullScreenHelper.Instance.isCurrWindowFullScreen(getActivity().getWindow());
                    // The listener is already attached, so this fires onCheckedChanged. Because
                    // the box now matches the window, isFull equals isChecked there and nothing is
                    // toggled.
                    mCbFullScreen.setChecked(isFull);

                    // 重置对话框高度
                    resetDialogHeight(isFull);
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int tmpInt = seekBar.getProgress();
            LightScreenHelper.setBrightness(getActivity(), tmpInt);
            // 保存当前的亮度值
            LightScreenHelper.saveBrightness(getActivity().getContentResolver(), tmpInt);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_quiz_setting_full) {
            final Window win = getActivity().getWindow();
            boolean isFull = FullScreenHelper.Instance.isCurrWindowFullScreen(win);
            // Toggles only when the box and the window disagree.
            if (isFull != isChecked) {
                FullScreenHelper.Instance.toggleFullScreenStateThenRemember(win);
                // The window state is now the opposite of isFull, and the height reset is posted
                // to run after the current UI work.
                final boolean full = !isFull;
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        QuizSettingFragment.this.resetDialogHeight(full);
                    }
                });
            }
        } else if (id == R.id.cb_quiz_setting_night) {
            // If the activity is not a listener, the night-mode box changes but has no effect
            // here.
            if (getActivity() instanceof CompoundButton.OnCheckedChangeListener) {
                ((CompoundButton.OnCheckedChangeListener) getActivity()).onCheckedChanged(buttonView, isChecked);
            }
        }
    }
}
