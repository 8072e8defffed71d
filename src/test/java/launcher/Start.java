/*
 * Launches one screen of the app against a local backend and then reports it. The intent comes
 * from the system properties, or from the exercise module for -Dexercise. After each launch,
 * settle starts any services the screen asked for and drains the main looper. The chain of started
 * activities is read back from Robolectric's shadows. The backend is stopped in the finally block,
 * so a failed launch still frees the port.
 */
package launcher;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.service.RequestService;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.view.speccatalog.ExerciseRequireEnter;
import com.up91.android.exercise.service.model.SerialMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see the README): does the host's part and no more. It starts the backend
 * stand-in on the port that assets/Conf/app.json names, lets Robolectric create the Application,
 * starts the launcher activity or the one named by -Dactivity with the extras of -Dextras (written
 * as for `am start`: --es key text, --ei key 1, --el key 1, --ez key true), follows the activities
 * it starts, then prints the visible texts of the screen and writes a PNG of it (-Dpng).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The port is 8091 unless -Dport is given.
        server.Backend backend = server.Backend.start(Integer.getInteger("port", 8091));
        try {
            // -Dexercise takes four colon-separated numbers: "3:10:20:30" gives
            // ExerciseRequireEnter(3) and Serial(10, 20, 30, -1, PRACTICE). Fewer parts or a
            // non-number make the run throw.
            String exercise = System.getProperty("exercise");
            Activity activity;
            if (exercise == null) {
                activity = launch(intent(System.getProperty("activity"), System.getProperty("extras", "")));
            } else {
                // A chapter exercise opened through the exercise module's public entry, as the chapter screens do.
                String[] ids = exercise.split(":");
                // A bare set-up Activity gives startExercise a caller. Robolectric only records
                // the intent it starts, so that intent is read from the caller's shadow and
                // launched here.
                Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
                ExerciseManager.from(caller).startExercise(
                        new ExerciseRequireEnter(Integer.parseInt(ids[0])),
                        new Serial(Integer.parseInt(ids[1]), Integer.parseInt(ids[2]), Integer.parseInt(ids[3]), -1,
                                SerialMode.PRACTICE));
                activity = launch(shadowOf(caller).getNextStartedActivity());
            }
            // Follows at most five further starts, such as a splash screen opening the next
            // screen. It looks first at the current activity's started intents, then at those
            // started on the application context, and stops at none or at an intent with no
            // component, whose class could not be loaded.
            for (int hop = 0; hop < 5; hop++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (next == null || next.getComponent() == null) {
                    break;
                }
                activity = launch(next);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName());
            printTexts(root);
            String png = System.getProperty("png", "target/screen.png");
            // Bitmap.createBitmap throws for a zero width or height, so a view that was never laid
            // out still gets a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to " + png);
        } finally {
            backend.stop();
        }
    }

    /**
     * A null or empty name uses the package's launch intent. Any other name is taken as a full
     * class name of the app's package.
     */
    private static Intent intent(String activity, String extras) throws Exception {
        Intent intent;
        if (activity == null || activity.isEmpty()) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
        }
        // Reads the words three at a time and drops an incomplete last group. "--ei count 3 --es
        // name Bob" puts the int 3 under count and the String "Bob" under name. A value can't hold
        // spaces, and any kind other than --ei, --el and --ez, --es included, is put as a String.
        String[] words = extras.trim().isEmpty() ? new String[0] : extras.trim().split("\\s+");
        for (int i = 0; i + 2 < words.length; i += 3) {
            String kind = words[i], key = words[i + 1], value = words[i + 2];
            switch (kind) {
                case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
                case "--el": intent.putExtra(key, Long.parseLong(value)); break;
                case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before the services
        // are settled.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the services the screen asked for and lets the work on other threads come back to the main thread. */
    @SuppressWarnings("unchecked")
    private static void settle() throws Exception {
        // Runs 30 rounds of 100 ms. Each round starts the services queued so far and advances the
        // main looper's clock so delayed posts run. Thread.sleep gives background threads, such as
        // calls to the backend, real time to finish. That is about 3 s of both simulated and wall
        // time.
        for (int i = 0; i < 30; i++) {
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                // The round number plus one serves as the startId.
                Robolectric.buildService(type, onMainThread(service)).create().startCommand(0, i + 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A last idle runs whatever the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android hands a ResultReceiver's result to its handler's thread; Robolectric calls it on the sender's. */
    private static Intent onMainThread(Intent service) {
        // Without a receiver the intent is returned unchanged. Otherwise the wrapper, having no
        // handler, is called on the sender's thread and only posts the original receiver's send to
        // the main looper.
        final ResultReceiver receiver = service.getParcelableExtra(RequestService.INTENT_EXTRA_RECEIVER);
        if (receiver == null) {
            return service;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        return service.putExtra(RequestService.INTENT_EXTRA_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                main.post(() -> receiver.send(resultCode, resultData));
            }
        });
    }

    private static void printTexts(View view) {
        // A GONE or INVISIBLE view hides its whole subtree. Texts print depth-first, each parent
        // before its children, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
