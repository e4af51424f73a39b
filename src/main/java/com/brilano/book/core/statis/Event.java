package com.brilano.book.core.statis;

/**
 * Marker interface for statistics events.
 */
public interface Event {

}
