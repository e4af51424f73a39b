/*
 * Guava Function that maps an entry from string to entity set to its string key, so entry
 * collections can be transformed into keys.
 */
package com.brilano.book.stroage;

import com.google.common.base.Function;

import java.util.Map;
import java.util.Set;

final class KeyOfFunction implements Function {

    @Override
    public Object apply(Object o) {
        return keyOf((Map.Entry<String,Set<Entity2>>) o);
    }

    public String keyOf(Map.Entry<String,Set<Entity2>> entry)   {
        return entry.getKey();
    }

}
