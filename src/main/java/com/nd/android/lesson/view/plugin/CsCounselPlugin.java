/*
 * Shows the consult and offline-download buttons on the course study page. The buttons are hidden
 * while a resource is open and shown again when it closes. Live resources, and videos whose extra
 * data holds "gensee_record", are ignored by both resource hooks, so the buttons stay as they are
 * for those. The isResOpenning flag gates every show() and hide(): once it is set, pay-dialog
 * events and other calls change nothing until a close clears it. A red dot on the download button
 * reflects a cached flag and is cleared on the first download click.
 */
package com.nd.android.lesson.view.plugin;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.xiaoneng.e.j;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.view.activity.CourseDownloadActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.base.c_2;
import com.nd.hy.android.hermes.assist.util.e;
import com.nd.hy.android.hermes.assist.util.f;
import com.nd.hy.android.hermes.assist.util.n;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 课程学习产品咨询入口
 *
 */
public class CsCounselPlugin extends AbsCsPlugin implements View.OnClickListener {

    private ImageButton mIbCounsel;
    private ImageButton mIbDownload;
    private ImageView mIvRedDot;
    private String TAG = "CsCounselPlugin";
    /**
     * True from a non-live OPEN until its CLOSE; while it is true, show() and hide() do nothing.
     */
    private boolean isResOpenning;
    //标记是否有离线课程更新
    private String offLineCourseSpCacheName = "off_line_course_sp_name";
    public CsCounselPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public boolean onBeforeResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        if(!(resource.getType() == ResourceType.LIVE || (resource.getType()==ResourceType.VIDEO && resource.getExData().containsKey("gensee_record")))){
            if (action == OnResourceListener.Action.OPEN) {
                // hide() must run before isResOpenning is set, because the overridden hide() does
                // nothing once the flag is true.
                hide();
                isResOpenning = true;
                Log.d(TAG, "onBeforeResourceAction OPEN");
            }else if(action == OnResourceListener.Action.CLOSE){
                Log.d(TAG, "onBeforeResourceAction CLOSE");
            }
        }
        return super.onBeforeResourceAction(action, resource);
    }
    /**
     * Receiving PAY_DIALOG_RESUME hides the buttons, although the method name says pause; during
     * an open resource the hide is skipped.
     */
    @ReceiveEvents(name = "PAY_DIALOG_RESUME")
    private void onPayDialogPause(){
        hide();
    }
    @ReceiveEvents(name = "PAY_DIALOG_FINISH")
    private void onPayDialogFinish(){
        show();
    }

    @Override
    public void onResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        if(!(resource.getType() == ResourceType.LIVE || (resource.getType()==ResourceType.VIDEO && resource.getExData().containsKey("gensee_record")))){
            if (action == OnResourceListener.Action.CLOSE) {
                Log.d(TAG, "onResourceAction CLOSE");
                // The flag is cleared before show(), otherwise the overridden show() would ignore
                // the call.
                isResOpenning = false;
                show();
            }else if(action == OnResourceListener.Action.OPEN){
                Log.d(TAG, "onResourceAction OPEN");
            }
        }
        super.onResourceAction(action, resource);
    }


    @Override
    public void onCreated() {
        super.onCreated();
        mIbCounsel = (ImageButton) findViewById(R.id.ib_counsel);
        mIbDownload = (ImageButton) findViewById(R.id.ib_download);
        mIvRedDot= (ImageView) findViewById(R.id.iv_red_dot);
        // Only the exact string "off" stored under CourseDetailsHasOpenCounsel removes the consult
        // button; any other value, including null, leaves it visible.
        if("off".equals(n.b("CourseDetailsHasOpenCounsel"))){
            mIbCounsel.setVisibility(View.GONE);
        }
        if(e.a(getContext(),offLineCourseSpCacheName)){
            mIvRedDot.setVisibility(View.VISIBLE);
        }else{
            mIvRedDot.setVisibility(View.GONE);
        }
        mIbDownload.setOnClickListener(this);
        mIbCounsel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ib_counsel){
            j ns= new j();
            // Builds a j object whose a field holds the study-page label plus the course title,
            // and whose g field holds c_2.i plus "/course/" plus the course id; for id 42 the path
            // ends in "/course/42". The object is passed to f.a. A Umeng event COUNCEL_CLICK with
            // from=courseStudyPage is then reported.
            ns.a =getContext().getString(R.string.course_study_page)+getExpander().k().getTitle();
            ns.g= c_2.i +"/course/"+getExpander().k().getCourseId();
            f.a(ns);
            f.a(getContext(), getContext().getString(R.string.course_study_page)+ getExpander().k().getTitle(), Long.valueOf(getExpander().k().getCourseId()));
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("from","courseStudyPage");
            MobclickAgent.onEvent(getContext(),"COUNCEL_CLICK",map);
        }else if(v.getId() == R.id.ib_download){
            // The CourseInfo comes from the course's extra data under CourseInfo.TAG, and its id
            // is narrowed to int for the download screen.
            CourseInfo mCourse = (CourseInfo)getExpander().k().getExData().get(CourseInfo.TAG);
            CourseDownloadActivity.a(getContext(), (int)mCourse.getCourseId(), true);
            MobclickAgent.onEvent(getContext(),"COURSE_STUDY_DOWNLOAD_CLICK");
            // The dot and its cached flag are cleared only while the dot is visible, so later
            // clicks skip e.b.
            if(mIvRedDot.getVisibility()==View.VISIBLE){
                mIvRedDot.setVisibility(View.GONE);
                e.b(getContext(),offLineCourseSpCacheName);
            }
        }

    }

    @Override
    public void show() {
        // Both overrides log under the "@@@" tag and defer to the base class only when no resource
        // is open.
        if(!isResOpenning){
            Log.d("@@@",getClass().getSimpleName() +"--show");
            super.show();
        }
    }

    @Override
    public void hide() {
        if(!isResOpenning){
            Log.d("@@@",getClass().getSimpleName() +"--hide");
            super.hide();
        }
    }

}
