/*
 * Abstract generic base holding a private count initialised to zero.
 */
package com.brilano.book.model.domain;

public abstract class CountedBase<T> {

    private int count = 0;
}
