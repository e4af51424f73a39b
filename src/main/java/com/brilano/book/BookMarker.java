/*
 * Declares an empty public class with no fields or methods.
 */
package com.brilano.book;

public class BookMarker {
}
