/*
 * Declares a class whose only member is an empty companion object.
 */
package com.brilano.book.ui.ad

class AdUiConstants {
    companion object
}
