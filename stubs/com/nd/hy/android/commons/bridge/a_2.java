// Stand-in for the maker's commons library (not served), under the obfuscated name its callers use:
// the bridge, named calls one module answers for another (a(name, args) calls the handler
// registered under the name, null when none is).
package com.nd.hy.android.commons.bridge;

import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    public interface Handler {
        Object handle(Object[] args);
    }

    private static final ConcurrentHashMap<String, Handler> HANDLERS = new ConcurrentHashMap<>();

    public static void register(String name, Handler handler) {
        HANDLERS.put(name, handler);
    }

    public static Object a(String name, Object[] args) {
        Handler handler = HANDLERS.get(name);
        return handler == null ? null : handler.handle(args);
    }
}
