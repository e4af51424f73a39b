/*
 * Abstract generic class holding a private int version field, initially zero.
 */
package com.brilano.book.stroage;

public abstract class Slot<T> {

    private int version = 0;
}
