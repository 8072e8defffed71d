/*
 * Describes one unit of work for the RequestService: an int type plus named parameters kept in a
 * Bundle and built with chained put calls. equals and hashCode compare the type and the parameters
 * but not the memory-cache flag, so RequestManager can use a Request as a map and cache key and
 * treat equal requests as one. The Parcelable methods write and read the fields in a fixed order
 * so the request survives the trip through an Intent.
 */
package com.foxykeep.datadroid.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A request: its type, which picks the Operation that runs it, and its parameters. It is
 * Parcelable so it can travel to the RequestService in an Intent.
 */
public final class Request implements Parcelable {

    /**
     * Both constructors overwrite this, so a built request never shows -1.
     */
    private int mRequestType = -1;
    /**
     * Left out of equals and hashCode, so two requests that differ only in this flag are equal,
     * and whichever reaches RequestManager first decides whether the result is cached.
     */
    private boolean mMemoryCacheDataEnabled = false;
    private final Bundle mBundle;

    public Request(int requestType) {
        mRequestType = requestType;
        mBundle = new Bundle();
    }

    public int getRequestType() {
        return mRequestType;
    }

    /**
     * When enabled, the RequestManager keeps the last result of an equal request so a listener
     * added later still gets it.
     */
    public void setMemoryCacheEnabled(boolean enabled) {
        mMemoryCacheDataEnabled = enabled;
    }

    public boolean isMemoryCacheEnabled() {
        return mMemoryCacheDataEnabled;
    }

    /**
     * Each put returns this so calls chain; a second put under the same name replaces the first
     * value, whatever its type.
     */
    public Request put(String name, int value) {
        mBundle.putInt(name, value);
        return this;
    }

    public Request put(String name, long value) {
        mBundle.putLong(name, value);
        return this;
    }

    public Request put(String name, boolean value) {
        mBundle.putBoolean(name, value);
        return this;
    }

    public Request put(String name, String value) {
        mBundle.putString(name, value);
        return this;
    }

    public Request put(String name, Serializable value) {
        mBundle.putSerializable(name, value);
        return this;
    }

    public boolean contains(String name) {
        return mBundle.containsKey(name);
    }

    /**
     * Missing names give the Bundle defaults: 0, 0L, false, and null for getString and
     * getSerializable; use contains to tell a stored zero from an absent one.
     */
    public int getInt(String name) {
        return mBundle.getInt(name);
    }

    public long getLong(String name) {
        return mBundle.getLong(name);
    }

    public boolean getBoolean(String name) {
        return mBundle.getBoolean(name);
    }

    public String getString(String name) {
        return mBundle.getString(name);
    }

    public Serializable getSerializable(String name) {
        return mBundle.getSerializable(name);
    }

    /**
     * Two requests are equal when they have the same type and the same parameters.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Request)) {
            return false;
        }
        Request other = (Request) o;
        // Different key sets end the check early; after that every key exists on both sides, so
        // each value is compared with its own equals, a null matching only a null.
        if (other.mRequestType != mRequestType || !other.mBundle.keySet().equals(mBundle.keySet())) {
            return false;
        }
        for (String key : mBundle.keySet()) {
            Object a = mBundle.get(key);
            Object b = other.mBundle.get(key);
            if (a == null ? b != null : !a.equals(b)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = mRequestType;
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            // Mixes in each key and value, the same data equals compares, while the cache flag
            // stays out.
            result = 31 * result + key.hashCode() + (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (type, flag as 0 or 1, then the Bundle) must match the reads in the
        // Parcel constructor.
        dest.writeInt(mRequestType);
        dest.writeInt(mMemoryCacheDataEnabled ? 1 : 0);
        dest.writeBundle(mBundle);
    }

    private Request(Parcel in) {
        mRequestType = in.readInt();
        mMemoryCacheDataEnabled = in.readInt() == 1;
        // Reads with this class's loader so Serializable values of app classes can be rebuilt.
        mBundle = in.readBundle(Request.class.getClassLoader());
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
