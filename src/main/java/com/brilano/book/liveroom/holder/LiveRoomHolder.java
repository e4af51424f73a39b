/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.brilano.book.liveroom.holder;

public class LiveRoomHolder {
}
