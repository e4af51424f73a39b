/*
 * Drives the book introduction fragment: requestData starts four separate asynchronous requests
 * for one book id, for details, shelf membership, recommended modules and a view report, and each
 * result reaches the fragment only after a check that a view is still attached. Loaded details are
 * also saved through SaveBookUseCase. Shelf membership lives in inBookRack, which the membership
 * check sets and each successful add or delete flips, and it decides whether updateBookRack adds
 * or deletes. checkBookStatus needs an attached view; it checks sale status first and updates the
 * shelf only for a book that is still on sale.
 */
package com.brilano.book.ui.bookintro;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.BookStatusCheckListener;
import com.brilano.book.core.book.BookStatusChecker;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.usecase.AddBookRackUseCase;
import com.brilano.book.core.book.usecase.BookListUseCase;
import com.brilano.book.core.book.usecase.CheckBookRackUseCase;
import com.brilano.book.core.book.usecase.SaveBookUseCase;
import com.brilano.book.core.db.entity.TbBook;
import com.brilano.book.core.intro.IntroBookListUseCase;
import com.brilano.book.core.report.bookreport.BookReport;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.utils.CopyrightUtils;

import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

import io.reactivex.observers.DisposableObserver;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * @file:BookIntroducePresenter
 * @des: 书籍介绍页
 */

public class BookIntroducePresenter extends LifecyclePresenter<BookIntroduceFragment> {

    /**
     * Cached from the first loaded result, and only while a view is attached; getBook
     * returns it.
     */
    private Book book;
    /**
     * True when the book is on the user's shelf; it is false until checkIsInBookRack reports, and
     * it is flipped after each successful updateBookRack while a view is attached.
     */
    private boolean inBookRack;
    /**
     * Set by the fragment through setAddViewShown and passed back into setAddView when the shelf
     * check completes.
     */
    private boolean addViewShown;

    /**
     * The four calls are not chained, so their results may arrive in any order and no callback may
     * assume that another has already run.
     */
    public void requestData(String bookId) {
        KLog.info("BookIntroducePresenter", "reqData bookId : " + bookId);
        loadBookInfo(bookId);
        checkIsInBookRack(bookId);
        getBookList(bookId);
        doReport(bookId);
    }

    public void loadBookInfo(String bookId) {
        BookListUseCase listUseCase = new BookListUseCase();
        BookListUseCase.BookListParams params = new BookListUseCase.BookListParams();
        // The book id is sent as the search keyword with a page size of 1, and only the first
        // match is treated as this book.
        params.keyword = bookId;
        params.pageSize = 1;

        List<String> queryList = new ArrayList<>();
        queryList.add("nChapterCount");
        queryList.add("nLastUpdateTime");
        queryList.add("nOnlineNum");
        queryList.add("szCopyright");
        queryList.add("szLastChapter");
        queryList.add("nSaleStatus");
        queryList.add("nVersion");

        CopyrightUtils copyrightUtils = CopyrightUtils.getInstance();
        params.sortOrder = copyrightUtils.buildQueryField(queryList);

        // bindToFragment ties the request to the fragment from getView, yet each callback still
        // checks getView before touching the screen.
        listUseCase.bindToFragment(getView()).execute(new DisposableObserver<List<Book>>() {
            @Override
            public void onNext(List<Book> books) {
                handleBookInfoList(books);
            }

            public void handleBookInfoList(List<Book> books) {
                // A null or empty list counts as a failed lookup, so the error view is shown and
                // nothing is saved.
                if (books == null || books.size() <= 0) {
                    if (getView() != null) {
                        getView().onGetInfoError();
                    }
                    return;
                }

                Book book = books.get(0);

                // The book is shown and cached only when a view is attached, but it is saved below
                // either way.
                if (getView() != null) {
                    getView().updateBookInfo(books.get(0));
                    BookIntroducePresenter.this.book = books.get(0);
                }
                handleBookInfo(book);
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("BookIntroducePresenter", "loadBookInfo onError : " + e.getMessage());

                if (getView() != null) {
                    // An UnknownHostException, raised when a host name cannot be resolved, shows
                    // the no network state; every other error shows the generic info error.
                    if (e instanceof UnknownHostException) {
                        getView().showNoNetWork();
                    } else {
                        getView().onGetInfoError();
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        }, params);
    }

    @SuppressWarnings("unchecked")
    private void handleBookInfo(Book book) {
        // Saves the loaded book; the result is ignored and a failure is only logged, so the screen
        // does not wait on the save.
        SaveBookUseCase saveBookUseCase = new SaveBookUseCase();
        SaveBookUseCase.SaveBookParams params = new SaveBookUseCase.SaveBookParams();
        params.book = book;

        // Unlike the view requests, this run is not bound to the fragment.
        saveBookUseCase.execute(new DisposableObserver<TbBook>() {
            @Override
            public void onNext(TbBook tbBooks) {
                handleSavedBook(tbBooks);
            }

            public void handleSavedBook(TbBook tbBook) {
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("BookIntroducePresenter", "handleBookInfo handleBookInfo e : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        }, params);
    }

    @SuppressWarnings("unchecked")
    public void checkIsInBookRack(String bookId) {
        CheckBookRackUseCase checkBookRackUseCase = new CheckBookRackUseCase();
        CheckBookRackUseCase.CheckBookRackParams params = new CheckBookRackUseCase.CheckBookRackParams();

        params.bookId = bookId;

        checkBookRackUseCase.bindToFragment(getView()).execute(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean isInBookRack) {
                handleInBookRack(isInBookRack);
            }

            public void handleInBookRack(Boolean isInBookRack) {
                KLog.info("BookIntroducePresenter", "checkIsInBookRack onNext isInBookRack : " + isInBookRack);

                // The flag is stored even when no view is attached, so a later updateBookRack
                // still picks the matching add or delete action.
                setInBookRack(isInBookRack);
                if (getView() != null) {
                    getView().setAddView(isInBookRack, getAddViewShown());
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("BookIntroducePresenter", "checkIsInBookRack onError : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }

        }, params);
    }

    /**
     * Returns at once without a view, because the checker needs the fragment's activity cast to
     * RxFragmentActivity.
     */
    public void checkBookStatus(String bookId) {
        if (getView() == null) {
            return;
        }
        BookStatusChecker.checkBookSaleStatus((RxFragmentActivity) getView().getActivity(), bookId, new BookStatusCheckListener() {
            @Override
            public void onCallBack(boolean pullOff) {
                // A book still on sale goes straight to the shelf update with reporting and
                // refresh off; a pulled-off book only shows the pulled-off view.
                if (!pullOff) {
                    updateBookRack(bookId, false, false);
                } else {
                    if (getView() != null) {
                        getView().showPullOffView();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void updateBookRack(String bookId, boolean shouldReport, boolean shouldRefresh) {
        AddBookRackUseCase addBookRackUseCase = new AddBookRackUseCase();
        AddBookRackUseCase.AddBookRackParams params = new AddBookRackUseCase.AddBookRackParams();
        // The action comes from the current flag, DELETE when the book is on the shelf and ADD
        // otherwise, and being final it lets both callbacks report the same action that was sent.
        final int actionType = isInBookRack() ? ActionType.DELETE.getAction() : ActionType.ADD.action;


        params.action = actionType;
        // A fresh single-item list, since this screen sends one book id per update.
        params.bookIds = new ArrayList<>();
        params.bookIds.add(bookId);

        addBookRackUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String result) {
                handleAddResult(result);
            }

            public void handleAddResult(String result) {
                KLog.info("BookIntroducePresenter", "addToBookRack onNext : " + result);
                if (getView() != null) {
                    // The flag flips only while a view is attached, so a success that arrives
                    // after the view is gone leaves it unchanged.
                    setInBookRack(!isInBookRack());
                    getView().addToBookRackSuccess(actionType);
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("BookIntroducePresenter", "addToBookRack onError : " + e.getMessage());
                if (getView() != null) {
                    getView().addToBookRackError(actionType);
                }
            }

            @Override
            public void onComplete() {
            }

        }, params);
    }

    @SuppressWarnings("unchecked")
    public void getBookList(String bookId) {
        IntroBookListUseCase introBookListUseCase = new IntroBookListUseCase();
        IntroBookListUseCase.IntroBookListParams params = new IntroBookListUseCase.IntroBookListParams();
        params.bookId = bookId;
        // The recommendation module id from the common config is sent as extra alongside the book
        // id.
        params.extra = CommonConfigApi.CommonConfigProvider.getInstance().getBookRecommendModuleId();

        introBookListUseCase.bindToFragment(getView()).execute(new DisposableObserver<List<Module>>() {
            @Override
            public void onNext(List<Module> modules) {
                handleModuleList(modules);
            }

            public void handleModuleList(List<Module> modules) {
                // A null or empty module list is ignored, leaving the fragment's recommendation
                // area as it was.
                if (modules != null && modules.size() > 0) {
                    if (getView() != null) {
                        getView().onGetBookListSuccess(modules);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged and the fragment is not told.
                KLog.info("BookIntroducePresenter", "getBookList onError : " + e.getMessage());

                getView();
            }

            @Override
            public void onComplete() {
            }

        }, params);
    }

    @SuppressWarnings("unchecked")
    public void doReport(String bookId) {
        // Sends a "view_intro" report for this book; the outcome is only logged and the request is
        // not bound to the fragment.
        BookReport bookReport = new BookReport();
        BookReport.Args args = new BookReport.Args();
        args.bookId = bookId;
        args.type = "view_intro";

        bookReport.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String value) {
                handleReportResult(value);
            }

            public void handleReportResult(String result) {
                KLog.info("BookIntroducePresenter", "doReport onNext : " + result);
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("BookIntroducePresenter", "doReport onError : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }

        }, args);

    }

    public Book getBook() {
        return book;
    }

    public boolean isInBookRack() {
        return this.inBookRack;
    }

    public void setInBookRack(boolean inBookRack) {
        this.inBookRack = inBookRack;
    }

    /**
     * Only stored here; checkIsInBookRack reads it back when it hands the shelf result to
     * setAddView.
     */
    public void setAddViewShown(boolean addViewShown) {
        this.addViewShown = addViewShown;
    }

    public boolean getAddViewShown() {
        return addViewShown;
    }

}
