/*
 * An RxJava Action whose run does nothing, ignoring completion.
 */
package com.brilano.book.core.category

import io.reactivex.functions.Action

object EmptyAction: Action {
    override fun run() {
        // do nothing
    }
}
