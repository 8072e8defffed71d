/*
 * Base class for the action tests. Before each test it points ExerciseConfig at TestBackend and
 * builds a signed-in UserStateImpl for user 10001 on course 1001. The state carries a token
 * fetched from the backend and is installed on AssistModule, and the global course is set. After
 * each test it installs a fresh signed-out state. Subclasses call actions directly and inherit
 * this lifecycle through JUnit.
 */
package com.up91.android.exercise.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.domain.UserStateImpl;
import com.up91.android.exercise.base.ExerciseConfig;
import com.up91.android.exercise.view.common.GlobalVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import testsupport.TestBackend;

/**
 * The module set up as the Application does, pointed at the backend stand-in, with the seed user
 * signed in (password grant) on course 1001.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExerciseBackendTest {
    static final int COURSE = 1001;
    static final long USER = 10001;

    @Before
    public void signIn() throws Exception {
        ExerciseConfig.init(RuntimeEnvironment.getApplication(), TestBackend.url(), "91");
        UserStateImpl state = new UserStateImpl();
        state.setLogin(true);
        state.setUserId(USER);
        state.setCurrCourseId(COURSE);
        // The token comes from a real password-grant request, so every test makes one HTTP round
        // trip before its body runs.
        state.setToken(token());
        AssistModule.INSTANCE.setUserState(state);
        GlobalVariable.initGlobalVariable(COURSE, 0);
    }

    /** The module's user is process-wide: later test classes start signed out, as the module does. */
    @After
    public void signOut() {
        // AssistModule.INSTANCE is a single shared object, so leaving the signed-in state would
        // carry into later test classes.
        AssistModule.INSTANCE.setUserState(new UserStateImpl());
    }

    /**
     * POSTs the password grant with every parameter in the query string. The reply may wrap its
     * fields in "Data" or carry them bare, and either way the access_token text is returned.
     */
    private static String token() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.url()
                + "/v1/oauth/token?grant_type=password&username=up91test&password=abc123&client_id=100&client_secret=app-secret")
                .openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            JsonNode reply = ObjectMapperUtils.getMapperInstance().readTree(in);
            JsonNode data = reply.has("Data") ? reply.get("Data") : reply;
            return data.get("access_token").asText();
        }
    }
}
