/*
 * Declares an empty object with no members.
 */
package com.brilano.book.liveroom.commonpop

object CommonPopConstants
