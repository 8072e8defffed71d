/*
 * Shows a floating comment-input button on the course study page, opening a comment editor dialog
 * when tapped. The button is visible only on a tab whose fragment is a CourseCommentFragment, and
 * only when the course is unknown or open. isShow, set by the SHOW_FLOAT_COMMENT event, gates the
 * tab-change and app-start paths. As in the consult plugin, isResOpenning keeps the button hidden
 * from a non-live resource OPEN until its CLOSE. The course is refreshed from each onCourseUpdate
 * call and read by the tab and close checks.
 */
package com.nd.android.lesson.view.plugin;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.view.fragment.CommentEditDialogFragment;
import com.nd.android.lesson.view.fragment.CourseCommentFragment;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

/**
 * 课程学习发表评论浮动按钮
 *
 */
public class CsFloatingPlugin extends AbsCsPlugin implements View.OnClickListener {
    private TextView mTvComment;
    private boolean isResOpenning;
    private String TAG = "CsFloatingPlugin";
    /**
     * Starts true; only the SHOW_FLOAT_COMMENT handler changes it.
     */
    private boolean isShow = true;
    /**
     * Null until the first onCourseUpdate call; the visibility checks treat null as an open
     * course.
     */
    CourseInfo course;
    public CsFloatingPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mTvComment = (TextView) findViewById(R.id.tv_input_hint);
        mTvComment.setOnClickListener(this);
    }


    @Override
    public void onStudyTabChanged(StudyTabItem studyTabItem) {
        super.onStudyTabChanged(studyTabItem);
        // For a known closed course, a tab change neither shows nor hides, so the button keeps its
        // current state.
        if(course==null||course.isOpen()){
            if (CourseCommentFragment.class.isAssignableFrom(studyTabItem.getFragmentClazz()) && isShow) {
                show();
            } else {
                hide();
            }
        }
    }

    @Override
    public boolean onBeforeResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        if (!(resource.getType() == ResourceType.LIVE || (resource.getType() == ResourceType.VIDEO && resource.getExData().containsKey("gensee_record")))) {
            if (action == OnResourceListener.Action.OPEN) {
                // Hides before setting the flag, because the overridden hide() ignores calls while
                // the flag is true.
                hide();
                isResOpenning = true;
                Log.d(TAG, "onBeforeResourceAction OPEN");
            } else if (action == OnResourceListener.Action.CLOSE) {
                Log.d(TAG, "onBeforeResourceAction CLOSE");
            }
        }
        return super.onBeforeResourceAction(action, resource);
    }

    @Override
    public void onResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        if (!(resource.getType() == ResourceType.LIVE || (resource.getType() == ResourceType.VIDEO && resource.getExData().containsKey("gensee_record")))) {
            if (action == OnResourceListener.Action.CLOSE) {
                Log.d(TAG, "onResourceAction CLOSE");
                isResOpenning = false;
                // On close, the button reappears only on the comment tab and only for an open
                // course. An unknown course counts as open. Returning early also skips
                // super.onResourceAction for this close.
                if(!CourseCommentFragment.class.isAssignableFrom(getStudyTabItem().getFragmentClazz())
                        || (course != null && !course.isOpen())){
                    return;
                }
                show();

            } else if (action == OnResourceListener.Action.OPEN) {
                Log.d(TAG, "onResourceAction OPEN");
            }
        }
        super.onResourceAction(action, resource);
    }

    @Override
    public void onClick(View v) {
        // Every tap opens the editor with isCommentEdit set to true.
        showEditDialog(true);
    }

    /**
     * Shows the comment editor dialog for the current course.
     */
    private void showEditDialog(final boolean isCommentEdit) {
        // The dialog fragment is created only inside the a() factory, and is passed with the tag
        // "CommentEditDialogFragment" and the expander's f() value. The editor receives the flag
        // under IS_COMMENT_EDIT and the parsed course id under COURSE_ID.
        com.nd.hy.android.commons.a.a.a_2.a(getExpander().f(), new com.nd.hy.android.commons.a.a.a_2.a_3<DialogFragment>() {
            @Override
            public DialogFragment a() {
                CommentEditDialogFragment dialog = new CommentEditDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_COMMENT_EDIT", isCommentEdit);
                bundle.putInt("COURSE_ID", Integer.valueOf(getCourseInfo().getCourseId()));
                dialog.setArguments(bundle);
                return dialog;
            }
        }, "CommentEditDialogFragment");

    }

    @Override
    public void onAppStart() {
        super.onAppStart();
        StudyTabItem item = getStudyTabItem();
        // getStudyTabItem() may be null at app start, and then the button is left unchanged.
        if (item != null && CourseCommentFragment.class.isAssignableFrom(item.getFragmentClazz())) {
            if ( isShow) {
                show();
            }
        }
    }

    @ReceiveEvents(name = "SHOW_FLOAT_COMMENT")
    private void showComment(boolean isShow) {
        // The value is stored first so later tab changes and app starts honour it. The immediate
        // show or hide is still skipped while a resource is open.
        this.isShow = isShow;
        if (isShow) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Paired with the b call in onUnLoad, each receiving this plugin.
        com.nd.hy.android.commons.bus.a_2.a(this);
    }

    @Override
    public void onUnLoad() {
        super.onUnLoad();
        com.nd.hy.android.commons.bus.a_2.b(this);
    }

    @Override
    public void onCourseUpdate(PlatformCourseInfo courseInfo) {
        super.onCourseUpdate(courseInfo);
        // The cast reads the CourseInfo kept in the extra data under CourseInfo.TAG; if that entry
        // is absent, course becomes null and counts as open.
        course= (CourseInfo) courseInfo.getExData().get(CourseInfo.TAG);
    }


    @Override
    public void show() {
        // Logs under this plugin's TAG and forwards to the base class only when no resource is
        // open.
        if(!isResOpenning){
            Log.d(TAG,getClass().getSimpleName() +"--show");
            super.show();
        }
    }

    @Override
    public void hide() {
        if(!isResOpenning){
            Log.d(TAG,getClass().getSimpleName() +"--hide");
            super.hide();
        }
    }
}
