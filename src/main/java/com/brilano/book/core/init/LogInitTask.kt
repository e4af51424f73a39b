/*
 * Configures the KLog service with verbose level, logcat echo, a public key, the log directory and
 * a process tag. It then routes the UILog facade into KLog, so code that logs through UILogManager
 * uses the same configured output.
 */
package com.brilano.book.core.init

import com.brilano.book.R
import com.brilano.book.ReaderApplication
import com.brilano.book.config.BasicConfig
import tv.athena.core.axis.Axis
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.log.UILog
import tv.athena.util.log.UILogManager

class LogInitTask(private val application: ReaderApplication) {
    /**
     * Forwards each UILog level to the matching KLog call. Lambda messages are passed through
     * without being evaluated here. Format args are re-spread with * so they arrive as separate
     * varargs, not as one array.
     */
    private class UILogImpl : UILog {
        override fun v(tag: String, message: () -> Any) {
            KLog.v(tag, message)
        }

        override fun v(tag: String, format: String, vararg args: Any?) {
            KLog.v(tag, format, *args)
        }

        override fun i(tag: String, message: () -> Any) {
            KLog.i(tag, message)
        }

        override fun i(tag: String, format: String, vararg args: Any?) {
            KLog.i(tag, format, *args)
        }

        override fun d(tag: String, message: () -> Any) {
            KLog.d(tag, message)
        }

        override fun d(tag: String, format: String, vararg args: Any?) {
            KLog.d(tag, format, *args)
        }

        override fun w(tag: String, message: () -> Any) {
            KLog.w(tag, message)
        }

        override fun w(tag: String, format: String, vararg args: Any?) {
            KLog.w(tag, format, *args)
        }

        override fun e(tag: String, message: () -> Any, error: Throwable?) {
            KLog.e(tag, message, error)
        }

        /**
         * Arguments are reordered to match KLog.e: format, then error, then the spread args.
         */
        override fun e(tag: String, format: String, error: Throwable?, vararg args: Any?) {
            KLog.e(tag, format, error, *args)
        }
    }

    fun init() {
        // Nothing is configured unless both the service and its config exist. apply() comes after
        // every setter.
        Axis.getService(ILogService::class.java)?.config()?.let {
            it.logLevel(tv.athena.klog.api.Level.V)
            it.logcat(true)
            it.publicKey("9f7af9d4f8e9210e5e9be21a56b8b4c7372612caeb494ba6abe9d58e4df816f448aa950ce3de9584d3592b8acafe2eeb8b63df9b1fd2df16eff80f08c38c0e3b")
            it.logPath(BasicConfig.getInstance().logPath)
            it.processTag(application.getString(R.string.appid))
            it.apply()
        }

        // Set after the config is applied, so UI logs from this point go through the configured
        // KLog.
        UILogManager.setImpl(UILogImpl())

        KLog.i("LogInitTask", "LogInitTask init finish")
    }
}
