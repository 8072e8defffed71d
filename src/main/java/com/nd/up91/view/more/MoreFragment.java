/*
 * Builds the settings page: full-screen and night-mode switches, a login or logout button,
 * sharing, an app-store link, an update check, a feedback sync and an about screen. bindView looks
 * up the views and sets the switches to the current state before bindListener attaches listeners,
 * so those initial setChecked calls do not reach onCheckedChanged. The login button label is
 * recomputed on resume and after each click, because logging in finishes in another activity.
 */
package com.nd.up91.view.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.p3.R;
import com.nd.up91.ui.helper.FullScreenHelper;
import com.nd.up91.ui.helper.ThemeManager;
import com.nd.up91.view.guider.GuideActivity;
import com.nd.up91.view.main.BaseLevelsFragment;
import com.nd.up91.view.main.MainActivity;
import com.nd.up91.view.user.LoginActivity;
import com.umeng.fb.FeedbackAgent;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateFacade;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateListenerImpl;

/**
 * 设置页面/更多页面
 *
 */
public class MoreFragment extends BaseLevelsFragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
    /**
     * Feedback agent created and synced in bindUmeng when the view is bound.
     */
    FeedbackAgent agent;

    private CheckBox mCbFullScreen;
    private CheckBox mCbNightMode;
    private Button btnLogin;
    private TextView tvShareToFriend;
    private TextView tvGotoMarket;
    private TextView tvUpdate;
    private TextView tvAbout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.more_fragment, null);
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        bindmyView(view);
        bindUmeng();
        bindListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the remembered full-screen state each time the page resumes.
        FullScreenHelper.Instance.restoreFullScreen(getActivity().getWindow());
        // Refreshed here because a login started from this page completes in LoginActivity and
        // only shows once the user comes back.
        btnLogin.setText(UP91NetApiClient.getInstance().isUserLogin() ? R.string.main_more_exit : R.string.main_more_login);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Not in onAttach: a transaction attaches the fragment before adding it, with no host yet.
		initHeader();
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if ( id == R.id.cb_setting_full ) {
            Window win = getActivity().getWindow();
            boolean isFull = FullScreenHelper.Instance.isCurrWindowFullScreen(win);
            // Toggles only when the window differs from the box, so a change that already matches
            // the window does nothing.
            if ( isFull != isChecked ){
                FullScreenHelper.Instance.toggleFullScreenStateThenRemember(win);
            }
        } else if ( id == R.id.cb_setting_night ) {
            // Disabling the box blocks further taps during the 200 ms delay before the theme is
            // switched and the host activity is reloaded.
            buttonView.setEnabled(false);
            buttonView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThemeManager.toggleTheme();
                    // The host may be gone by the time the delayed task runs, so it is checked
                    // before reloading.
                    if (getHostActivity() != null) {
                    	MainActivity activity = getHostActivity();
                        ThemeManager.reloadActivity(activity);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_sharetofriend:
                shareTofriend();
                break;
            case R.id.tv_gotomarket:
                gotomarket();
                break;
            case R.id.tv_update:
                update();
                break;
            case R.id.tv_about:
                Intent intent = new Intent(getActivity(),AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_setting_login:
            	loginButton();
            	break;
        }
    }

    private void bindmyView(View v){
        FullScreenHelper.Instance.restoreFullScreen(getActivity().getWindow());
        mCbFullScreen = (CheckBox)v.findViewById(R.id.cb_setting_full);
        mCbNightMode = (CheckBox)v.findViewById(R.id.cb_setting_night);
        // Checked when the current theme is EduThemeRed, the style this page treats as night mode.
        mCbNightMode.setChecked(ThemeManager.getCurrentThemeId() == R.style.EduThemeRed);
        mCbFullScreen.setChecked(FullScreenHelper.Instance.isCurrWindowFullScreen(getActivity().getWindow()));
        btnLogin=(Button)v.findViewById(R.id.btn_setting_login);
        btnLogin.setText(UP91NetApiClient.getInstance().isUserLogin() ? R.string.main_more_exit : R.string.main_more_login);
        tvShareToFriend=(TextView)v.findViewById(R.id.tv_sharetofriend);
        tvUpdate=(TextView)v.findViewById(R.id.tv_update);
        tvAbout=(TextView)v.findViewById(R.id.tv_about);
        tvGotoMarket=(TextView)v.findViewById(R.id.tv_gotomarket);
    }

    private void bindUmeng(){
        agent = new FeedbackAgent(getActivity());
        agent.sync();
    }

    private void bindListener(){
        mCbFullScreen.setOnCheckedChangeListener(this) ;
        mCbNightMode.setOnCheckedChangeListener(this) ;
        tvShareToFriend.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvGotoMarket.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    private void loginButton(){
    	// Logging out opens GuideActivity and finishes the host activity. Logging in only opens
    	// LoginActivity and leaves this page behind it.
    	if (UP91NetApiClient.getInstance().isUserLogin()) {
    		UP91NetApiClient.getInstance().logout();
    		Intent intent = new Intent(getActivity(), GuideActivity.class);
        	startActivity(intent);
        	getHostActivity().finish();
    	} else {
        	Intent intent = new Intent(getActivity(), LoginActivity.class);
        	startActivity(intent);
    	}

        // After a logout this reads the logged-out label. After LoginActivity is started, the user
        // is not logged in yet, so the label changes on the next onResume.
        btnLogin.setText(UP91NetApiClient.getInstance().isUserLogin() ? R.string.main_more_exit : R.string.main_more_login);
    }

    private void gotomarket(){
        // A market: URI for this app's own package. If no installed app can handle it, the
        // ActivityNotFoundException becomes a toast.
        String mAddress = "market://details?id=" + getActivity().getPackageName();
        Intent marketIntent = new Intent("android.intent.action.VIEW");
        marketIntent.setData(Uri.parse(mAddress));
        try{
            startActivity(marketIntent);
        }catch (ActivityNotFoundException e){
        	ToastHelper.toast(R.string.main_more_nomarket);
        }
    }
    private void update(){
        UmengUpdateFacade.INSTANCE.updateOrWait(getActivity(), new UmengUpdateListenerImpl(getActivity()), null, true);
    }
    private void shareTofriend(){
        String strText = "我正在使用91UP Android客户端学习，你也在学吗，快来试试吧。";
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.putExtra(Intent.EXTRA_TEXT, strText);
        mIntent.setType("text/plain"); // 纯文本
        // The chooser makes the user pick a target each time rather than using a default app.
        Intent shareIntent = Intent.createChooser(mIntent, getString(R.string.choose_share));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(shareIntent);
    }

    @Override
    public void initHeader() {
        if (null != getHostActivity() && null != getHostActivity().getHeaderFg()) {
            getHostActivity().getHeaderFg().setCenterText(R.string.main_more_setting);
            getHostActivity().getHeaderFg().cleanRightView();
        }
    }

    @Override
    public void onResumeFg() {
    	// Resets the shared header title whenever this tab comes back to the front, since other
    	// tabs such as MessageFragment write their own text there.
    	initHeader();
    }
}
