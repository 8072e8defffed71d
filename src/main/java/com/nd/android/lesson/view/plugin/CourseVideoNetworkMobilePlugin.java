/*
 * Pauses remote video playback when the network type reported to onChange is TypeMobile and asks
 * the user, by a full-screen dialog or by the plugin's own two buttons, whether to continue. The
 * per-user SettingInfo loaded in the constructor decides whether the pause happens. Before a
 * remote video plays, the player context is handed to NetworkChangeMonitor, and it is handed back
 * again when the app is destroyed. Both the button clicks and the dialog callbacks end in either
 * play() or the player's o() call, and the second path clears the allow flag.
 */
package com.nd.android.lesson.view.plugin;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.plugins.network.core.NetworkChangeMonitor;
import com.nd.hy.android.video.plugins.network.core.NetworkType;
import com.nd.hy.android.video.plugins.network.core.b_2;

public class CourseVideoNetworkMobilePlugin extends VideoPlugin implements View.OnClickListener, CommonDialogFragment.a_2,b_2 {
    private TextView mTvCancel;
    private TextView mTvOpen;
    private boolean isAllowPlay;
    private SettingInfo mSettingInfo;
    private String spSettingKey;
    private NetworkType mNetworkType;


    public CourseVideoNetworkMobilePlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
        NetworkChangeMonitor.a().a(this);
        // The key is a fixed prefix, then the user id, then the value from b(), so each user gets
        // a separate stored record; for user id 7 the key starts with "CACHE_IS_REMIDE_LIVE7".
        spSettingKey = "CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId() + com.nd.hy.android.hermes.assist.b_2.a().b();
        mSettingInfo = com.nd.hy.android.hermes.assist.a.b_2.a(spSettingKey);
        // A missing record is replaced by a fresh SettingInfo with remind set to true, so
        // mSettingInfo is never null after construction.
        if (mSettingInfo == null) {
            mSettingInfo = new SettingInfo();
            mSettingInfo.setRemind(true);//视频流量提醒可用
        }
    }

    @Override
    public boolean onBeforeVideoPlayStart() {
        return super.onBeforeVideoPlayStart();
    }

    @Override
    public boolean onBeforeVideoPlay(Video video, long position) {
        if (video.getVideoUrl().startsWith("http://") || video.getVideoUrl().startsWith("https://")) {
            NetworkChangeMonitor.a().a(getContext());
        }
        return super.onBeforeVideoPlay(video, position);
    }

    @Override
    public boolean onBeforeAppDestroy() {
        // Mirrors the context call made in onBeforeVideoPlay, using the same getContext() value.
        NetworkChangeMonitor.a().b(getContext());
        return super.onBeforeAppDestroy();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Playback is paused as soon as the plugin view exists, so nothing plays until a button is
        // chosen; the views are looked up after super.onCreated() so findViewById can resolve
        // them.
        pause();
        mTvCancel = (TextView) findViewById(R.id.tv_negative);
        mTvOpen = (TextView) findViewById(R.id.tv_positive);
        mTvCancel.setOnClickListener(this);
        mTvOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only mTvOpen resumes playback; any other clicked view, which here can only be mTvCancel,
        // calls o() and sets allow-see to false, so the next TypeMobile change pauses again. Both
        // branches then hide the plugin.
        if (v == mTvOpen) {
            isAllowPlay = true;
            play();
        } else {
            getVideoPlayer().o();
            mSettingInfo.setAllowSeeVideo(false);
        }
        hide();
    }

    @Override
    public void onChange(NetworkType networkType) {
        mNetworkType = networkType;
        // Other network types are only recorded. A mobile change acts only when allow-see is false
        // and the static flag b is false.
        if (networkType == NetworkType.TypeMobile) {
            if (!mSettingInfo.isAllowSeeVideo() && !com.nd.hy.android.hermes.assist.a_2.b) {
                final VideoState videoState = getVideoPlayer().w();
                // A finished or already paused video is left alone, so no second pause and no
                // dialog happen. Outside full screen the video is paused but no dialog is shown
                // here.
                if (videoState == VideoState.Finish || videoState == VideoState.Pause) {
                    return;
                }
                pause();
                if (isFullScreen()) {
                    showDialog();
                }
            }
        }
    }

    private void showDialog() {
        // The dialog is built lazily inside the a() factory and passed, with the tag
        // "CourseVideoNetworkMobilePlugin", to a helper together with the player's f() value.
        com.nd.hy.android.commons.a.a.a_2.a(getVideoPlayer().f(), new com.nd.hy.android.commons.a.a.a_2.a_3<DialogFragment>() {
            @Override
            public DialogFragment a() {
                CommonDialogFragment dialog = CommonDialogFragment.a(com.nd.hy.android.hermes.frame.base.a_2.b(R.string.net_tip), com.nd.hy.android
                                .hermes.frame.base.a_2.b(R.string.see_video_net_notify_content),
                        com.nd.hy.android.hermes.frame.base.a_2.b(R.string.cancel),
                        com.nd.hy.android.hermes.frame.base.a_2.b(R.string.continue_play));
                dialog.a(true);
                // The plugin itself is handed to the dialog, and its button callbacks are the two
                // methods below.
                dialog.a(CourseVideoNetworkMobilePlugin.this);
                return dialog;
            }
        }, "CourseVideoNetworkMobilePlugin");
    }


    /**
     * Same effect as the cancel branch of onClick, but without calling hide().
     */
    @Override
    public void onLeftBtnCallBack() {
        getVideoPlayer().o();
        mSettingInfo.setAllowSeeVideo(false);
    }

    /**
     * Same effect as the open branch of onClick, also without hide().
     */
    @Override
    public void onRightBtnCallBack() {
        isAllowPlay = true;
        play();
    }
}
