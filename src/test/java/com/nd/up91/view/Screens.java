package com.nd.up91.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.nd.up91.data.requestmanager.AppRequestService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs started services and the main looper until the condition holds (at most 20 s). */
    public static void until(Callable<Boolean> condition) {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("the screen did not get there");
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

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
