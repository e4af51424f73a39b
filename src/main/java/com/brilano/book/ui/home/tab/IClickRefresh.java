/*
 * Declares a single callback, onClickRefresh, with no arguments or result.
 */
package com.brilano.book.ui.home.tab;

public interface IClickRefresh {
    void onClickRefresh();
}
