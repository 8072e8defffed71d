/*
 * Finds the resource after a given one by flattening the course catalog into a list: a depth-first
 * walk adds each catalog's children before its own resources and keeps only resources that carry
 * LessonResource extra data. The catalog and course info are fetched through a_2.a with fixed keys
 * on every call, so each lookup rebuilds the list. playNext either opens the buy dialog for an
 * unpaid next resource, or passes the close and open events to a_2.b in that order.
 */
package com.nd.android.lesson.view.plugin;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频插件的“下一个资源”：按课程目录的顺序（子目录的资源在前）找当前资源的下一个，购买其章节或打开它。
 */
public class NextResourceHelper {
    /**
     * Keys passed to a_2.a, whose results are cast to PlatformCatalog and PlatformCourseInfo.
     */
    private static final String GET_CATALOG = "com.nd.hy.android.platform.course.GetCatalog";
    private static final String GET_COURSE = "com.nd.hy.android.platform.course.GetCourseInfo";

    private static List<LessonResource> resources() {
        List<LessonResource> list = new ArrayList<>();
        // A null catalog from a_2.a yields an empty list.
        collect((PlatformCatalog) com.nd.hy.android.commons.bridge.a_2.a(GET_CATALOG, new Object[0]), list);
        return list;
    }

    private static void collect(PlatformCatalog catalog, List<LessonResource> list) {
        if (catalog == null) {
            return;
        }
        // Children come first: for a root holding resource R and one child holding C1 and C2, the
        // order is C1, C2, R.
        for (PlatformCatalog c : catalog.getChildren()) {
            collect(c, list);
        }
        for (PlatformResource r : catalog.getPlatformResources()) {
            LessonResource lr = r.getExData().get(LessonResource.TAG, LessonResource.class);
            // Resources without LessonResource extra data are skipped, so they get no position and
            // indexOf cannot find them.
            if (lr != null) {
                list.add(lr);
            }
        }
    }

    private static int indexOf(List<LessonResource> list, PlatformResource resource) {
        // A null resource or null resource id gives -1; ids are compared with equals, so when ids
        // repeat the first equal entry wins.
        for (int i = 0; resource != null && i < list.size(); i++) {
            if (resource.getResourceId() != null && resource.getResourceId().equals(list.get(i).getResourceId())) {
                return i;
            }
        }
        return -1;
    }

    /** 没有下一个资源（是最后一个，或不在目录里） */
    public static boolean hasNoNext(PlatformResource resource) {
        List<LessonResource> list = resources();
        int index = indexOf(list, resource);
        // With the list [A, B, C], A gives index 0 and false, C gives index 2 and true, and an
        // unknown resource gives -1 and true.
        return index < 0 || index == list.size() - 1;
    }

    /** 下一个资源，没有时为 null */
    public static LessonResource next(PlatformResource resource) {
        List<LessonResource> list = resources();
        int index = indexOf(list, resource);
        // Same rule as hasNoNext, so for an unchanged catalog next is null exactly when hasNoNext
        // is true.
        return index < 0 || index == list.size() - 1 ? null : list.get(index + 1);
    }

    /** 打开购买对话框，选中该章节 */
    public static void showBuyDialog(Context context, long catalogId) {
        PlatformCourseInfo platformCourse = (PlatformCourseInfo) com.nd.hy.android.commons.bridge.a_2.a(GET_COURSE, new Object[0]);
        PlatformCatalog catalog = (PlatformCatalog) com.nd.hy.android.commons.bridge.a_2.a(GET_CATALOG, new Object[0]);
        // Does nothing without course info, a catalog, or a FragmentActivity to host the dialog.
        if (platformCourse == null || catalog == null || !(context instanceof FragmentActivity)) {
            return;
        }
        CourseInfo course = (CourseInfo) platformCourse.getExData().get(CourseInfo.TAG);
        // Chapter data comes from the root catalog, and its fee-collect chapter list is what the
        // dialog searches for the price of catalogId.
        Chapter chapter = (Chapter) catalog.getExData().get(Chapter.TAG);
        final CoursePayInfo payInfo = new CoursePayInfo();
        payInfo.setPriceStrategy(course.getPriceStrategy());
        payInfo.setType(course.getType());
        payInfo.setBuyChapterIds(course.getBuyChapterIds());
        payInfo.setCourseId(course.getCourseId());
        payInfo.setCurrentBuyId(catalogId);
        payInfo.setChapters(chapter.getFeeCollectChapterList());
        payInfo.setCourseTitle(course.getTitle());
        payInfo.setProductType(course.getProductType());
        // Only the first cover's URL is used, and it stays unset when there are no covers.
        if (course.getCovers() != null && !course.getCovers().isEmpty()) {
            payInfo.setCourseUrl(((Cover) course.getCovers().get(0)).getUrl());
        }
        com.nd.hy.android.commons.a.a.a_2.a(((FragmentActivity) context).getSupportFragmentManager(),
                new com.nd.hy.android.commons.a.a.a_2.a_3<DialogFragment>() {
                    @Override
                    public DialogFragment a() {
                        return CourseBuyDialogFragment.a(payInfo);
                    }
                }, "CourseBuyDialogFragment");
    }

    /**
     * 播放下一个资源：未购买时打开购买对话框（离线播放除外），否则关闭当前播放并让课程页打开它。
     */
    public static void playNext(Context context, FragmentManager fm, PlatformCourseInfo courseInfo, PlatformResource current,
                         PlatformResource next, LessonResource nextLesson, boolean isOffline) {
        // Offline playback skips the purchase check; online, an unpaid next resource opens the buy
        // dialog for its catalog instead of playing.
        if (!isOffline && !nextLesson.isHasBuy()) {
            showBuyDialog(context, nextLesson.getCatalogId());
            return;
        }
        // The current resource is closed before the next one is opened.
        com.nd.hy.android.commons.bus.a_2.b("eOnCloseResource", current);
        com.nd.hy.android.commons.bus.a_2.b("eOnOpenResource", next);
    }
}
