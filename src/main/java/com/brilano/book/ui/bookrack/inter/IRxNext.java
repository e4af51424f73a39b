/*
 * Declares one callback, doNext, that receives a long value.
 */
package com.brilano.book.ui.bookrack.inter;

public interface IRxNext {
    void doNext(long number);
}
