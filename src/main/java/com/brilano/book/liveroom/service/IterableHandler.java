/*
 * Feeds each element of an Iterable argument, in iteration order, to the delegate handler; a null
 * argument adds nothing.
 */
package com.brilano.book.liveroom.service;

import javax.annotation.Nullable;

class IterableHandler extends ParameterHandler<Object> {
    ParameterHandler<Object> delegate;

    @Override
    void apply(Request request, @Nullable Object value) {
        if (value != null) {
            // A non-null value that is not an Iterable fails this cast with ClassCastException.
            applyIterable(request, (Iterable<?>) value);
        }
    }

    void applyIterable(Request request, @Nullable Iterable<?> value) {
        if (value == null) {
            return;
        }
        for (Object item : value) {
            delegate.apply(request, item);
        }
    }
}
