/*
 * Ignores further clicks for delayMillis after each accepted click.
 */
package com.brilano.book.utils

import android.view.View

abstract class DebouncedClickListener(private val delayMillis: Long) : View.OnClickListener {
    
    private var enabled = true

    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            // The reset is scheduled before the callback, so it still happens if the callback
            // throws.
            v.postDelayed(resetEnabledRunnable, delayMillis)
            onDebouncedClick(v)
        }
    }

    abstract fun onDebouncedClick(view: View)

    private val resetEnabledRunnable = Runnable { enabled = true }
}
