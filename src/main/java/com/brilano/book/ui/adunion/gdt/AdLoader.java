package com.brilano.book.ui.adunion.gdt;

/**
 * Marks a GDT ad loader.
 */
public interface AdLoader {
}
