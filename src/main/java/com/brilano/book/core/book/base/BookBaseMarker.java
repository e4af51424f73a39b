/*
 * Empty class with no fields or methods; it only names a type in this package.
 */
package com.brilano.book.core.book.base;

public class BookBaseMarker {
}
