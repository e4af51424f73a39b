/*
 * Result callback with no payload: success, or fail with a code.
 */
package com.brilano.book.im.api.callback

interface ICallback {
    fun success()
    fun fail(code: Int)
}
