/*
 * Declares an empty public class with no fields or methods.
 */
package com.brilano.book.utils;

public class Placeholder {

}
