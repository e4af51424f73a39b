/*
 * Callback told, once the policy dialog closes, whether the user agreed.
 */
package com.brilano.book.ui.policy

interface CloseIntrucationListener {
    fun onCloseIntrucationListener(agree: Boolean)
}
