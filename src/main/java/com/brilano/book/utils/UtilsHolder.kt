/*
 * Declares an empty singleton object with no members.
 */
package com.brilano.book.utils

object UtilsHolder
