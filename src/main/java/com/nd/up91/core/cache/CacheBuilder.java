/*
 * Configures and creates a two-level cache. Reads try an LruCache in memory first and fall back to
 * a FileCache on disk, copying disk hits into memory. Writes and removals go to both levels.
 */
package com.nd.up91.core.cache;

import android.util.LruCache;

/**
 * Builds a cache. DEFAULT_L2 is a memory cache of at most memMaxSize entries in front of a
 * FileCache named cacheName under diskPath.
 */
public class CacheBuilder<K, V> {

    public enum CacheType {
        DEFAULT_L2
    }

    private String mCacheName;
    private String mDiskPath;
    /**
     * Counts entries, because the LruCache here does not override sizeOf.
     */
    private int mMemMaxSize = 64;
    /**
     * Stays 0 unless set, which keeps disk values without expiry.
     */
    private long mDiskExpiredPeriod;
    private CacheType mType = CacheType.DEFAULT_L2;

    public CacheBuilder<K, V> setCacheName(String cacheName) {
        mCacheName = cacheName;
        return this;
    }

    public CacheBuilder<K, V> setDiskPath(String diskPath) {
        mDiskPath = diskPath;
        return this;
    }

    public CacheBuilder<K, V> setMemMaxSize(int memMaxSize) {
        mMemMaxSize = memMaxSize;
        return this;
    }

    /**
     * @param seconds how long a value stays valid on disk
     */
    public CacheBuilder<K, V> setDiskExpiredPreiod(long seconds) {
        mDiskExpiredPeriod = seconds;
        return this;
    }

    public CacheBuilder<K, V> setType(CacheType type) {
        mType = type;
        return this;
    }

    public ICache<K, V> create() {
        // Each create call builds new layers, so two caches made with the same path and name share
        // files but not memory.
        final FileCache<K, V> disk = new FileCache<K, V>(mDiskPath, mCacheName);
        disk.setExpireTime(mDiskExpiredPeriod);
        final LruCache<K, V> memory = new LruCache<K, V>(mMemMaxSize);
        return new ICache<K, V>() {
            @Override
            public V get(K key) {
                // Values found in memory are returned without the disk expiry check, so they can
                // outlive the period set by setDiskExpiredPreiod.
                V value = memory.get(key);
                if (value == null) {
                    value = disk.get(key);
                    // A disk hit is copied to memory so the next get skips the file.
                    if (value != null) {
                        memory.put(key, value);
                    }
                }
                return value;
            }

            @Override
            public void put(K key, V value) {
                // A null value removes the key instead, since LruCache.put rejects null.
                if (value == null) {
                    remove(key);
                    return;
                }
                memory.put(key, value);
                disk.put(key, value);
            }

            @Override
            public void remove(K key) {
                memory.remove(key);
                disk.remove(key);
            }
        };
    }
}
