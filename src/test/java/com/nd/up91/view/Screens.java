package com.nd.up91.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import com.foxykeep.datadroid.service.RequestService;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.data.Jobs;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.module.Module;
import com.nd.up91.p3.R;
import com.nd.up91.ui.stickylistheaders.StickyListHeadersAdapter;
import com.nd.up91.ui.stickylistheaders.StickyListHeadersListView;
import com.nd.up91.view.main.MainActivity;
import com.nd.up91.data.requestmanager.AppRequestService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestBackend;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives a screen as Android would: points the settings at the backend stand-in (the data test
 * support), starts the AppRequestService intents the screen sends, and lets the main looper run
 * until what the test waits for has happened.
 */
public final class Screens {

    private Screens() {
    }

    /** Each test starts as a guest (the API client is a singleton that outlives an application). */
    public static void launch() {
        UP91NetApiClient.getInstance().logout();
        try {
            Jobs.launch();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the seed user in, as the login screen does. */
    public static void login() {
        if (!Jobs.login("up91test", "abc123").success) {
            throw new AssertionError("the seed user could not log in");
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    /**
     * Destroys the screens the test started: they registered with process-wide singletons (the
     * API client's user listeners, CourseDao, EventBus), which would call them in later tests.
     */
    public static void close() {
        for (ActivityController<?> screen : STARTED) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        STARTED.clear();
    }

    /** Runs started services and the main looper until the condition holds (at most 20 s). */
    public static void until(Callable<Boolean> condition) {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("the screen did not get there (last toast: " + toast() + ")");
                }
                Intent service;
                while ((service = shadowOf(app).getNextStartedService()) != null) {
                    Robolectric.buildService(AppRequestService.class, onMainThread(service)).create().startCommand(0, 1);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric hands a ResultReceiver's result to it on the sending (worker) thread; Android
     * runs it on the receiver's handler, the main thread. The request's receiver is wrapped so
     * its result is posted there.
     */
    private static Intent onMainThread(Intent service) {
        final ResultReceiver receiver = service.getParcelableExtra(RequestService.INTENT_EXTRA_RECEIVER);
        final Handler main = new Handler(Looper.getMainLooper());
        return service.putExtra(RequestService.INTENT_EXTRA_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.send(resultCode, resultData);
                    }
                });
            }
        });
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens a module from the main shell's course pane, as a tap on its row does. */
    public static Fragment openModule(final MainActivity main, Class<? extends Module> type) {
        final StickyListHeadersAdapter rows = ((StickyListHeadersListView) main.findViewById(R.id.lv_left_pane)).getAdapter();
        until(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                if (type.isInstance(rows.getItem(i))) {
                    return main.getSupportFragmentManager().findFragmentById(R.id.content) != null;
                }
            }
            return false;
        });
        for (int i = 0; i < rows.getCount(); i++) {
            if (type.isInstance(rows.getItem(i))) {
                main.onItemClick(null, null, i, 0);
                final Module module = (Module) rows.getItem(i);
                until(() -> module.equals(CourseDao.getInstance().getCurModule())
                        && main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f.isVisible() && f.getId() == R.id.content) {
                        return f;
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the course pane");
    }

    /** Marks or unmarks a question for the logged-in user, as the exercise screens do through the exercise API. */
    public static void mark(String command, String contentType, String body) throws Exception {
        exercise("mark/" + command, contentType, body);
    }

    /** Posts to the exercise API of course 1001 as the logged-in user. */
    public static void exercise(String command, String contentType, String body) throws Exception {
        URL url = new URL(TestBackend.url() + "/v3/1001/" + command + "?accessToken="
                + UP91NetApiClient.getInstance().getUserToken());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        if (conn.getResponseCode() != 200) {
            throw new AssertionError(command + " failed");
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
