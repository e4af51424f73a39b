/*
 * Abstract Entity2 subtype that adds a private int flags field, initially zero.
 */
package com.brilano.book.stroage;

public abstract class RecordBase extends Entity2 {

    private int flags = 0;


}
