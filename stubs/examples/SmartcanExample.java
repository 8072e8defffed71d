// Example (not a stand-in) of the public calls of com.nd.smartcan: the app factory's generated
// component list (Components.createList, read by the app factory on init) and MafInterceptor on an
// OkHttp client, here calling the backend stand-in. Runs on a plain JVM: java examples.SmartcanExample [URL]
package examples;

import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.generate.Components;
import com.nd.smartcan.core.restful.MafInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Backend;

public class SmartcanExample {

    /** The component list as the app factory reads it: one entry per component. */
    @SuppressWarnings("unchecked")
    public static List<ComponentEntry> componentList() {
        List<ComponentEntry> entries = new ArrayList<>();
        for (Object o : new Components().createList()) {
            entries.add(ComponentEntry.fromMap((Map<String, Object>) o));
        }
        return entries;
    }

    /** A GET through MafInterceptor; returns the trace id the interceptor handed out. */
    public static String callWithInterceptor(String url) throws Exception {
        final String[] trace = new String[1];
        MafInterceptor interceptor = new MafInterceptor() {
            @Override
            public Map<String, Object> provideOptions(String u) {
                return Collections.<String, Object>singletonMap("Accept-Language", "zh-CN");
            }

            @Override
            public void handTrace(TraceInfo traceInfo) {
                trace[0] = traceInfo.getTraceInfo();
            }
        };
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            System.out.println("GET " + url + " -> " + response.code() + ", X-Trace-Id " + response.request().header("X-Trace-Id"));
        }
        return trace[0];
    }

    public static void main(String[] args) throws Exception {
        for (ComponentEntry e : componentList()) {
            System.out.println(e.getNamespace() + ":" + e.getName() + " " + e.getTypes());
        }
        // the running stand-in's base URL when given, else one started here
        Backend backend = args.length > 0 ? null : Backend.start(0);
        try {
            callWithInterceptor((backend == null ? args[0] : backend.baseUrl()) + "/v1/course/list?courseIds=1001");
        } finally {
            if (backend != null) {
                backend.stop();
            }
        }
    }
}
