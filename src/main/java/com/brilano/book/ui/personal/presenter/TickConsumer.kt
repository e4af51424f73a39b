/*
 * Discards each Long tick it receives, because onTick has an empty body.
 */
package com.brilano.book.ui.personal.presenter

import io.reactivex.functions.Consumer

object TickConsumer: Consumer<Long> {

    override fun accept(t: Long) {
        onTick(t)
    }

    public fun onTick(it: Long){

    }
}
