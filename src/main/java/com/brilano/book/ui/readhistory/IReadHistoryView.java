/*
 * View contract through which the read-history presenter hands reading progress entries to the
 * screen.
 */
package com.brilano.book.ui.readhistory;

import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.ui.book.progress.BookReadProgress;

import java.util.List;

public interface IReadHistoryView extends MvpView {

    void setReadHistoryList(List<BookReadProgress> progress);

}
