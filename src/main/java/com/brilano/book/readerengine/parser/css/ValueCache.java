package com.brilano.book.readerengine.parser.css;

import java.util.HashMap;

/**
 * Parsed float values by their source, e.g. CSS lengths by their text.
 */
class ValueCache<K> {

    private final HashMap<K, Float> values = new HashMap<>();

    synchronized boolean contains(K key) {
        return values.containsKey(key);
    }

    synchronized float get(K key, float fallback) {
        Float value = values.get(key);
        return value == null ? fallback : value;
    }

    synchronized void put(K key, float value) {
        values.put(key, value);
    }
}
