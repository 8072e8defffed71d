// Stand-in for the maker's commons library (not served), under the obfuscated name its callers use:
// the short form of EventBus. a(receiver) registers and b(receiver) unregisters; b(name[, data])
// posts; a(name) posts sticky; a(names) clears sticky events.
package com.nd.hy.android.commons.bus;

public class a_2 {

    public static void a(Object receiver) {
        EventBus.register(receiver);
    }

    public static void b(Object receiver) {
        EventBus.unregister(receiver);
    }

    public static void b(String name) {
        EventBus.postEvent(name);
    }

    public static void b(String name, Object data) {
        EventBus.postEvent(name, data);
    }

    public static void a(String name) {
        EventBus.postEventSticky(name);
    }

    public static void a(String[] names) {
        EventBus.clearStickyEvents(names);
    }
}
