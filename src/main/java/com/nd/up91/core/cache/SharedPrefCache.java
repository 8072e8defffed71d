/*
 * Keeps each value in a private SharedPreferences file as Base64 text of its Java serialization,
 * keyed by String.valueOf(key). get reverses both steps and casts the result to the class given at
 * construction, answering null on any failure.
 */
package com.nd.up91.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A cache in a SharedPreferences file: each value is stored Java-serialized and Base64-encoded
 * under String.valueOf(key).
 */
public class SharedPrefCache<K, V> implements ICache<K, V> {

    private final SharedPreferences mPrefs;
    /**
     * Checks the type of what is read back, so a stored value of another class reads as null.
     */
    private final Class<V> mClass;

    public SharedPrefCache(Context context, String name, Class<V> clazz) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mClass = clazz;
    }

    @Override
    public V get(K key) {
        String text = mPrefs.getString(String.valueOf(key), null);
        if (text == null) {
            return null;
        }
        try {
            // NO_WRAP must match the flag used in put; decode throws IllegalArgumentException on
            // bad Base64, which is caught below.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return mClass.cast(in.readObject());
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void put(K key, V value) {
        // A null value removes the key, so no stored entry is ever null.
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(value);
            // Closed before toByteArray so that buffered object data is flushed into bos.
            out.close();
            // commit writes to storage before returning, so put blocks the calling thread.
            mPrefs.edit().putString(String.valueOf(key), Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (IOException e) {
            // A value that cannot be serialized fails with an exception here, while get answers
            // null on its errors.
            throw new IllegalArgumentException("Cannot serialize " + value, e);
        }
    }

    @Override
    public void remove(K key) {
        mPrefs.edit().remove(String.valueOf(key)).commit();
    }
}
