/*
 * Declares Holder, an empty singleton object with no members.
 */
package com.brilano.book.liveroom.stats

object Holder
