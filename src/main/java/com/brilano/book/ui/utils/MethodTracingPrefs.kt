/*
 * Stores and reads one method-tracing switch as a boolean in the app's private shared preferences
 * file; reads return false until the setter has written a value.
 */
package com.brilano.book.ui.utils

import android.content.Context

object MethodTracingPrefs {
    private const val PREFS_NAME = "brilano_default_sharedPreferences"
    private const val PREFS_FORCE_ENABLE_METHOD_TRACING_KEY = "MethodTracing"

    /**
     * 是否开启方法追踪
     */
    @JvmStatic
    fun isMethodTracingEnabled(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(PREFS_FORCE_ENABLE_METHOD_TRACING_KEY, false)
    }

    @JvmStatic
    fun setMethodTracingEnabled(context: Context, enable: Boolean) {
        // apply writes to disk asynchronously, but a read made right after it already sees the new
        // value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PREFS_FORCE_ENABLE_METHOD_TRACING_KEY, enable)
                .apply()
    }
}
