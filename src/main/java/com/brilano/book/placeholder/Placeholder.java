/*
 * An empty class: no fields, methods or constructors of its own.
 */
package com.brilano.book.placeholder;

public class Placeholder {
}
