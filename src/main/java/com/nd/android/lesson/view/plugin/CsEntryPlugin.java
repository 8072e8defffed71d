/*
 * Drives the header and bottom bar of a course study screen. It fills the title, price, enrolment,
 * validity and cover views from the course data, tracks study progress, and routes the continue
 * button either to opening a resource or to a purchase dialog. Course and catalog data arrive
 * separately through onCourseUpdate and onCatalogUpdate, and each sets a flag; once both have been
 * seen, the free chapters are ordered at zero cost. Handlers marked with ReceiveEvents refresh
 * resources and progress after a course opens, and a live resource opened that way is kept so it
 * can be reopened when the catalog next refreshes. The fields course, catalog, lessonResources and
 * lastStudyProgress are shared, so the click and purchase paths act on whatever the latest updates
 * stored.
 */
package com.nd.android.lesson.view.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.g.CourseStudyRecord;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.service.api.a.CourseServiceApi;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.a.b_2;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.e;
import com.nd.hy.android.hermes.assist.util.g;
import com.nd.hy.android.hermes.assist.util.q;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.imapp.fix.Hack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p>Title:课程学习界面的Header Plugin</p>
 */
public class CsEntryPlugin extends com.nd.hy.android.platform.course.view.expand.plugins.CsEntryPlugin implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    String TAG = CsEntryPlugin.class.getSimpleName();
    AppBarLayout mAppBarLayout;
    Toolbar mToolbar;
    TextView mTvCoursePrice;
    ImageView mIvCourse;
    TextView mTvLessonTitle;
    TextView mTvLessons;
    TextView mTvStudents;
    LinearLayout llEffect;
    TextView tvEffectiveDay;
    TextView tvEffectiveType;
    TextView tvEffect;
    TextView mTvLastStudy;
    TextView mTvStudyProgress;
    View mContinue;
    ProgressBar mPbProgress;
    TextView mTvContinue;
    TextView mTvNoOpenStart;

    View mBottom;

    /**
     * Lesson-specific course data taken from the platform course's extra data in onCourseUpdate.
     * It is null until then, or when the extra data lacks it, and most handlers check for that
     * before use.
     */
    CourseInfo course;

    /**
     * Locally stored last progress for this course, reloaded in initBottomState. When set, it
     * takes priority over the server's last-view record both in the bottom bar and in onClick.
     */
    NativeStudyProgress lastStudyProgress;

    /**
     * Flat list built by convertCatalog from the current catalog and replaced on each getResources
     * call. It feeds the progress percentage and the choice of what the continue button opens.
     */
    List<LessonResource> lessonResources;
    /**
     * The two flags record that each kind of update has arrived at least once. Free chapters are
     * ordered only when both are true, from whichever update comes second.
     */
    private boolean catlogUpdate;
    private boolean courseUpdate;
    /**
     * Live resource whose course was just opened. It is kept until reJoinLivingRoom finds it in a
     * refreshed catalog, and while it is set it also suppresses the open-success dialog.
     */
    PlatformResource mLivingResource;

    public CsEntryPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onBindView(View layoutView) {
        super.onBindView(layoutView);
        // The app bar and toolbar are looked up through the hosting Activity, while the remaining
        // views come from this plugin's own layout.
        mAppBarLayout = (AppBarLayout) ((Activity)getExpander().d()).findViewById(R.id.abl_course_study);
        mToolbar = (Toolbar) ((Activity)getExpander().d()).findViewById(R.id.tb_common);
        mTvCoursePrice = (TextView) findViewById(R.id.tv_course_price);
        mIvCourse = (ImageView) findViewById(R.id.iv_course);
        mTvLessonTitle = (TextView) findViewById(R.id.tv_lesson_title);
        mTvLessons = (TextView) findViewById(R.id.tv_lessons);
        mTvStudents = (TextView) findViewById(R.id.tv_students);
        llEffect = (LinearLayout) findViewById(R.id.ll_effect);
        tvEffectiveDay = (TextView) findViewById(R.id.tv_effective_day);
        tvEffectiveType = (TextView) findViewById(R.id.tv_effect_type);
        tvEffect = (TextView) findViewById(R.id.tv_effective);
        mTvLastStudy = (TextView) findViewById(R.id.tv_last_study);
        mTvStudyProgress = (TextView) findViewById(R.id.tv_study_progress);
        mContinue = (View) findViewById(R.id.v_continue_study);
        mPbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        mTvContinue = (TextView) findViewById(R.id.tv_continue);
        mTvNoOpenStart = (TextView) findViewById(R.id.tv_no_open_start);
        mContinue.setOnClickListener(this);
        mBottom = (View) findViewById(R.id.rl_bottom);

        // Runs last because initBasicView continues into onCourseUpdate, which writes into the
        // views bound above.
        initBasicView(getCourseInfo());
    }

    /**
     * Stores the catalog and its Chapter extra, then starts the free-chapter order if course data
     * has already arrived. When a live resource is waiting, the new catalog is also searched so
     * that resource can be reopened.
     */
    @Override
    public void onCatalogUpdate(PlatformCatalog platformCatalog) {
        super.onCatalogUpdate(platformCatalog);
        // The flag is set even when the catalog carries no Chapter extra.
        catlogUpdate = true;
        catalog = platformCatalog;
        mChapter = (Chapter) catalog.getExData().get(Chapter.TAG);
        if (mChapter!=null && courseUpdate) {
            openFreeChpters();
        }

        if(mLivingResource != null && platformCatalog != null)
            reJoinLivingRoom(platformCatalog);
    }

    //目录刷新后，重新打开之前开课成功的直播资源
    private void reJoinLivingRoom(PlatformCatalog platformCatalog) {
        // Walks the tree depth-first, searching each child's subtree before that child's own
        // resources. The walk stops once a deeper match has cleared mLivingResource.
        List<PlatformCatalog> children = platformCatalog.getChildren();
        if(children == null || children.isEmpty())
            return;
        for(PlatformCatalog catalog : children) {
            reJoinLivingRoom(catalog);
            // A match inside the recursive call clears the field, and that also ends the loop at
            // this level.
            if(mLivingResource == null)
                return;
            List<PlatformResource> platformResources = catalog.getPlatformResources();
            if(platformResources == null || platformResources.isEmpty())
                continue;
            for(PlatformResource resource : platformResources) {
                // Nested sub-chapters are searched as well. The saved resource is cleared
                // before it is reopened, so a later catalog refresh does not open it again. If
                // nothing matches, it stays saved and is tried again on the next refresh.
                if(TextUtils.equals(resource.getResourceId(), mLivingResource.getResourceId())) {
                    mLivingResource = null;
                    // The matching resource from the fresh catalog, not the saved object, is sent
                    // with the eOnOpenResource event.
                    com.nd.hy.android.commons.bus.a_2.b("eOnOpenResource",resource);
                    return;
                }
            }
        }
    }

    /**
     * Shows the cover from the platform image URL when there is one, then runs the normal
     * course-update path so the header is filled on first bind.
     */
    void initBasicView(PlatformCourseInfo course) {
        if (course.getImageUrl() != null) {
            showCover(course.getImageUrl());
        }
        onCourseUpdate(course);
    }


    /**
     * Loads the image through the shared ImageLoader with the USER_FACE options. On success it
     * shows a blurred copy in mIvCourse, with 30 passed to showBlurred; a null bitmap leaves the
     * view unchanged.
     */
    private void showCover(String url) {
        ImageLoader.getInstance().loadImage(url, ImageLoaderHelper.USER_FACE.getOptions(), new SimpleImageLoadingListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage != null) {
                    com.nd.android.lesson.view.widget.ImageBlur.showBlurred(mIvCourse, loadedImage, 30);
                }
            }
        });
    }

    /**
     * Shows the course title only when the app bar is fully collapsed. Example: with a total
     * scroll range of 300, offsets 0 to -299 clear the title and -300 shows it. The lesson course
     * title is preferred, with the title from getExpander().k() as the fallback.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (Math.abs(verticalOffset) >= mAppBarLayout.getTotalScrollRange()) {
            if(course != null) {
                updateActionBarTitle(course.getTitle());
            } else if (getExpander().k() != null) {
                updateActionBarTitle(getExpander().k().getTitle());
            }
        } else {
            updateActionBarTitle("");
        }
    }

    /**
     * 因标题较长，固判断当前ToolBar的大小，并为标题较长的截取省略后显示
     */
    private void updateActionBarTitle(String title) {
        // An empty title is written straight through, which skips the width calculation.
        if(TextUtils.isEmpty(title)) {
            getExpander().g().setTitle("");
            return;
        }
        int customViewWidth = getExpander().g().getCustomView().getMeasuredWidth();
        int buttonWidth = b_2.a(getContext(), 80.0F);
        int padingWidth = b_2.a(getContext(), 14.0F);
        // The usable width is the first value of the helper array minus the padding, the custom
        // view's measured width and the button allowance. The title is then cut with a trailing
        // ellipsis to fit that width.
        int textWidth = com.nd.hy.android.commons.util.a.a_2.d(getContext())[0] - padingWidth - customViewWidth - buttonWidth;
        // Resets the paint size to the lesson title's text size so the measurement matches how
        // that view draws text.
        mTvLessonTitle.getPaint().setTextSize(mTvLessonTitle.getTextSize());
        String ellipsize= (String) TextUtils.ellipsize(title,
                mTvLessonTitle.getPaint(), textWidth, TextUtils.TruncateAt.END);
        // Only a changed title is written. This matters because the method runs on every app bar
        // offset change.
        if(!getExpander().g().getTitle().equals(ellipsize)) {
            getExpander().g().setTitle(ellipsize);
        }
    }

    /**
     * Stores the lesson course data, triggers the free-chapter order if the catalog has already
     * arrived, then fills the header. Nothing is drawn when the data is missing or the views are
     * not bound yet. When e.a(getContext()) holds and local progress exists for the course, the
     * refresh goes to StudyProgressHelper instead of filling the views here.
     */
    @Override
    public void onCourseUpdate(PlatformCourseInfo platformCourseInfo) {
        super.onCourseUpdate(platformCourseInfo);
        courseUpdate = true;
        course = (CourseInfo) platformCourseInfo.getExData().get(CourseInfo.TAG);
        if (course!=null && catlogUpdate) {
            openFreeChpters();
        }
        if (course == null || mIvCourse == null) {
            return;
        } else if (e.a(getContext()) && com.nd.android.lesson.d.StudyProgressStore.lastProgress(course.getCourseId()) != null) {
            StudyProgressHelper.INSTANCE.updateStudyProgress();
        } else{
            mTvLessonTitle.setText(course.getTitle());
            PriceStrategy priceStrategy = course.getPriceStrategy();
            // The price appears only when the maximum is above zero. Prices are in hundredths, so
            // a minimum of 990 and a maximum of 1990 become "9.9" and "19.9" before formatting,
            // joined by a dash; equal values show a single figure.
            if (priceStrategy != null && priceStrategy.getMaxPrice()>0) {
                mTvCoursePrice.setVisibility(View.VISIBLE);
                if (priceStrategy.getMinPrice()!=priceStrategy.getMaxPrice()) {
                    mTvCoursePrice.setText(com.nd.hy.android.hermes.frame.base.a_2.a(R.string.rmb_,
                            e.a("" + priceStrategy.getMinPrice() / 100f) + "-"
                                    + e.a("" + priceStrategy.getMaxPrice() / 100f)));
                } else {
                    mTvCoursePrice.setText(com.nd.hy.android.hermes.frame.base.a_2.a(R.string.rmb_, e.a("" + priceStrategy.getMaxPrice() / 100f)));
                }
            }
            mTvLessons.setText(getContext().getString(R.string.plt_course_detail_lesson_num, String.valueOf(course.getHours())));
            // 剩余名额较多时显示学习人数，否则显示剩余名额
            if(course.getEnrolmentCountLimit() - course.getEnrolmentCount() >= 100) {
                mTvStudents.setText(com.nd.hy.android.hermes.frame.base.a_2.a(R.string.course_study_num, Integer.valueOf(course.getShowEnrolmentCount())));
            } else {
                // The threshold test uses the real enrolment count, while both displayed numbers
                // use the show count, and remaining seats are clamped at zero. Example: limit 500
                // and enrolled 450 give 50, so the seats shown are 500 minus the show count, or 0
                // if that count is 520.
                int seat = course.getEnrolmentCountLimit() - course.getShowEnrolmentCount() > 0 ? course.getEnrolmentCountLimit() - course.getShowEnrolmentCount() : 0;
                mTvStudents.setText(com.nd.hy.android.hermes.frame.base.a_2.a(R.string.plt_remain_seat, Integer.valueOf(seat)));
            }
            //显示有效期
            if(course.getValidType() == 2) {
                // Valid type 2 shows a date formatted as yyyy-MM-dd with the "effect to" label.
                // Type 3 shows a day count and also reveals tvEffect. Any other type leaves the
                // validity row as it was.
                tvEffectiveDay.setText(q.a(g.a(course.getValidDate()),"yyyy-MM-dd"));
                tvEffectiveType.setText(getContext().getString(R.string.effect_to));
                setVisible(llEffect, tvEffectiveDay, tvEffectiveType);
            } else if(course.getValidType() == 3) {
                tvEffectiveDay.setText(course.getValidDays() + "");
                setVisible(llEffect,tvEffect, tvEffectiveDay, tvEffectiveType);
            }
            setVisible(mTvLessons, mTvStudents);
            // Runs after the course field is set above, because the bottom bar reads it.
            initBottomState();
            // Only the first cover in the list is loaded.
            if (course.getCovers()!=null && !course.getCovers().isEmpty()) {
                showCover(((Cover) course.getCovers().get(0)).getUrl());
            }
        }
    }

    /**
     * Reached after a successful free-chapter order in openFreeChpters. It passes the event name
     * to the bus helper, then posts refresh events for course info and resources so both are
     * reloaded with the newly opened chapters.
     */
    @ReceiveEvents(name = "UPDATE_COURSE_PROGRESS")
    private void updateCourseProgress() {
        com.nd.hy.android.commons.bus.a_2.a(new String[]{"UPDATE_COURSE_PROGRESS"});
        com.nd.hy.android.commons.bus.a_2.b("eOnRefreshCourseInfo");
        com.nd.hy.android.commons.bus.a_2.b("eOnRefreshResource");
    }
    /**
     * Picks one of three bottom-bar states, in priority order: local stored progress, then the
     * server's last-view record, then a start or not-open prompt. The resource list is refreshed
     * first because the local percentage is computed from it. Requires course to be non-null.
     */
    private void initBottomState() {
        lastStudyProgress = com.nd.android.lesson.d.StudyProgressStore.lastProgress(course.getCourseId());
        getResources();
        if (lastStudyProgress!=null) {
            mTvLastStudy.setText(getContext().getString(R.string.plt_course_detail_last_study, lastStudyProgress.getProgress().getResourceName()));
            int percent = getStudyProgress();

            mTvStudyProgress.setText(getContext().getString(R.string.plt_course_detail_progress, String.valueOf(percent)));
            // A zero percent skips the animation and leaves the bar at its previous value. Any
            // running animation is cleared first, so the new one starts from the bar's current
            // progress.
            if (percent>0) {
                if (inAnimation) {
                    mPbProgress.clearAnimation();
                }
                ProgressAnimation r = new ProgressAnimation(percent);
                mPbProgress.startAnimation(r);
            }

            mTvContinue.setText(getContext().getString(R.string.plt_course_detail_continue));
            setVisible(mBottom, mTvLastStudy, mTvStudyProgress, mTvContinue);
            mTvNoOpenStart.setVisibility(View.GONE);
            mContinue.setEnabled(true);

            // The computed percent is written back to the progress store, and to the study record
            // together with the last resource name.
            com.nd.android.lesson.d.StudyProgressStore.savePercent(percent,lastStudyProgress);

            CourseStudyRecord.save(course.getCourseId(), percent,lastStudyProgress.getProgress().getResourceName());
        } else if (course.getUserLastView() != null) {
            mTvLastStudy.setText(getContext().getString(R.string.plt_course_detail_last_study, course.getUserLastView().getResTitle()));
            // This branch shows the server's own percentage and neither recomputes nor saves it.
            mTvStudyProgress.setText(getContext().getString(R.string.plt_course_detail_progress, String.valueOf(course.getUserLastView().getCoursePercent())));
            if (course.getUserLastView().getCoursePercent()>0) {
                if (inAnimation) {
                    mPbProgress.clearAnimation();
                }
                ProgressAnimation r = new ProgressAnimation(course.getUserLastView().getCoursePercent());
                mPbProgress.startAnimation(r);
            }
            mTvContinue.setText(getContext().getString(R.string.plt_course_detail_continue));
            setVisible(mBottom, mTvLastStudy, mTvStudyProgress, mTvContinue);
            mTvNoOpenStart.setVisibility(View.GONE);
            mContinue.setEnabled(true);
        } else {
            // With no resource list the bottom bar is hidden. Otherwise an open course offers a
            // start button, and an unopened one disables the button and shows the not-open label
            // instead.
            if (lessonResources==null) {
                setInVisible(mBottom);
            } else {
                if(course.isOpen()){
                    mContinue.setEnabled(true);
                    mTvContinue.setVisibility(View.VISIBLE);
                    mTvNoOpenStart.setVisibility(View.GONE);
                    mTvContinue.setText(getContext().getString(R.string.start_study));
                } else {
                    mContinue.setEnabled(false);
                    mTvContinue.setVisibility(View.GONE);
                    mTvNoOpenStart.setVisibility(View.VISIBLE);
                }

                setInVisible(mTvLastStudy, mTvStudyProgress);
                setVisible(mBottom);
            }

        }
    }

    /**
     * Counts the resources flagged finished, removes their ids from the stored finished set, and
     * adds whatever remains of that set. Example: 10 resources with 3 flagged, and a stored set
     * holding 2 of those plus 1 other id, leave 1 extra, giving (3 + 1) * 100 / 10 = 40. Integer
     * division rounds down, and an empty list returns 0.
     */
    private int getStudyProgress() {
        if (lessonResources==null || lessonResources.size()==0) {
            return 0;
        }
        Set<Long> allFinish = com.nd.android.lesson.d.StudyProgressStore.finishedResources(course.getCourseId());
        int finish = 0;
        for (LessonResource lr : lessonResources) {
            if (lr.getIsFinished()==1) {
                finish++;

                if (allFinish.contains(lr.getMainId())) {
                    allFinish.remove(lr.getMainId());
                }
            }
        }

        return (finish + allFinish.size()) * 100 / lessonResources.size();
    }

    private void setVisible(View... views) {
        for (View view: views) {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their layout space.
     */
    private void setInVisible(View... views) {
        for (View view: views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only for the continue button, and only once course data is loaded. Local progress wins:
     * a resource is rebuilt from it and opened directly. Otherwise the server's last view is
     * matched in the resource list and either opened or sent to purchase. Failing that, the first
     * bought resource is opened, and when none is bought the purchase dialog is shown.
     */
    @Override
    public void onClick(View v) {
        if (v==mContinue && course!=null) {

            boolean buy = true;
            if (lastStudyProgress!=null) {
                // The rebuilt resource carries only the title, id and type taken from the stored
                // progress.
                LessonResource r = new LessonResource();
                r.setTitle(lastStudyProgress.getProgress().getResourceName());
                r.setResourceId(lastStudyProgress.getResourceId());
                r.setResourceType(lastStudyProgress.getProgress().getResourceType());
                openPlatformResource(r.convertToPlatform(0));
            } else {
                // The check uses getResourceId, but each entry's getMainId is compared with
                // getResId. When nothing matches, or the list is null, the click does nothing.
                if(course.getUserLastView() != null && course.getUserLastView().getResourceId() > 0) {
                    if (lessonResources!=null) {
                        for (LessonResource lr : lessonResources) {
                            if(lr != null && lr.getMainId() == course.getUserLastView().getResId()) {
                                if (!lr.isHasBuy()) {
                                    buyCourse(lr.getCatalogId());

                                } else {
                                    openPlatformResource(lr.convertToPlatform(0));
                                }
                                break;
                            }
                        }
                    }

                } else if (lessonResources!=null) {
                    if(lessonResources.isEmpty()) {
                        Log.d(TAG, "无可播放资源");
                        return;
                    }
                    for (LessonResource r : lessonResources) {
                        if (r.isHasBuy()) {
                            // Type 101 resources are checked with isLiving. Outside its window a
                            // toast is shown and the click ends without falling back to purchase.
                            if (r.getResourceType() == 101 && !isLiving(r)) {
                                return;
                            }

                            openPlatformResource(r.convertToPlatform(0));
                            buy = false;
                            break;
                        }
                    }

                    // Reached only when no resource in the list is bought. With sale type 2 the
                    // first resource's catalog is preselected; otherwise 0 is passed, which lets
                    // createCoursePayInfo choose the first unbought chapter when the course is
                    // open.
                    if (buy) {
                        long mCatalog = 0;
                        PriceStrategy priceStrategy = course.getPriceStrategy();
                        if(priceStrategy != null && priceStrategy.getSaleType() == 2) { //收费课程选中第一个
                            mCatalog = lessonResources.get(0).getCatalogId();
                        }
                        buyCourse(mCatalog);
                    }
                }
            }
        }
    }

    /**
     * Widens the live window to open 10 minutes early and close 60 minutes late, then compares it
     * with the value from com.nd.hy.android.hermes.assist.b_2.a().c(). Example: a session from
     * minute 0 to minute 60 accepts clicks from minute -10 through minute 120. Earlier clicks get
     * the not-started toast and later ones the finished toast, each for 1500 ms, and both return
     * false.
     */
    private boolean isLiving(LessonResource resource) {
        long beginTimeMills = g.b(resource.getBeginTime());
        long endTimeMills = g.b(resource.getEndTime());

        long now = com.nd.hy.android.hermes.assist.b_2.a().c();

        beginTimeMills -= 10 * 60 * 1000;
        endTimeMills += 60 * 60 * 1000;
        String message = null;
        if (now < beginTimeMills) {
            message = com.nd.hy.android.hermes.frame.base.a_2.a().getString(R.string.live_not_start);
        } else if (now > endTimeMills) {
            message = com.nd.hy.android.hermes.frame.base.a_2.a().getString(R.string.live_finished_please_wait);
        }

        if (!TextUtils.isEmpty(message)) {
            SuperToast.create(com.nd.hy.android.hermes.frame.base.a_2.a(), message, 1500).show();
            return false;
        }
        return true;
    }

    /**
     * Latest catalog from onCatalogUpdate. Purchase reads its chapter lists, so buyCourse does
     * nothing until a catalog has arrived.
     */
    PlatformCatalog catalog;

    /**
     * Refuses a course whose valid type is 2 and whose valid date has already passed, showing a
     * 2000 ms toast. Otherwise it builds the payment info first and captures it as final, so the
     * dialog factory handed to the helper under the CourseBuyDialogFragment tag returns a dialog
     * for exactly this purchase.
     */
    private void buyCourse(long catalogId) {
        if (course!=null && catalog!=null) {
            if (course.getValidType() == 2 && g.b(course.getValidDate()) - com.nd.hy.android.hermes.assist.b_2.a().c() < 0l) {
                SuperToast.create(com.nd.hy.android.hermes.frame.base.a_2.a(), com.nd.hy.android.hermes.frame.base.a_2.a().getString(R.string.course_invalid), 2000).show();
                return;
            }
            final CoursePayInfo payInfo = createCoursePayInfo(catalogId);

            com.nd.hy.android.commons.a.a.a_2.a(getExpander().f(), new com.nd.hy.android.commons.a.a.a_2.a_3<DialogFragment>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public DialogFragment a() {
                    return CourseBuyDialogFragment.a(payInfo);
                }

            }, "CourseBuyDialogFragment");
        }
    }

    /**
     * Copies price, type, bought chapter ids, id, title, product type, first cover and package
     * flag from the course, and takes the fee-collect chapters from the catalog's Chapter extra. A
     * catalogId of 0 on an open course selects the first chapter whose getHasBuy is 0; if every
     * chapter is bought, no current id is set. Any other case uses catalogId as given.
     */
    @NonNull
    private CoursePayInfo createCoursePayInfo(long catalogId) {
        final CoursePayInfo payInfo = new CoursePayInfo();
        payInfo.setPriceStrategy(course.getPriceStrategy());
        payInfo.setType(course.getType());
        payInfo.setBuyChapterIds(course.getBuyChapterIds());
        payInfo.setCourseId(course.getCourseId());
        Chapter chapter = (Chapter) catalog.getExData().get(Chapter.TAG);
        List<Chapter> mChapterList = chapter.getFeeCollectChapterList();
        if (catalogId == 0 && course.isOpen()) {
            for (Chapter c : mChapterList) {
                if (c.getHasBuy() == 0) { //默认选中课程下第一个未购买的章节
                    payInfo.setCurrentBuyId(c.getCatalogId());
                    break;
                }
            }
        } else {
            payInfo.setCurrentBuyId(catalogId);
        }
        payInfo.setChapters(mChapterList);
        payInfo.setCourseTitle(course.getTitle());
        payInfo.setProductType(course.getProductType());
        if (course.getCovers() != null && !course.getCovers().isEmpty()) {
            payInfo.setCourseUrl(((Cover) course.getCovers().get(0)).getUrl());
        }
        if (course.getPriceStrategy() != null) {
            payInfo.setHasPackage(course.getPriceStrategy().isHasPackage());
        }
        return payInfo;
    }

    //获取当前资源后刷新底部学习状态
    @ReceiveEvents(name = "eOnReadyRecordResourceEx")
    private void refreshResourseList() {
        // Rebuilds the resource list even before course data exists, but the bottom bar is only
        // refreshed once course is set.
        getResources();
        if (course != null) {
            initBottomState();
        }
    }

    //开课成功事件
    @ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
    private void afterOpenCourse() {
        com.nd.hy.android.commons.bus.a_2.a(new String[]{"COURSE_OPEN_SUCCESS"});
        // 防止短时间内重复处理开课成功事件
        if (System.currentTimeMillis() - mLastOpenSuccessEvent >= 3000) {
            // Events within 3000 ms of the last handled one are dropped. The timestamp starts at
            // 0, so the first event is always handled.
            mLastOpenSuccessEvent = System.currentTimeMillis();
        } else {
            return;
        }
        //开课成功更新资源列表
        com.nd.hy.android.commons.bus.a_2.a("eOnRefreshResource");
        // A live resource stored by afterLivingRecoursceOpened is reopened later by
        // reJoinLivingRoom rather than here.
        if(mLivingResource == null)
            showFirstOpenNotifyDia();//非直播资源开课时提示开课成功
    }

    /**
     * Time of the last handled open-success event, taken from System.currentTimeMillis.
     */
    private long mLastOpenSuccessEvent;

    /**
     * 直播资源开课成功事件，保存直播资源实体，用于目录刷新后重新打开该资源
     */
    @ReceiveEvents(name = "LIVING_RECOURSE_OPENED")
    private void afterLivingRecoursceOpened(PlatformResource platformResource) {
        com.nd.hy.android.commons.bus.a_2.a(new String[]{"LIVING_RECOURSE_OPENED"});
        // Only stores the resource. Reopening waits for the next catalog update, which runs
        // reJoinLivingRoom.
        this.mLivingResource= platformResource ;
    }

    /**
     * Builds the notify dialog from the pay-success icon attribute, the open-success title and the
     * study-time reminder, and passes an empty tag to the dialog helper.
     */
    private void showFirstOpenNotifyDia() {
        com.nd.hy.android.commons.a.a.a_2.a(getExpander().f(), new com.nd.hy.android.commons.a.a.a_2.a_3<DialogFragment>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public DialogFragment a() {
                return CommenNotifyDialog.a(R.attr.ic_pay_success, com.nd.hy.android.hermes.frame.base.a_2.b(R.string.course_open_success)
                        , com.nd.hy.android.hermes.frame.base.a_2.b(R.string.please_plan_study_time), "");
            }
        },  "");
    }

    /**
     * Gets the current catalog through the bridge call named
     * com.nd.hy.android.platform.course.GetCatalog with no arguments, then flattens it. A null
     * catalog yields an empty list, not null.
     */
    private void getResources() {
        PlatformCatalog platformCatalog = (PlatformCatalog) com.nd.hy.android.commons.bridge.a_2.a("com.nd.hy.android.platform.course.GetCatalog", new Object[0]);
        lessonResources = convertCatalog(platformCatalog,0);
    }

    /**
     * Flattens the tree depth-first, so all descendants' resources come before the node's own, in
     * child order. Example: a root whose child A holds r1 and whose own resource is r2 gives [r1,
     * r2]. Each entry is the LessonResource stored in the resource's extra data.
     */
    private List<LessonResource> convertCatalog(PlatformCatalog catalog, int depth) {
        if (catalog == null) {
            return new ArrayList<>();
        }

        List<LessonResource> rs = new ArrayList<>();
        List<PlatformCatalog> catalogs = catalog.getChildren();
        if (catalogs != null) {
            for (PlatformCatalog c : catalogs) {
                rs.addAll(convertCatalog(c, depth + 1));
            }
        }

        List<PlatformResource> platformResources = catalog.getPlatformResources();
        if (platformResources != null) {
            List<LessonResource> lr = new ArrayList<>();
            for (PlatformResource platformResource : platformResources) {
                lr.add((LessonResource) platformResource.getExData().get(LessonResource.TAG));
            }
            rs.addAll(lr);
        }


        return rs;
    }

    @Override
    public void onResume() {
        // The bus helper receives this plugin here and again, through its other method, in
        // onPause, so the two calls pair up across resume and pause.
        super.onResume();
        com.nd.hy.android.commons.bus.a_2.a(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.nd.hy.android.commons.bus.a_2.b(this);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Depends on mAppBarLayout having been found in onBindView. The listener is removed again
        // in onDestroy.
        mAppBarLayout.addOnOffsetChangedListener(this);//监听滑动事件
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Chapter extra of the latest catalog, read by openFreeChpters for its free chapter list.
     */
    private Chapter mChapter;
    /**
     * Free chapters taken from mChapter for the pending zero-cost order. The list is cleared and
     * nulled after a successful order.
     */
    private List<Chapter> mFreeChapterList;


    /**
     * Places a zero-amount order for the free chapters. Nothing is ordered when there are no free
     * chapters, when the course has expired (valid type 2 with a past date), or when there is no
     * price strategy. Sale types other than 1 list every free chapter id. Sale type 1 orders id 0
     * only when the maximum price is 0, and a priced course of that type is skipped.
     */
    private void openFreeChpters() {
        mFreeChapterList = mChapter.getFreeChapterList();
        if (course==null || mFreeChapterList == null || mFreeChapterList.isEmpty()) {
            return;
        }
        if (course.getValidType()==2 && g.b(course.getValidDate()) - com.nd.hy.android.hermes.assist.b_2.a().c() < 0l) {
            Log.d(TAG, com.nd.hy.android.hermes.frame.base.a_2.a().getString(R.string.course_invalid));
            return;
        }
        final OrderInfoRequest orderInfoRequest = new OrderInfoRequest();
        final List<Long> catalogIds = new ArrayList<>();
        PriceStrategy priceStrategy = course.getPriceStrategy();
        if (priceStrategy == null) {
            return;
        }
        long amount;

        if (priceStrategy.getSaleType() != 1) { //分售

            for (Chapter c : mFreeChapterList) {
                catalogIds.add(c.getCatalogId());
            }
        } else {
            amount = priceStrategy.getMaxPrice();
            if(amount != 0) {
                Log.d(TAG, "全套购买的收费课程");
                return;
            }
            catalogIds.add(0l);
        }
        orderInfoRequest.setResSubIds(catalogIds);
        orderInfoRequest.setResId(course.getCourseId());
        orderInfoRequest.setResType(course.getType());
        orderInfoRequest.setAmount(0);
        // The order call runs on the io scheduler and its results arrive on the Android main
        // thread, where the success callback posts UPDATE_COURSE_PROGRESS.
        CourseServiceApi.createOrder(orderInfoRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(Object o) {
                        OrderInfoResponse orderInfoResponse = (OrderInfoResponse) o;
                        // The response is not read; success alone clears the pending list and
                        // posts the progress event.
                        if (mFreeChapterList != null) {
                            mFreeChapterList.clear();
                        }
                        mFreeChapterList = null;
                        com.nd.hy.android.commons.bus.a_2.b("UPDATE_COURSE_PROGRESS");
                    }
                }, new rx.functions.Action1() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable) o;
                        // A failed order is only logged. The flags stay set, so a later course or
                        // catalog update tries the order again.
                        Log.d(TAG, "open free chapter fail," + throwable.getMessage());
                    }
                });

    }


    /**
     * True while a ProgressAnimation runs, so initBottomState knows to clear the bar's animation
     * before starting another.
     */
    private boolean inAnimation = false;
    private boolean isChpaterOpen = false;

    /**
     * Moves mPbProgress linearly from its current value to the target by setting the bar on each
     * frame, rather than transforming the view. Example: going from 20 to 60, the bar reads 40
     * halfway through. A change smaller than 1 keeps the default duration and interpolator.
     */
    public class ProgressAnimation extends Animation {

        float startProgress;
        float targetProgress;
        public ProgressAnimation(float progress) {
            startProgress = mPbProgress.getProgress();
            targetProgress = progress;
            if (Math.abs(progress-startProgress)>=1) {
                setDuration(600);
                setInterpolator(new LinearInterpolator());
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Casting to int rounds intermediate values down. At time 1 the bar reaches the target
            // and the flag is cleared.
            mPbProgress.setProgress((int)(startProgress + (targetProgress-startProgress)*interpolatedTime));
            if (interpolatedTime==1) {
                inAnimation = false;
            }
        }

        @Override
        public boolean willChangeBounds() {
            // Only the bar's progress changes, not the view's bounds.
            return false;
        }

        @Override
        public void start() {
            // start and cancel keep inAnimation in step with the animation's lifetime, alongside
            // the reset at the end of applyTransformation.
            super.start();
            inAnimation = true;
        }

        @Override
        public void cancel() {
            super.cancel();
            inAnimation = false;
        }
    }
}
