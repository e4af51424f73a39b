/*
 * Declares an empty public class with no fields or methods.
 */
package com.brilano.book.ui.adunion.gdt;

public class GDTAdPlaceholder {
}
