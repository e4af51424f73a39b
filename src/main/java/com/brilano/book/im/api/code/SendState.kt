/*
 * Message delivery states; codes 4 and 5 equal ChatConstants' block and violation states.
 */
package com.brilano.book.im.api.code

enum class SendState(val value: Int) {
    unknow(0),
    sending(1),
    done(2),
    fail(3),
    blockMe(4),
    weifa(5);
}
