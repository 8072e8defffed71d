/*
 * Robolectric tests of MainWrapperFragment inside HomeActivity, run against TestBackend. Setup
 * makes Rx IO work run immediately, points the API URLs at TestBackend, logs in and writes a
 * current course into the UserStudyRecord preferences. Teardown destroys the activity and resets
 * the Rx hooks and the user state. Each test opens the activity through open, which waits for the
 * wrapper's child fragment, then checks course switching, course choice from the dialog, server
 * time sync and personal info, or live-lesson alarms.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.HomeActivity;
import com.nd.android.lesson.course.cache.PersonalInfoCache;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.a.CourseServiceApi;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.hermes.assist.AssistContext;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.domain.UserStateImpl;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.up591.android.R;
import com.up91.android.exercise.base.ExerciseConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home wrapper, hosted by HomeActivity, for the seed user 10001 on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWrapperFragmentTest {
    private ActivityController<HomeActivity> home;

    @Before
    public void signInAndChooseCourse() throws Exception {
        // Makes Schedulers.io() work run on the calling thread, so network calls made through Rx
        // complete synchronously in the test.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        ExerciseConfig.API_URL = TestBackend.url();
        CourseServiceApi.API_URL = TestBackend.url();
        AuthProvider.API_URL = TestBackend.url();
        // Signs in up91test against TestBackend, so the activity starts with a logged-in user.
        AuthProvider.INSTANCE.login("up91test", "abc123", null);
        // refreshQuestion false is the mode the first test expects to show MainFragment.
        chooseCourse("执业药师", false);
    }

    @After
    public void close() {
        if (home != null) {
            // Pauses, stops and destroys in lifecycle order, so the fragments are torn down before
            // the next test.
            home.pause().stop().destroy();
        }
        RxJavaHooks.reset();
        // A fresh user state keeps this test's login from carrying into other tests.
        AssistModule.INSTANCE.setUserState(new UserStateImpl());
    }

    private static void chooseCourse(String title, boolean refreshQuestion) {
        // Stores the course JSON under the user id key. For example, chooseCourse("X", true)
        // writes courseId 1001, title X and refreshQuestion true. commit writes synchronously, so
        // the value can be read straight away.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserStudyRecord", Context.MODE_PRIVATE).edit()
                .putString("10001", "{\"courseId\":1001,\"title\":\"" + title + "\",\"refreshQuestion\":" + refreshQuestion + "}")
                .commit();
    }

    private static void addLive(int liveId, long beginInMillis) {
        // The database is opened for the table before the raw SQL runs, and each row starts with
        // isSetAlarm 0.
        Cache.openDatabaseFor(LiveCourseSchedules.class);
        // beginInMillis is an offset from now, formatted in local time; for example, 3600000 gives
        // a begin time one hour ahead.
        String begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + beginInMillis));
        ActiveAndroid.execSQL("INSERT INTO LiveCourseSchedules (uid, liveId, beginTime, isSetAlarm) VALUES (?, ?, ?, 0)",
                new Object[]{10001, liveId, begin});
    }

    private MainWrapperFragment open() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The wrapper is taken as the first fragment in the activity's support fragment manager.
        MainWrapperFragment wrapper = (MainWrapperFragment) home.get().getSupportFragmentManager().getFragments().get(0);
        // The child fragment appears only after the main looper runs, so open waits for the
        // container to be filled.
        waitUntil(() -> wrapper.getChildFragmentManager().findFragmentById(R.id.fm_fragment_container) != null);
        return wrapper;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep and a main-looper idle, about 5 s, then
        // asserts, so a timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String title(MainWrapperFragment wrapper) {
        return ((TextView) wrapper.getView().findViewById(R.id.tv_header_title)).getText().toString();
    }

    @Test
    public void showsCurrentCourseAndSwitchesChildByMode() throws Exception {
        MainWrapperFragment wrapper = open();
        assertEquals("执业药师", title(wrapper));
        assertTrue(wrapper.getChildFragmentManager().findFragmentById(R.id.fm_fragment_container) instanceof MainFragment);

        chooseCourse("药学刷题", true);
        // The stored course changes first, then onCourseSwitched has the wrapper pick it up;
        // refreshQuestion true swaps in RefreshQuestionFragment.
        wrapper.onCourseSwitched();
        waitUntil(() -> wrapper.getChildFragmentManager().findFragmentById(R.id.fm_fragment_container)
                instanceof RefreshQuestionFragment);
        assertEquals("药学刷题", title(wrapper));
    }

    @Test
    public void withNoCourseTheDialogListsTheCoursesAndTheChosenOneShowsOnTheHome() throws Exception {
        // With the record cleared there is no current course, so opening shows the dialog tagged
        // special_list_dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserStudyRecord", Context.MODE_PRIVATE).edit().clear().commit();
        MainWrapperFragment wrapper = open();
        LeftDrawerFragment dialog = (LeftDrawerFragment) wrapper.getChildFragmentManager().findFragmentByTag("special_list_dialog");
        ListView courses = dialog.getView().findViewById(R.id.lv_courses);
        waitUntil(() -> courses.getAdapter() != null);
        // TestBackend offers two courses; the one at position 1 is clicked below.
        assertEquals(2, courses.getCount());
        assertEquals("药事管理与法规", courses.getItemAtPosition(1));

        // Choosing it must close the dialog, save course 1002 in UserStudyRecord and in the user
        // state, and show RefreshQuestionFragment.
        courses.performItemClick(null, 1, 1);
        waitUntil(() -> wrapper.getChildFragmentManager().findFragmentById(R.id.fm_fragment_container)
                instanceof RefreshQuestionFragment);
        assertEquals("药事管理与法规", title(wrapper));
        assertNull(wrapper.getChildFragmentManager().findFragmentByTag("special_list_dialog"));
        assertEquals(1002, UserStudyRecord.getCurrentCourse().getCourseId());
        assertEquals(1002, AssistModule.INSTANCE.getUserState().getCurrCourseId());
    }

    @Test
    public void syncsServerTimeAndFetchesPersonalInfo() throws Exception {
        // Starts with a ten-hour offset, so the check below passes only once syncing has brought
        // server time within a minute of the clock.
        AssistContext.getInstance().setTimeDifference(10 * 3600 * 1000L);
        open();
        waitUntil(() -> Math.abs(AssistContext.getInstance().getServerTimeMillis() - System.currentTimeMillis()) < 60_000);
        waitUntil(() -> PersonalInfoCache.get() != null);
        assertEquals("Tester", PersonalInfoCache.get().getNickName());
        assertTrue(cn.xiaoneng.l.c_2.a().getUserName().startsWith("Tester_"));
    }

    @Test
    public void setsLiveRemindersAndCancelsThemWhenRemindingIsOff() throws Exception {
        // One lesson begins in an hour and another in two minutes.
        addLive(71, 3600 * 1000L);
        addLive(72, 2 * 60 * 1000L);
        open();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm is expected, so the lesson two minutes away gets none.
        waitUntil(() -> alarms.getScheduledAlarms().size() == 1);
        long trigger = alarms.getScheduledAlarms().get(0).getTriggerAtMs();
        // The alarm must fire 55 minutes from now, five minutes before the one-hour lesson, within
        // a minute's tolerance.
        assertTrue(Math.abs(trigger - (System.currentTimeMillis() + 55 * 60 * 1000L)) < 60_000);

        SettingInfo off = new SettingInfo();
        off.setRemind(false);
        // The remind setting is keyed by the user id plus the cache key suffix; storing
        // remind=false turns reminders off.
        new SharedPrefCache<String, SettingInfo>(RuntimeEnvironment.getApplication(), "SettingInfo", SettingInfo.class)
                .put("CACHE_IS_REMIDE_LIVE10001" + AssistContext.getInstance().getCacheKeySuffix(), off);
        // After a pause and resume the test expects every alarm to be cancelled and isSetAlarm to
        // be cleared on every row.
        home.pause().resume();
        waitUntil(() -> alarms.getScheduledAlarms().isEmpty());
        List<LiveCourseSchedules> rows = new Select().from(LiveCourseSchedules.class).execute();
        for (LiveCourseSchedules row : rows) {
            assertFalse(row.isSetAlarm());
        }
    }
}
