/*
 * Guava Function that unwraps an Optional entity into its value, yielding null when the Optional
 * is absent.
 */
package com.brilano.book.stroage;

import com.google.common.base.Function;
import com.google.common.base.Optional;

class OptionalUnwrapper implements Function {

    @Override
    public Object apply(Object o) {
        return unwrap((Optional<? extends Entity2>) o);
    }

    public Entity2 unwrap(Optional<? extends Entity2> o) {
        return o.orNull();
    }

}
