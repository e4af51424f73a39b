/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.brilano.book.readerengine.core;

public class ReaderConfig {
}
