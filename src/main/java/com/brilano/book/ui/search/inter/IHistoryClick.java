/*
 * Callback that receives the keyword of a tapped search-history entry.
 */
package com.brilano.book.ui.search.inter;

public interface IHistoryClick {
    void onHistoryItem(String keyWord);
}
