// Stand-in for the maker's play-log cache (a log service, not served; the package is spelt
// "androd" as the callers write it): keeps each logged entry (type and detail) for the log sender.
package com.nd.hy.androd.cache.log;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final List<Object[]> entries = new ArrayList<>();

    public static a_2 b() {
        return INSTANCE;
    }

    public synchronized void a(int type, Object detail) {
        entries.add(new Object[]{type, detail, System.currentTimeMillis()});
    }

    /** The entries logged so far: {type, detail, time}; taken ones are removed. */
    public synchronized List<Object[]> take() {
        List<Object[]> copy = new ArrayList<>(entries);
        entries.clear();
        return copy;
    }
}
