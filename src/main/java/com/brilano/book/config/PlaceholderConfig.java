/*
 * Declares an empty class with no fields or methods.
 */
package com.brilano.book.config;

public class PlaceholderConfig {
}
