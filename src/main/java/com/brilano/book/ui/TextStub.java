/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.brilano.book.ui;

public class TextStub {
}
