/*
 * Keeps each value beside the elapsed-realtime moment of its put, and get answers only while that
 * moment is no older than the time to live.
 */
package com.android.emit.data.cache;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps values in memory for a while: a value older than the time to live counts as gone.
 */
public class MemoryCache<K, V> implements Cache<K, V> {

    private final long timeToLiveMs;
    /**
     * ConcurrentHashMap rejects null keys and values, so put with either throws.
     */
    private final Map<K, V> values = new ConcurrentHashMap<>();
    private final Map<K, Long> times = new ConcurrentHashMap<>();

    public MemoryCache(long timeToLiveMs) {
        this.timeToLiveMs = timeToLiveMs;
    }

    @Override
    public V get(K key) {
        Long time = times.get(key);
        // Example: with a 60000 ms time to live and a put at 1000, a get at 61000 still answers
        // but one at 61001 gets null. Expired entries stay in the maps until they are overwritten
        // or cleared.
        if (time == null || SystemClock.elapsedRealtime() - time > timeToLiveMs) {
            return null;
        }
        return values.get(key);
    }

    @Override
    public void put(K key, V value) {
        values.put(key, value);
        times.put(key, SystemClock.elapsedRealtime());
    }

    @Override
    public void clear() {
        values.clear();
        times.clear();
    }
}
