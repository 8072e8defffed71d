// Stand-in for the maker's course platform (a host program, not served): the extra data a course,
// catalog or resource carries for the app (the app's own model objects under their TAG).
package com.nd.hy.android.platform.course.view.model;

import java.util.HashMap;

public class ExData extends HashMap<String, Object> {

    /** The value under the key when it is of the given type, else null. */
    public <T> T get(String key, Class<T> type) {
        Object value = get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
