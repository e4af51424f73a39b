package com.brilano.book.core.book;

/**
 * BookStatusChecker also reports false on errors or missing data.
 */
public interface BookStatusCheckListener {
    /**
     * 书是否下线了
     *
     * @param isOffline 下线为true，否则false
     */
    void onCallBack(boolean isOffline);
}
