/*
 * Declares an empty interface with no members, usable as a marker type.
 */
package com.brilano.book.statis;

public interface HiidoEvent {
}
