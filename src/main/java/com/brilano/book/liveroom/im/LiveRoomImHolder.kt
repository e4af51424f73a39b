/*
 * Declares an empty singleton object with no state and no members.
 */
package com.brilano.book.liveroom.im

object LiveRoomImHolder
