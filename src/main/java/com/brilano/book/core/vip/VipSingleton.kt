/*
 * Declares an empty singleton object with no members or state.
 */
package com.brilano.book.core.vip

object VipSingleton
