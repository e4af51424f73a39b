/*
 * A single view callback: show that the book was taken down.
 */
package com.brilano.book.ui.book;

public interface IBookReadView {
    void showBookDownToast();
}
