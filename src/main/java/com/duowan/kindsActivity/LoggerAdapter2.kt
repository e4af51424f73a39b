/*
 * Wraps an ILogger and passes each call, with its tag, message and throwable, unchanged to it,
 * adding no behaviour of its own.
 */
package com.duowan.kindsActivity

import com.duowan.mobile.main.kinds.ILogger

class LoggerAdapter2(private val logger: ILogger) : ILogger {
    override fun v(tag: String, msg: String?) {
        logger.v(tag, msg)
    }

    override fun d(tag: String, msg: String?) {
        logger.d(tag, msg)
    }

    override fun i(tag: String, msg: String?) {
        logger.i(tag, msg)
    }

    override fun w(tag: String, msg: String?) {
        logger.w(tag, msg)
    }

    override fun e(tag: String, msg: String?) {
        logger.e(tag, msg)
    }

    /**
     * Each Throwable overload forwards to the same overload on the wrapped logger, so the caller's
     * choice is kept.
     */
    override fun e(tag: String, msg: String?, t: Throwable) {
        logger.e(tag, msg, t)
    }

    override fun e(tag: String, t: Throwable) {
        logger.e(tag, t)
    }
}
