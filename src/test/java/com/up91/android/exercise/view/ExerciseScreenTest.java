package com.up91.android.exercise.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.domain.UserStateImpl;
import com.up91.android.exercise.base.ExerciseConfig;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.util.FastClickUtils;
import com.up91.android.exercise.view.common.GlobalVariable;
import com.up91.android.exercise.view.widget.OptionListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import testsupport.TestBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exercise screens as the host starts them: the module set up as the Application does, pointed
 * at the backend stand-in, signed in on course 1001, each screen started by its Intent. Screens
 * that leave answers on the server sign in a user of their own, so the shared server's seed user
 * stays as other tests expect it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExerciseScreenTest {
    protected static final int COURSE = 1001;

    protected long userId;

    @Before
    public void setUpModule() throws Exception {
        ExerciseConfig.init(RuntimeEnvironment.getApplication(), TestBackend.url(), "91");
        signIn(10001, token("up91test", "abc123"));
        // the double-tap guard keeps the last tap's time for the process, while each test's clock starts again
        Field lastTap = FastClickUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }

    /**
     * The module's user is process-wide: later test classes start signed out, as the module does.
     * The screens' requests still on their way come back first, so their replies land in this test
     * and not in the next one's start.
     */
    @After
    public void signOut() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        AssistModule.INSTANCE.setUserState(new UserStateImpl());
    }

    protected void signIn(long user, String token) {
        UserStateImpl state = new UserStateImpl();
        state.setLogin(true);
        state.setUserId(user);
        state.setCurrCourseId(COURSE);
        state.setToken(token);
        AssistModule.INSTANCE.setUserState(state);
        GlobalVariable.initGlobalVariable(COURSE, 0);
        userId = user;
    }

    /** Registers a new user (captcha from the stand-in) and signs it in. */
    protected void signInNewUser() throws Exception {
        String seed = token("up91test", "abc123");
        String session = UUID.randomUUID().toString();
        call("/v1/user/verifycode?SessionId=" + session + "&access_token=" + seed);
        String name = "u" + session.substring(0, 8);
        JsonNode user = call("/v1/user/register?UserName=" + name + "&Password=pw123&NickName=" + name + "&SessionId="
                + session + "&VerifyCode=" + TestBackend.captcha(session) + "&access_token=" + seed);
        signIn(user.get("UserId").asLong(), token(name, "pw123"));
    }

    protected static String token(String name, String password) throws Exception {
        return call("/v1/oauth/token?grant_type=password&username=" + name + "&password=" + password
                + "&client_id=100&client_secret=app-secret").get("access_token").asText();
    }

    /** A POST to the stand-in; the reply's Data when it is enveloped. */
    protected static JsonNode call(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.url() + path).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            JsonNode reply = ObjectMapperUtils.getMapperInstance().readTree(in);
            return reply.has("Data") && reply.has("Code") ? reply.get("Data") : reply;
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks the first option of the question on the pager's current page, as a tap does. */
    protected static void answerFirstOption(ViewPager pager) throws Exception {
        answerOption(pager, 0);
    }

    protected static void answerOption(ViewPager pager, int option) throws Exception {
        final View[] list = new View[1];
        waitFor(() -> (list[0] = find(pager, OptionListView.class)) != null && ((ListView) list[0]).getChildCount() > 0);
        ListView options = (ListView) list[0];
        // taps closer than half a second apart count as one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        options.performItemClick(options.getChildAt(option), option, options.getItemIdAtPosition(option));
        waitFor(() -> !DatabaseManager.getUserAnswers().isEmpty());
    }

    protected static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper while the actions' background threads work, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
