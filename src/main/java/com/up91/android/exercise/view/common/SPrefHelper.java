package com.up91.android.exercise.view.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类名称：SPrefHelper
 * 类描述：共享参数(SP)操作辅助类
 */
public class SPrefHelper
{
    private SharedPreferences mSPref;

    private SharedPreferences.Editor mEditor;

    /**
     * 共享参数(SP)操作辅助类 构造方法
     * 
     * @param context
     * @param prefName
     */
    public SPrefHelper(Context context, String prefName)
    {
        // Each prefName maps to its own private preferences file.
        this.mSPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // This editor is never used as is: every write opens a fresh one.
        this.mEditor = this.mSPref.edit();
    }

    /**
     * 放入 布尔值参数
     * 
     * @param key
     * @param value
     */
    public void put(String key, boolean value)
    {
        // Each write uses its own editor and a synchronous commit(), so the value is persisted
        // when put returns and no pending edits carry into the next call.
        this.mEditor = this.mSPref.edit();
        this.mEditor.putBoolean(key, value);
        this.mEditor.commit();
    }

    /**
     * 放入 字符串值参数
     * 
     * @param key
     * @param value
     */
    public void put(String key, String value)
    {
        this.mEditor = this.mSPref.edit();
        this.mEditor.putString(key, value);
        this.mEditor.commit();
    }

    /**
     * 放入 整型值参数
     * 
     * @param key
     * @param value
     */
    public void put(String key, int value)
    {
        this.mEditor = this.mSPref.edit();
        this.mEditor.putInt(key, value);
        this.mEditor.commit();
    }
    
    /**
     * 放入 长整型值参数
     * 
     * @param key
     * @param value
     */
    public void put(String key, long value){
    	this.mEditor = this.mSPref.edit();
    	this.mEditor.putLong(key, value);
    	this.mEditor.commit();
    }

    public void put(String key,float value){
    	this.mEditor = this.mSPref.edit();
    	this.mEditor.putFloat(key, value);
    	this.mEditor.commit();
    }
    
    /**
     * 获取 布尔值参数
     * 
     * @param key
     * @return 默认值为 false
     */
    public boolean getBoolean(String key)
    {
        // A missing key returns the default. Reading a key stored with another type throws
        // ClassCastException.
        return this.mSPref.getBoolean(key, false);
    }

    /**
     * 获取 字符串值参数
     * 
     * @param key
     * @return 默认值为 null
     */
    public String getString(String key)
    {
        return this.mSPref.getString(key, null);
    }

    /**
     * 获取 整型值参数
     * 
     * @param key
     * @return 默认值为 0
     */
    public int getInt(String key)
    {
        // A missing key and a stored 0 look the same here; use contains() to tell them apart.
        return this.mSPref.getInt(key, 0);
    }
    
    /**
     * 获取 长整型值参数
     * @param key
     * @return 默认值为 0
     */
    public long getLong(String key){
    	return this.mSPref.getLong(key, 0);
    }

    public float getFloat(String key){
    	return this.mSPref.getFloat(key, 0);
    }
    
    /**
     * 判断是否存在相应的 键值对
     * 
     * @param key
     * @return
     */
    public boolean contains(String key)
    {
        return this.mSPref.contains(key);
    }

    /**
     * 删除相应的 键值对
     * 
     * @param key
     */
    public void remove(String key)
    {
        this.mEditor = this.mSPref.edit();
        this.mEditor.remove(key);
        this.mEditor.commit();
    }

    /**
     * 删除所有键值对
     */
    public void clear()
    {
        this.mEditor = this.mSPref.edit();
        this.mEditor.clear();
        this.mEditor.commit();
    }

}
