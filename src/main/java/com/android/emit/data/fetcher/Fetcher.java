package com.android.emit.data.fetcher;

import rx.Observable;

/**
 * Gets a value for a key from where it lives, usually the network.
 */
public interface Fetcher<K, V> {
    Observable<V> fetch(K key);
}
