/*
 * Defines an empty public class carrying no fields, methods or behavior.
 */
package com.brilano.book;

public class BookStub {
}
