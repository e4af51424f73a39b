/*
 * Adapts the ILogger interface to KLog by forwarding each level call to the matching KLog method,
 * replacing a null message with an empty string.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.kinds.ILogger
import tv.athena.klog.api.KLog

class AthenaKlogLogger : ILogger {
    override fun d(tag: String, msg: String?) {
        KLog.debug(tag, msg ?: "")
    }

    override fun e(tag: String, msg: String?) {
        KLog.error(tag, msg ?: "")
    }

    override fun e(tag: String, msg: String?, throwable: Throwable) {
        KLog.error(tag, msg ?: "", throwable)
    }

    override fun e(tag: String, throwable: Throwable) {
        // Uses the throwable's own message as the log text, or an empty string when it has none.
        KLog.error(tag, throwable.message ?: "", throwable)
    }

    override fun i(tag: String, msg: String?) {
        KLog.info(tag, msg ?: "")
    }

    override fun v(tag: String, msg: String?) {
        KLog.verbose(tag, msg ?: "")
    }

    override fun w(tag: String, msg: String?) {
        KLog.warn(tag, msg ?: "")
    }
}
