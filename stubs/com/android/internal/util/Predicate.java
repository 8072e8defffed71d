// Stand-in for the framework's hidden interface com.android.internal.util.Predicate: Fresco 0.9.0
// (the served image library) is built against it, and current Android, Robolectric's SDK 35
// included, no longer ships it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
