/*
 * Keeps the buy bar in step with course data, tabs, open resources and the pay dialog.
 * onCourseUpdate and onCatalogUpdate may arrive in either order. Each stores its model and sets
 * its flag, and whichever arrives second calls initBasicView. initBasicView also runs 300 ms after
 * binding and on a PAY_DIALOG_FINISH event, and returns early until both models are present. A
 * click builds a CoursePayInfo from both models and opens CourseBuyDialogFragment, while the gated
 * show and hide keep tab changes and pay events from moving the bar while a non-live resource is
 * open.
 */
package com.nd.android.lesson.view.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.android.lesson.view.fragment.CourseCommentFragment;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.b_2;
import com.nd.hy.android.hermes.assist.util.e;
import com.nd.hy.android.hermes.assist.util.g;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

import java.util.List;

/**
 * Bottom bar on the course study screen with a buy button. For an opened course it also shows how
 * many chapters are not yet bought. The bar is hidden, and keeps that state, while a resource other
 * than a live one is open.
 */
public class CsOpenCourseBtnPlugin extends AbsCsPlugin implements View.OnClickListener {

    String TAG = CsOpenCourseBtnPlugin.class.getSimpleName();
    /**
     * Course model taken from the course update's ex-data, null until onCourseUpdate runs; each
     * reader checks it for null or is reached only after such a check.
     */
    CourseInfo course;
    /**
     * Root chapter from the catalog update: its getChapters list feeds the unbought count and its
     * getFeeCollectChapterList feeds the pay info.
     */
    Chapter mChapter;

    private Button mBtnOpenCourse;
    private RelativeLayout mRlBottomRoot;
    private TextView mTvNoOpenChapter;
    private ViewPager mViewPager;
    /**
     * Set by the first catalog or course update and never cleared, so once both have come, every
     * later update of either kind redraws the bar.
     */
    private boolean catlogUpdate;
    private boolean courseUpdate;
    /**
     * True from the OPEN of a non-live resource until its CLOSE; while true, show and hide do
     * nothing.
     */
    private boolean isResOpenning;

    public CsOpenCourseBtnPlugin(final PluginContext context, PluginEntry entry) {
        super(context, entry);
        Log.d(TAG, "CsOpenCourseBtnPlugin create");
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // The pager comes from the activity returned by getExpander().d() rather than from this
        // plugin's own views; showBottomOpenBtn later sets its bottom padding.
        mViewPager = (ViewPager) ((Activity) getExpander().d()).findViewById(R.id.vp_course_study);
        mTvNoOpenChapter = (TextView) findViewById(R.id.tv_no_open_chapter);
        mBtnOpenCourse = (Button) findViewById(R.id.btn_bottom_open_course);
        mRlBottomRoot = (RelativeLayout) findViewById(R.id.rl_bottom_root);
        mBtnOpenCourse.setOnClickListener(this);
    }

    @Override
    public void onAppStart() {
        super.onAppStart();
    }

    @Override
    public void onBindView(View targetView) {
        super.onBindView(targetView);

        // Redraws 300 ms after binding; if course or catalog has not arrived by then,
        // initBasicView returns at once and the update callbacks draw the bar later.
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initBasicView();
            }
        }, 300);
    }

    @Override
    public void onStudyTabChanged(StudyTabItem tabItem) {
        super.onStudyTabChanged(tabItem);
        // On the comment tab the bar is hidden only for an already opened course. Every other tab
        // shows it. Before onCourseUpdate has run, the course counts as not opened.
        if (CourseCommentFragment.class.isAssignableFrom(tabItem.getFragmentClazz())) {
            if (course != null && course.isOpen()) {
                hide();
            } else {
                show();
            }
        } else {
            show();
        }
    }

    @Override
    public boolean onBeforeResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        // Live resources, and video resources carrying the record key in their ex-data, are
        // skipped, so the bar is left as it is for them.
        if (resource.getType() == ResourceType.LIVE || (resource.getType() == ResourceType.VIDEO && resource.getExData().containsKey("gensee_record"))) {
        } else {
            if (action == OnResourceListener.Action.OPEN) {
                // hide runs before the flag is set, because with the flag already true the gated
                // hide would do nothing.
                hide();
                isResOpenning = true;
                Log.d(TAG, "onBeforeResourceAction " + "OPEN");
            } else if (action == OnResourceListener.Action.CLOSE) {
                Log.d(TAG, "onBeforeResourceAction " + "CLOSE");
            }
        }
        return super.onBeforeResourceAction(action, resource);
    }

    @Override
    public void onResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        if (resource.getType() == ResourceType.LIVE || (resource.getType() == ResourceType.VIDEO && resource.getExData().containsKey("gensee_record"))) {
        } else {
            if (action == OnResourceListener.Action.CLOSE) {
                Log.d(TAG, "onResourceAction " + "CLOSE");
                // The flag is cleared before show so that the gated show takes effect; on the
                // comment tab with an opened course the bar stays hidden, matching
                // onStudyTabChanged.
                isResOpenning = false;
                if (CourseCommentFragment.class.isAssignableFrom(getStudyTabItem().getFragmentClazz())) {
                    if (course != null && course.isOpen()) {
                        return;
                    }
                }
                show();
            } else if (action == OnResourceListener.Action.OPEN) {
                Log.d(TAG, "onResourceAction " + "OPEN");
            }
        }
        super.onResourceAction(action, resource);
    }

    private void initBasicView() {
        if (mChapter == null || course == null) {
            return;
        }
        // Stays null for a course that is not opened, which makes showBottomOpenBtn hide the count
        // text and label the button open_course.
        SpannableStringBuilder ssb = null;
        if (course.isOpen()) {
            List<Chapter> list = mChapter.getChapters();
            int hasBuyCount = getHasBuyCount(list);
            // Example: 5 chapters of which 2 have hasBuy 1 give num 3, shown as the count with
            // open_more_course on the button; with all 5 bought, num is 0 and the whole bar goes.
            int num = list.size() - hasBuyCount;
            if (num == 0) {
                mRlBottomRoot.setVisibility(View.GONE);
                hide();
                return;
            }
            ssb = getTextStyle(num);
        }
        showBottomOpenBtn(ssb);
    }

    private void showBottomOpenBtn(SpannableStringBuilder ssb) {
        mRlBottomRoot.setVisibility(View.VISIBLE);
        if (ssb != null) {
            mTvNoOpenChapter.setVisibility(View.VISIBLE);
            mTvNoOpenChapter.setText(ssb);
        } else {
            mTvNoOpenChapter.setVisibility(View.GONE);
        }
        mBtnOpenCourse.setText(ssb == null ? R.string.open_course : R.string.open_more_course);
        mViewPager.setPadding(0, 0, 0, e.a(getContext(), 48));
    }


    private SpannableStringBuilder getTextStyle(int num) {
        String noOpenChapterStr = String.format("剩余 %d 个章节未开通", num);
        SpannableStringBuilder style = new SpannableStringBuilder(noOpenChapterStr);
        // The coloured span runs from just after 余 up to, but not including, 个, so it covers the
        // number and the spaces around it: indices 2 to 5 for num 3, and 2 to 6 for num 12.
        int startIndex = noOpenChapterStr.indexOf("余") + 1;
        int lastIndex = noOpenChapterStr.indexOf("个");
        String color;
        // Theme_App_Night gets its own highlight colour, and every other theme gets the second
        // one.
        if (com.nd.hy.android.hermes.assist.view.c.e.a() == R.style.Theme_App_Night) {
            color = "#c29341";
        } else {
            color = "#ff9f38";
        }
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, lastIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    private int getHasBuyCount(List<Chapter> resultList) {
        int count = 0;
        for (Chapter chapter : resultList) {
            // Only a hasBuy of exactly 1 counts as bought; an empty list gives 0.
            if (chapter.getHasBuy() == 1) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public void onCourseUpdate(PlatformCourseInfo courseInfo) {
        super.onCourseUpdate(courseInfo);
        // May be null if the ex-data lacks the CourseInfo.TAG entry; initBasicView and buyCourse
        // then do nothing.
        course = (CourseInfo) courseInfo.getExData().get(CourseInfo.TAG);
        courseUpdate = true;
        if (catlogUpdate) {
            initBasicView();
        }
    }

    @Override
    public void onCatalogUpdate(PlatformCatalog catalog) {
        super.onCatalogUpdate(catalog);
        this.mChapter = (Chapter) catalog.getExData().get(Chapter.TAG);
        catlogUpdate = true;
        if (courseUpdate)
            initBasicView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onClick(View view) {
        buyCourse();
    }

    private void buyCourse() {
        if (course == null || mChapter == null) {
            return;
        }
        // Only valid type 2 is checked: when g.b of the valid date minus b_2.a().c() is negative,
        // a course_invalid toast shows for 2000 ms and no dialog opens.
        if (course.getValidType() == 2) {
            long date = g.b(course.getValidDate());
            long now = b_2.a().c();
            if (date - now < 0) {
                SuperToast.create(com.nd.hy.android.hermes.frame.base.a_2.a(),
                        com.nd.hy.android.hermes.frame.base.a_2.a().getString(R.string.course_invalid), 2000).show();
                return;
            }
        }

        // payInfo is final so that the anonymous factory can capture it; the dialog is requested
        // under the tag CourseBuyDialogFragment.
        final CoursePayInfo payInfo = createCoursePayInfo();
        com.nd.hy.android.commons.a.a.a_2.a(this.getExpander().f(), new com.nd.hy.android.commons.a.a.a_2.a_3<DialogFragment>() {

            @Override
            public DialogFragment a() {
                return CourseBuyDialogFragment.a(payInfo);
            }
        }, "CourseBuyDialogFragment");
    }

    @NonNull
    private CoursePayInfo createCoursePayInfo() {
        CoursePayInfo payInfo = new CoursePayInfo();
        payInfo.setPriceStrategy(course.getPriceStrategy());
        payInfo.setType(course.getType());
        payInfo.setBuyChapterIds(course.getBuyChapterIds());
        payInfo.setCourseId(course.getCourseId());
        // The current buy id is the first fee-collect chapter with hasBuy 0, and it is set only
        // for an opened course that has buy chapter ids. For hasBuy values 1, 0, 0 it is the
        // second chapter's catalog id.
        List<Chapter> chapters = mChapter.getFeeCollectChapterList();
        if (course.isOpen() && course.getBuyChapterIds() != null) {
            for (Chapter chapter : chapters) {
                if (chapter.getHasBuy() == 0) {
                    payInfo.setCurrentBuyId(chapter.getCatalogId());
                    break;
                }
            }
        }
        payInfo.setChapters(chapters);
        payInfo.setCourseTitle(course.getTitle());
        payInfo.setProductType(course.getProductType());
        // The first cover, if any, supplies the URL.
        if (course.getCovers() != null && !course.getCovers().isEmpty()) {
            payInfo.setCourseUrl(((Cover) course.getCovers().get(0)).getUrl());
        }
        // hasPackage is copied only when a price strategy exists; otherwise it keeps whatever a
        // new CoursePayInfo starts with.
        if (course.getPriceStrategy() != null) {
            payInfo.setHasPackage(course.getPriceStrategy().isHasPackage());
        }
        return payInfo;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        Log.d(TAG, "onAttach");
    }

    @Override
    public boolean onBeforeAppDestroy() {
        Log.d(TAG, "onBeforeAppDestroy");
        return super.onBeforeAppDestroy();
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        Log.d(TAG, "onAppDestroy");
    }

    /**
     * After the pay dialog finishes, the bar is redrawn from the stored models and then shown; the
     * show step is skipped while a resource is open.
     */
    @ReceiveEvents(name = "PAY_DIALOG_FINISH")
    private void onPayDialogFinish() {
        initBasicView();
        show();
    }

    /**
     * Hides the bar on the PAY_DIALOG_RESUME event; PAY_DIALOG_FINISH brings it back.
     */
    @ReceiveEvents(name = "PAY_DIALOG_RESUME")
    private void onPayDialogPause() {
        hide();
    }

    @Override
    public void show() {
        // show and hide are both skipped while isResOpenning is true, which is why the resource
        // callbacks order their calls around the flag.
        if (!isResOpenning) {
            Log.d(TAG, this.getClass().getSimpleName() + "--" + "show");
            super.show();
        }
    }

    @Override
    public void hide() {
        if (!isResOpenning) {
            Log.d(TAG, this.getClass().getSimpleName() + "--" + "hide");
            super.hide();
        }
    }
}
