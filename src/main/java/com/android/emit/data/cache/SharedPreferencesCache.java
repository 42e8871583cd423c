/*
 * Stores values as JSON strings in shared preferences. Subclasses give the preference key for each
 * cache key and the full generic type that Gson writes and reads with.
 */
package com.android.emit.data.cache;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Keeps each value as Gson JSON in shared preferences, under the id that parseId gives its key.
 */
public abstract class SharedPreferencesCache<K, V> implements Cache<K, V> {

    protected final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    public SharedPreferencesCache(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    protected abstract TypeToken<V> getToken();

    protected abstract String parseId(K key);

    @Override
    public V get(K key) {
        String json = sharedPreferences.getString(parseId(key), null);
        if (json == null) {
            return null;
        }
        try {
            // The token's Type keeps generic arguments, so a value such as a list of items is
            // rebuilt with its element type.
            return gson.fromJson(json, getToken().getType());
        } catch (JsonParseException e) {
            // What can't be read counts as nothing stored.
            return null;
        }
    }

    @Override
    public void put(K key, V value) {
        // apply updates the in-memory preferences at once and writes the file in the background.
        sharedPreferences.edit()
                .putString(parseId(key), gson.toJson(value, getToken().getType()))
                .apply();
    }

    @Override
    public void clear() {
        // Removes every entry of this preferences file, whatever wrote it, not only the ids this
        // cache made.
        sharedPreferences.edit()
                .clear()
                .apply();
    }
}
