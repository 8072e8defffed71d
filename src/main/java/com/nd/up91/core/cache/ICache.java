/*
 * Get, put and remove by key, implemented by FileCache, SharedPrefCache and the two-level cache
 * from CacheBuilder.
 */
package com.nd.up91.core.cache;

/**
 * A key-value cache.
 */
public interface ICache<K, V> {

    V get(K key);

    void put(K key, V value);

    void remove(K key);
}
