/*
 * Robolectric tests that send requests through a RequestProxy backed by a RequestManager whose
 * service looks up Operations in OperationRegistry. Four test Operations, registered in a static
 * block under their type codes, return a result, throw a custom error, throw a connection error
 * and return null. runStartedRequests drains the service intents that the application recorded as
 * started and runs each one in a built RegistryService. It then pumps the main looper until the
 * Recorder holds the expected number of answers.
 */
package com.foxykeep.datadroid.requestmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.foxykeep.datadroid.base.Operation;
import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.service.RequestService;
import com.nd.up91.core.base.TestApp;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RequestManagerTest {

    /**
     * Request types for the four test operations; the static block maps each one to its class.
     */
    private static final int ECHO = 9101;
    private static final int REFUSE = 9102;
    private static final int OFFLINE = 9103;
    private static final int SILENT = 9104;

    public static class EchoOperation implements Operation {
        public Bundle execute(Context context, Request request) {
            Bundle result = new Bundle();
            // Doubles the request's n, so n=21 gives doubled=42, as the first test checks.
            result.putInt("doubled", request.getInt("n") * 2);
            return result;
        }
    }

    public static class RefuseOperation implements Operation {
        public Bundle execute(Context context, Request request) throws CustomRequestException {
            // The message carries the request's who, for example "refused tester", which
            // onCustomRequestException copies into the failure bundle.
            throw new CustomRequestException("refused " + request.getString("who"));
        }
    }

    public static class OfflineOperation implements Operation {
        public Bundle execute(Context context, Request request) throws ConnectionException {
            // The listener gets onRequestFailure with a null bundle for this one.
            throw new ConnectionException("no route");
        }
    }

    public static class SilentOperation implements Operation {
        public Bundle execute(Context context, Request request) {
            // A null result still counts as success, seen as "ok 9104" with a null bundle.
            return null;
        }
    }

    static {
        // Runs once when the class loads, before any test sends a request, since RegistryService
        // resolves types only through the registry.
        OperationRegistry.registerOperation(ECHO, EchoOperation.class);
        OperationRegistry.registerOperation(REFUSE, RefuseOperation.class);
        OperationRegistry.registerOperation(OFFLINE, OfflineOperation.class);
        OperationRegistry.registerOperation(SILENT, SilentOperation.class);
    }

    /** The service the way the app's own one works: the Operation comes from the registry. */
    public static class RegistryService extends RequestService {
        @Override
        public Operation getOperationForType(int requestType) {
            try {
                // Creates a fresh Operation per request. An unregistered type or a failed
                // newInstance gives null.
                return OperationRegistry.getOperationClass(requestType).newInstance();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected int getMaximumNumberOfThreads() {
            // Two worker threads, so OFFLINE and SILENT sent together may finish in either order,
            // which is why the first test checks them with contains.
            return 2;
        }

        @Override
        protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
            // Turns the custom exception into a failure bundle holding code -1 and the exception
            // message, which the listener then receives in onRequestFailure.
            Bundle b = new Bundle();
            b.putInt("code", -1);
            b.putString("message", exception.getMessage());
            return b;
        }
    }

    static class Manager extends RequestManager {
        Manager(Context context) {
            super(context, RegistryService.class);
        }
    }

    /** Records the callbacks in order, as "end", "ok" or "fail" with the type and bundle. */
    static class Recorder implements RequestResultListener {
        final List<String> calls = new ArrayList<String>();
        final List<Bundle> bundles = new ArrayList<Bundle>();

        public void beforeRequestEnd(Request request) {
            calls.add("end " + request.getRequestType());
        }

        public void onRequestSuccess(Request request, Bundle resultData) {
            calls.add("ok " + request.getRequestType());
            bundles.add(resultData);
        }

        public void onRequestFailure(Request request, Bundle resultData) {
            calls.add("fail " + request.getRequestType());
            bundles.add(resultData);
        }
    }

    /** Plays the host's part: runs each started service and waits for its answer on the main looper. */
    private static void runStartedRequests(Recorder recorder, int answers) throws InterruptedException {
        Intent intent;
        // Each sendRequest leaves a started-service intent on the shadow application; each one is
        // run in its own service instance through onStartCommand with flags 0 and start id 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(RegistryService.class, intent).create().startCommand(0, 1);
        }
        // Polls up to 500 times at 10 ms, about 5 s, idling the main looper so that results posted
        // from worker threads reach the listener. It stops early once enough bundles are recorded
        // and never fails by itself; the assertions do that.
        for (int i = 0; i < 500 && recorder.bundles.size() < answers; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachRequestRunsTheOperationOfItsTypeAndAnswersTheListener() throws Exception {
        Recorder recorder = new Recorder();
        RequestProxy proxy = new RequestProxy(new Manager(RuntimeEnvironment.getApplication()), recorder);

        proxy.sendRequest(new Request(ECHO).put("n", 21));
        runStartedRequests(recorder, 1);
        // For each request, beforeRequestEnd comes before the success callback.
        assertEquals("[end 9101, ok 9101]", recorder.calls.toString());
        assertEquals(42, recorder.bundles.get(0).getInt("doubled"));

        proxy.sendRequest(new Request(REFUSE).put("who", "tester"));
        runStartedRequests(recorder, 2);
        // Index 3, because calls now holds end/ok for ECHO followed by end/fail for REFUSE.
        assertEquals("fail 9102", recorder.calls.get(3));
        assertEquals(-1, recorder.bundles.get(1).getInt("code"));
        assertEquals("refused tester", recorder.bundles.get(1).getString("message"));

        proxy.sendRequest(new Request(OFFLINE));
        proxy.sendRequest(new Request(SILENT));
        runStartedRequests(recorder, 4);
        // Four requests, with two callbacks each.
        assertEquals(8, recorder.calls.size());
        // Indices 2 and 3 belong to OFFLINE and SILENT, in whichever order they finished.
        for (int i = 2; i < 4; i++) {
            // a network error gives a null bundle; an operation may also succeed with no data
            assertNull(recorder.bundles.get(i));
        }
        assertTrue(recorder.calls.contains("fail 9103") && recorder.calls.contains("ok 9104"));
    }

    @Test
    public void removedListenersGetNoResult() throws Exception {
        Recorder recorder = new Recorder();
        RequestProxy proxy = new RequestProxy(new Manager(RuntimeEnvironment.getApplication()), recorder);

        proxy.sendRequest(new Request(ECHO).put("n", 1));
        // The listener is removed before the service runs, so the result reaches no one.
        // runStartedRequests then waits the full ~5 s, because the answer count never reaches 1.
        proxy.removeRequestsLister();
        runStartedRequests(recorder, 1);
        assertEquals(0, recorder.calls.size());
    }
}
