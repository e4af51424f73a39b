/*
 * Asks the server whether a book is offline. A BookListUseCase is executed with the book id as
 * keyword and a field string naming nSaleStatus, bound to the activity's lifecycle. The listener
 * then receives true only when the first returned book's sale status equals DOWN_BOOK.
 */
package com.brilano.book.core.book;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.brilano.book.core.book.usecase.BookListUseCase;
import com.brilano.book.utils.CopyrightUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class BookStatusChecker {
    /**
     * Private constructor: the class is only used through its static method.
     */
    private BookStatusChecker() {
    }

    public static void checkBookSaleStatus(RxFragmentActivity activity,
                                           final String bookId, final BookStatusCheckListener listener) {
        // Returns without calling the listener at all when the activity is null or finishing, so a
        // caller waiting for a callback gets none.
        if (activity == null || activity.isFinishing()) return;
        BookListUseCase useCase = new BookListUseCase();
        BookListUseCase.BookListParams params = new BookListUseCase.BookListParams();
        params.keyword = bookId;

        List<String> fieldList = new ArrayList<>();
        fieldList.add("nSaleStatus");
        // The query field string built from "nSaleStatus" is passed in the sortOrder slot of the
        // params.
        String sortOrder = CopyrightUtils.getInstance().buildQueryField(fieldList);
        params.sortOrder = sortOrder;

        // bindToActivity ties the request to the activity's lifecycle.
        useCase.bindToActivity(activity).execute(new DisposableObserver<List<Book>>() {
            @Override
            public void onNext(List<Book> books) {
                // Only the first book is examined; an empty list, a null book or missing extended
                // data all report false.
                if (books != null && books.size() > 0) {
                    final Book book = books.get(0);
                    if (book != null && book.objBookExtData != null) {
                        listener.onCallBack(book.objBookExtData.nSaleStatus ==
                                BookExtData.DOWN_BOOK);
                    } else {
                        listener.onCallBack(false);
                    }
                } else {
                    listener.onCallBack(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("BookServices", "checkBookStatus onError : " + e.getMessage());
                // A failed request is reported as not offline, so callers carry on as if the book
                // were available.
                listener.onCallBack(false);
            }

            @Override
            public void onComplete() {
            }
        }, params);
    }
}
