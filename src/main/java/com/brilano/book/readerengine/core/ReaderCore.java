/*
 * Declares an empty abstract class; it has no members for subclasses to implement.
 */
package com.brilano.book.readerengine.core;

public abstract class ReaderCore {
}
