/*
 * Guava Predicate that accepts a map entry from string to entity set only when that set has at
 * least one element.
 */
package com.brilano.book.stroage;

import com.google.common.base.Predicate;

import java.util.Map;
import java.util.Set;

final class HasItemsPredicate implements Predicate {

    @Override
    public boolean apply(Object o) {
        return hasItems((Map.Entry<String,Set<Entity2>>)o);
    }

    public boolean hasItems(Map.Entry<String,Set<Entity2>> entry) {
        return entry.getValue().size() > 0;
    }

}
