/*
 * Relays JsBusBean calls through one lazily created BehaviorSubject. Posts made before
 * ensureSubject are dropped, and a new subscriber receives the latest posted bean.
 */
package com.brilano.book.ui.base.web

import io.reactivex.subjects.BehaviorSubject

object JsBus {
    private var subject: BehaviorSubject<JsBusBean>? = null

    @JvmStatic
    fun post(data: JsBusBean) {
        subject?.onNext(data)
    }

    fun getSubject(): BehaviorSubject<JsBusBean>? {
        return subject
    }

    @JvmStatic
    fun ensureSubject() {
        if (subject == null) {
            subject = BehaviorSubject.create()
        }
    }

    data class JsBusBean(val jsFunName: String, val args: Array<Any>?, val callback: JSReturnCallback<Any>?) {

        /**
         * Reports args by size only, because an Array's default toString shows no contents.
         */
        override fun toString(): String {
            return "JsBusBean(jsFunName='$jsFunName', args_size=${args?.size}, callback=$callback)"
        }

    }
}
