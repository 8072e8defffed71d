// Stand-in for the maker's commons library (not served): a key/value cache kept as JSON in the
// SharedPreferences file of the given name.
package com.nd.hy.android.commons.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPrefCache<K, V> {
    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;
    private final Class<V> type;

    public SharedPrefCache(Context context, String name, Class<V> type) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.type = type;
    }

    public V get(K key) {
        String json = preferences.getString(String.valueOf(key), null);
        return json == null ? null : GSON.fromJson(json, type);
    }

    public void put(K key, V value) {
        preferences.edit().putString(String.valueOf(key), GSON.toJson(value)).commit();
    }

    public void remove(K key) {
        preferences.edit().remove(String.valueOf(key)).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
