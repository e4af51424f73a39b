/*
 * Listener asked to refresh or load a numbered, sized page.
 */
package com.brilano.book.ui.base;

public interface IPageRefreshListener {
    void onLoadMore(int pageNum, int pageSize);

    void onRefresh(int pageNum, int pageSize);

    void onVoiceTabVisible(boolean visible);
}
