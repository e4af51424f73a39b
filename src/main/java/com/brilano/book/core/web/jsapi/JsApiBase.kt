/*
 * Logs a debug onCreate line under the JsApi tag on every construction. Subclasses may override
 * logCreate.
 */
package com.brilano.book.core.web.jsapi

import tv.athena.klog.api.KLog

open class JsApiBase {

    private val TAG = "JsApi"

    init {
        logCreate()
    }

    open fun logCreate() {
        KLog.debug(TAG, "onCreate")
    }

    companion object
}
