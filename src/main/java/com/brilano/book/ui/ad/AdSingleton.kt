/*
 * Declares an empty singleton object that has no members.
 */
package com.brilano.book.ui.ad

object AdSingleton
