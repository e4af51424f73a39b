/*
 * Guava Function that maps each Entity2 to a shallow copy made by clone(), rethrowing the checked
 * CloneNotSupportedException as a RuntimeException.
 */
package com.brilano.book.stroage;

import com.google.common.base.Function;

final class CloneFunction implements Function {

    @Override
    public Object apply(Object o) {
        return cloneOf((Entity2) o);
    }

    public Entity2 cloneOf(Entity2 entity) {
        try {
            return (Entity2) entity.clone();
        } catch (CloneNotSupportedException ex) {
            // should never happen
            throw new RuntimeException(ex);
        }
    }

}
