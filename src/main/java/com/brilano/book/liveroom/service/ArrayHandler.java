/*
 * Applies the delegate handler to each element of an array argument, in index order, through
 * reflection so primitive arrays work too; a null array adds nothing.
 */
package com.brilano.book.liveroom.service;

import java.lang.reflect.Array;

import javax.annotation.Nullable;

class ArrayHandler extends ParameterHandler<Object> {
    ParameterHandler<Object> delegate;

    @Override
    void apply(Request request, @Nullable Object value) {
        if (value == null) {
            return;
        }

        int length = Array.getLength(value);

        for (int i = 0; i < length; i++) {
            Object element = Array.get(value, i);

            delegate.apply(request, element);
        }
    }
}
