package com.android.emit.data.repository.impl;

import com.android.emit.data.cache.Cache;
import com.android.emit.data.fetcher.Fetcher;
import com.android.emit.data.repository.DataItem;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A repository of values from a fetcher, kept in a memory and a disk cache. Answers come on the
 * main thread; a failed fetch answers a DataItem with null data, never an error.
 */
public class RemoteRepositoryBase<K, V> {

    protected final Cache<K, V> memory;
    protected final Cache<K, V> disk;
    protected final Fetcher<K, V> fetcher;

    public RemoteRepositoryBase(Cache<K, V> memory, Cache<K, V> disk, Fetcher<K, V> fetcher) {
        this.memory = memory;
        this.disk = disk;
        this.fetcher = fetcher;
    }

    /**
     * What the disk cache holds for the key.
     */
    public Observable<DataItem<V>> disk(final K key) {
        return Observable.fromCallable(new Callable<DataItem<V>>() {
            @Override
            public DataItem<V> call() {
                return new DataItem<>(disk.get(key));
            }
        });
    }

    /**
     * Fetches from the network and stores what it gives in both caches.
     */
    public Observable<DataItem<V>> fetch(final K key) {
        return fetcher.fetch(key)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<V>() {
                    @Override
                    public void call(V value) {
                        if (value != null) {
                            memory.put(key, value);
                            disk.put(key, value);
                        }
                    }
                })
                .map(new Func1<V, DataItem<V>>() {
                    @Override
                    public DataItem<V> call(V value) {
                        return new DataItem<>(value);
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<V>>() {
                    @Override
                    public DataItem<V> call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new DataItem<>(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One answer: from memory, else from disk, else from the network; always on the main thread's
     * next turn, as a network answer would come.
     */
    public Observable<DataItem<V>> getOnce(final K key) {
        V cached = memory.get(key);
        if (cached != null) {
            return Observable.just(new DataItem<>(cached)).observeOn(AndroidSchedulers.mainThread());
        }
        return disk(key).flatMap(new Func1<DataItem<V>, Observable<DataItem<V>>>() {
            @Override
            public Observable<DataItem<V>> call(DataItem<V> item) {
                if (item.data != null) {
                    memory.put(key, item.data);
                    return Observable.just(item).observeOn(AndroidSchedulers.mainThread());
                }
                return fetch(key);
            }
        });
    }
}
