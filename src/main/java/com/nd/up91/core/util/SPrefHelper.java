/*
 * Wraps one private SharedPreferences file, named at construction, with typed put methods, typed
 * getters, contains, remove and clear. Each put, remove or clear writes and commits one change at
 * once. The getters fall back to false, null, 0 or 0f when the key is absent. Every write starts a
 * fresh Editor from the stored preferences, so no edits left over from an earlier call are carried
 * into the next commit.
 */
package com.nd.up91.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPrefHelper {
    private SharedPreferences mSPref;
    /**
     * Replaced on every write before use, so the editor built in the constructor is never
     * committed on its own.
     */
    private SharedPreferences.Editor mEditor;

    public SPrefHelper(Context context, String prefName) {
        //调用context.getSharedPreferences()取得SharedPreferences对象，
        //并传递一个字符串参数，用来标识该文件名
        mSPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        //创建一个SharedPreferences.Editor 对象
        mEditor = mSPref.edit();
    }

    //把键(key)和对应的值(value)写入到SharedPreferences中：

    public void put(String key, boolean value) {
        // A fresh editor followed at once by commit makes each put a single synchronous write of
        // one key.
        mEditor = mSPref.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void put(String key, String value) {
        mEditor = mSPref.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void put(String key, int value) {
        mEditor = mSPref.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void put(String key, long value) {
        mEditor = mSPref.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void put(String key, float value) {
        mEditor = mSPref.edit();
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    //获取SharePreferences对象中value或者是默认值
    public boolean getBoolean(String key) {
        // An absent key gives false, so a stored false and a missing entry look the same unless
        // contains is checked.
        return mSPref.getBoolean(key, false);
    }

    public String getString(String key) {
        // Returns null when the key is missing.
        return mSPref.getString(key, null);
    }

    public int getInt(String key) {
        return mSPref.getInt(key, 0);
    }

    public long getLong(String key) {
        return mSPref.getLong(key, 0L);
    }

    public float getFloat(String key) {
        return mSPref.getFloat(key, 0f);
    }

    //判断SharePreferences对象中是否包含该key
    public boolean contains(String key) {
        return mSPref.contains(key);
    }

    //删除key-value键值对
    public void remove(String key) {
        mEditor = mSPref.edit();
        mEditor.remove(key);
        mEditor.commit();
    }

    //清空key-value键值对
    public void clear() {
        mEditor = mSPref.edit();
        mEditor.clear();
        mEditor.commit();
    }
}
