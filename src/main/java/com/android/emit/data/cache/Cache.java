package com.android.emit.data.cache;

/**
 * A store of values by key, which a repository reads before it fetches.
 */
public interface Cache<K, V> {

    /**
     * The stored value, or null when there is none.
     */
    V get(K key);

    void put(K key, V value);

    void clear();
}
