/*
 * Base for the lesson plugin tests. Before each test it sends RxJava io work to the immediate
 * scheduler, builds the study activity and the example screen for course 1001, and drains the main
 * looper. After each test it destroys the player and the study screen and resets the Rx hooks.
 */
package com.nd.android.lesson.view.plugin;

import android.os.Looper;

import com.nd.hy.android.platform.course.view.CourseStudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import examples.LessonPluginsExample;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import testsupport.TestBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson course's study screen with its plugins, on the backend stand-in; background work runs
 * at once and its results are delivered by idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LessonPluginTestBase {
    protected LessonPluginsExample ex;

    @Before
    public void openStudyScreen() throws Exception {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        ex = LessonPluginsExample.studyScreen(Robolectric.setupActivity(CourseStudyActivity.class), TestBackend.url(), 1001);
        idle();
    }

    @After
    public void closeStudyScreen() {
        // ex stays null when setup threw before assigning it, and then there is nothing to
        // destroy.
        if (ex == null) {
            return;
        }
        if (ex.player != null) {
            ex.player.destroy();
        }
        ex.study.destroy();
        // Removing the io override here keeps it from carrying into test classes that run later in
        // the same JVM.
        RxJavaHooks.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
