// Stand-in for the maker's commons library (not served): a key/value cache of objects kept as JSON
// files in the app's cache directory, one folder per cache name.
package com.nd.hy.android.commons.cache;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ObjectCache<K, V> {
    private static final Gson GSON = new Gson();
    private final File dir;
    private final Class<V> type;

    public ObjectCache(Context context, String name, Class<V> type) {
        this.dir = new File(context.getCacheDir(), name);
        this.type = type;
    }

    public V get(K key) {
        File file = new File(dir, String.valueOf(key));
        if (!file.exists()) {
            return null;
        }
        try {
            return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            return null;
        }
    }

    public void put(K key, V value) {
        dir.mkdirs();
        try {
            Files.write(new File(dir, String.valueOf(key)).toPath(), GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
