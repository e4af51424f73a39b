/*
 * Adapts a Kotlin function to Runnable so it can be posted to a Handler.
 */
package com.brilano.book.utils

internal class FunctionRunnable(private val function: () -> Unit) : Runnable {

    override fun run() {
        function()
    }
}
