/*
 * Keeps a separate cache of books, page counter, has-more flag and loaded flag for each of the
 * show types 0, 1 and 2. refresh resets one show type and asks for page 0, and loadNextPage moves
 * its counter on and asks for the next page. loadBookList fetches from CategoryRepository on the
 * IO scheduler and delivers on the UI-thread scheduler. A result updates the cache first, then
 * tells the view either to replace its list (page 0) or to append. showBooks serves the cached
 * list when that show type has loaded, and otherwise fetches page 0 for the last third type id
 * seen.
 */
package com.brilano.book.ui.category;

import android.annotation.SuppressLint;

import com.brilano.book.core.book.BaseBook;
import com.brilano.book.core.category.BookPageInfo;
import com.brilano.book.core.category.CategoryRepository;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;

/**
 * 三级分类书籍列表页面Presenter
 */
public class ThirdTypeBookListPresenter extends LifecyclePresenter<ThirdTypeBookListFragment> {
    /**
     * Set by every loadBookList call; showBooks reuses it for a show type with nothing cached, so
     * before the first load it is still 0.
     */
    private int thirdTypeId;

    /**
     * Paging state of one show type: books holds every page received so far in order, and pageNum
     * is the last page requested.
     */
    private static class PageState {
        PageState(int showType) {
            this.showType = showType;
        }
        int showType;
        boolean loaded = false;
        boolean hasMore = true;
        int pageNum = 0;
        List<BaseBook> books = new ArrayList<>();
    }
    /**
     * Only show types 0, 1 and 2 have an entry, so callers must pass one of these; any other value
     * finds no state in the lookups below.
     */
    private Map<Integer, PageState> pageStates = new HashMap<Integer, PageState>(3){
        {
            put(0, new PageState(0));
            put(2, new PageState(2));
            put(1, new PageState(1));
        }
    };

    private CategoryRepository repository = new CategoryRepository();

    @SuppressLint("CheckResult")
    void loadBookList(int thirdTypeId, int showType, int pageNum) {
        this.thirdTypeId = thirdTypeId;
        // The request is composed with untilEvent(DESTROY), subscribed on the IO scheduler and
        // observed on the UI scheduler, so both callbacks, which change pageStates and call the
        // view, run on the UI scheduler.
        repository.getBookListByThirdType(thirdTypeId, showType, pageNum)
                .compose(this.untilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(PostThread.UIThread.getScheduler())
                .subscribe((Consumer<BookPageInfo>) bookListPageInfo -> {
                    onBookPageLoaded(thirdTypeId, showType, pageNum, bookListPageInfo);
                }, (Consumer<Throwable>) (e) -> {
                    onBookPageError(showType, pageNum, e);
                });
    }

    /**
     * Steps the counter back only if it still equals the failed page. For example, with the
     * counter at 3, a failure of page 3 sets it to 2 and the next loadNextPage asks for 3 again. A
     * page-0 failure, or a failure after refresh has reset the counter, leaves it alone.
     */
    private void onBookPageError(int showType, int pageNum, Throwable e) throws Exception {
        KLog.error("ThirdTypeBookListPresen", "loadBookList error:", e, new Object[0]);
        PageState pageState = pageStates.get(showType);
        if (pageNum > 0 && pageState.pageNum == pageNum) {
            pageState.pageNum--;
        }
        if (getView() != null) {
            getView().onLoadError(showType, pageNum);
        }
    }

    private void onBookPageLoaded(int thirdTypeId, int showType, int pageNum, BookPageInfo bookListPageInfo) throws Exception {
        List<BaseBook> aryBookList = bookListPageInfo.getAryBookList();
        KLog.debug("ThirdTypeBookListPresen", "thirdTypeId=%d, showType=%d, pageNum=%d, loadBookList:%s", thirdTypeId, showType, pageNum, aryBookList);
        // hasMore comes from the response itself, so an empty page with bHasMore true still allows
        // another loadNextPage.
        setHasMore(showType, bookListPageInfo.getBHasMore());
        appendBooks(showType, pageNum, aryBookList);
        if (getView() != null) {
            // Page 0 replaces the view's list, matching appendBooks, which clears the cache for
            // page 0; every other page is added to the end.
            if (pageNum == 0) {
                getView().onBooksRefreshed(showType, aryBookList);
            } else {
                getView().onBooksAppended(showType, aryBookList);
            }
        }
    }

    /**
     * loaded is set even for an empty page, so showBooks will not reload it. Page 0 clears cached
     * books first; a null or empty page adds none.
     */
    private void appendBooks(int showType, int pageNum, List<BaseBook> aryBookList) {
        PageState pageState = pageStates.get(showType);
        pageState.loaded = true;
        if (pageNum == 0) {
            pageState.books.clear();
        }
        if (aryBookList != null && aryBookList.size() > 0) {
            pageState.books.addAll(aryBookList);
        }
    }

    private void setHasMore(int showType, boolean hasMore) {
        PageState pageState = pageStates.get(showType);
        pageState.hasMore = hasMore;
    }

    /**
     * 刷新
     * @param thirdTypeId 三级分类id
     * @param showType 显示类型
     */
    public void refresh(int thirdTypeId, int showType) {
        // Resetting to 0 here means the next loadNextPage asks for page 1, and hasMore is assumed
        // true until the page-0 response says otherwise.
        resetPageNum(showType);
        markHasMore(showType);
        loadBookList(thirdTypeId, showType, 0);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage(int thirdTypeId, int showType) {
        PageState pageState = pageStates.get(showType);
        // Pre-increment: after a refresh (pageNum 0) requests go to page 1, then 2. The counter
        // moves on before the response arrives and moves back if that page fails, so the next
        // call asks for it again.
        loadBookList(thirdTypeId, showType, ++pageState.pageNum);
    }

    /**
     * Does nothing when no view is attached. A loaded show type gets its whole cached list (all
     * pages so far); otherwise page 0 is fetched with the stored thirdTypeId.
     */
    public void showBooks(int showType) {
        if (getView() == null) {
            return;
        }
        PageState pageState = pageStates.get(showType);
        if (pageState.loaded) {
            getView().onBooksLoaded(showType, pageStates.get(showType).books);
        } else {
            loadBookList(thirdTypeId, showType, 0);
        }
    }

    /**
     * True from creation and after every refresh, until a response reports no further pages.
     */
    public boolean hasMore(int showType) {
        return pageStates.get(showType).hasMore;
    }

    private void markHasMore(int showType) {
        pageStates.get(showType).hasMore = true;
    }

    private void resetPageNum(int showType) {
        pageStates.get(showType).pageNum = 0;
    }
}
