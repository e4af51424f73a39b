package com.brilano.book.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe sizes and emptiness of collections, maps and strings (null counts as empty, size 0).
 */
public final class FP {

    private FP() {
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static boolean empty(CharSequence text) {
        return length(text) == 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return length(text) == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }
}
