/*
 * Turns caching off: get always answers null, so every read misses, while put and clear do
 * nothing.
 */
package com.android.emit.data.cache;

/**
 * A cache that keeps nothing.
 */
public class DummyCache<K, V> implements Cache<K, V> {

    @Override
    public V get(K key) {
        return null;
    }

    @Override
    public void put(K key, V value) {
    }

    @Override
    public void clear() {
    }
}
