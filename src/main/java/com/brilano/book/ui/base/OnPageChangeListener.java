/*
 * Listener receiving a selected position together with a pages count.
 */
package com.brilano.book.ui.base;

public interface OnPageChangeListener {
    void onPageSelected(int position, int pages);

}
