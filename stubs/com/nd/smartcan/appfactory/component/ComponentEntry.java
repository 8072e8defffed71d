// Stand-in for the app factory's component entry.
package com.nd.smartcan.appfactory.component;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app factory's component entry: one element of the component list (namespace,
 * name, the Android class that implements it, and its type tags).
 */
public class ComponentEntry {
    private final String namespace;
    private final String name;
    private final String androidClass;
    private final List<String> types;

    public ComponentEntry(String namespace, String name, String androidClass, List<String> types) {
        this.namespace = namespace;
        this.name = name;
        this.androidClass = androidClass;
        this.types = types;
    }

    /** Reads one element of the list that IJsonListCreator.createList() returns. */
    @SuppressWarnings("unchecked")
    public static ComponentEntry fromMap(Map<String, Object> entry) {
        Map<String, Object> component = (Map<String, Object>) entry.get("component");
        Map<String, Object> android = (Map<String, Object>) entry.get("native-android");
        return new ComponentEntry((String) component.get("namespace"), (String) component.get("name"),
                android == null ? null : (String) android.get("class"), (List<String>) entry.get("type"));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getAndroidClass() {
        return androidClass;
    }

    public List<String> getTypes() {
        return types;
    }
}
