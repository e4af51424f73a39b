/*
 * Declares an empty public class in the reader widget package, with no fields or methods.
 */
package com.brilano.book.ui.reader.widget;

public class ReaderPlaceholder {
}
