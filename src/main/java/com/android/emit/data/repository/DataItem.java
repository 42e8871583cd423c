package com.android.emit.data.repository;

/**
 * One answer of a repository; data is null when there was nothing to give.
 */
public class DataItem<V> {

    public V data;

    public DataItem(V data) {
        this.data = data;
    }
}
