/*
 * Declares an empty public class in the search package, with no fields or methods.
 */
package com.brilano.book.ui.search;

public class SearchPlaceholder {}
