/*
 * Holds only an empty public class, usable solely as a type.
 */
package com.brilano.book;

public class BookPlaceholder {
}
