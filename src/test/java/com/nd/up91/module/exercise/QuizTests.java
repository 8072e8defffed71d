package com.nd.up91.module.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.core.base.App;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.view.QuizActivity;

import org.apache.http.NameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.TestBackend;

/** What the exercise module's tests share: the host's settings and ways to wait for the backend. */
public final class QuizTests {
    public static final int COURSE = 1001;
    public static final int BANK = 11;

    private QuizTests() {
    }

    /** The exercise settings a host gives the module: course 1001 on the backend stand-in, as a guest. */
    public static class Require extends ExerciseRequire {
        public Require() {
            super(new ExerciseInfo(COURSE, TestBackend.url(), "91", "0"));
        }

        @Override
        public void appendParams(List<NameValuePair> params) {
        }
    }

    /** The application the module runs in. */
    public static class TestApp extends App {
        @Override
        protected void afterCreate() {
        }

        @Override
        protected void beforeExit() {
        }
    }

    /** Runs the main looper (and the clock) until the condition holds; replies come on other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** An activity of the host app, the context the callers hand to ExerciseManager. */
    public static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Starts the exercise as a caller does, then opens the quiz screen from the started intent. */
    public static ActivityController<QuizActivity> startQuiz(Object exercise) {
        ExerciseManager manager = ExerciseManager.from(host());
        if (exercise instanceof Serial) {
            manager.startExercise(new Require(), (Serial) exercise);
        } else {
            manager.startExercise(new Require(), (Paper) exercise);
        }
        return openQuiz(nextStartedActivity());
    }

    public static ActivityController<QuizActivity> openQuiz(Intent intent) {
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        OPEN.add(quiz);
        return quiz;
    }

    private static final List<ActivityController<QuizActivity>> OPEN = new ArrayList<ActivityController<QuizActivity>>();

    /** Closes the quizzes a test opened, so their receivers leave the process-wide broadcast manager. */
    public static void closeQuizzes() {
        for (ActivityController<QuizActivity> quiz : OPEN) {
            if (!quiz.get().isDestroyed()) {
                quiz.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }

    public static ViewPager pager(Activity quiz) {
        return quiz.findViewById(R.id.vp_quiz_body);
    }

    /** Waits for the quiz to show the given text (a question body, usually). */
    public static void awaitText(final Activity activity, final String text) {
        await(() -> texts(activity).contains(text));
    }

    public static View dialogView(FragmentActivity activity, Class<?> dialog) {
        return activity.getSupportFragmentManager().findFragmentByTag(dialog.getSimpleName()).getView();
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts shown in the activity's window and its dialogs, as a user would read them. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The visible views of a type whose text starts with the given text. */
    public static <T extends TextView> T find(View root, Class<T> type, String textStart) {
        List<T> found = new ArrayList<T>();
        findAll(root, type, textStart, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends TextView> void findAll(View view, Class<T> type, String textStart, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view) && ((TextView) view).getText().toString().startsWith(textStart)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, textStart, out);
            }
        }
    }
}
