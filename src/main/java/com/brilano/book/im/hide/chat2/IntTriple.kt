/*
 * Holds three private Int values that start at zero and change only through their setters.
 */
package com.brilano.book.im.hide.chat2

class IntTriple {
    private var first: Int = 0
    private var second: Int = 0
    private var third: Int = 0

    fun setFirst(a: Int) {
        first = a
    }

    fun setSecond(b: Int) {
        second = b
    }

    fun setThird(c: Int) {
        third = c
    }
}
