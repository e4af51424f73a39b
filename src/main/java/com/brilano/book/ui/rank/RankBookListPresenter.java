/*
 * Loads one page of a ranked book list per call and passes the outcome to the attached
 * RankBookListFragment. The presenter keeps a page counter and a hasMore flag across calls.
 * loadPage sends the current page, and the result handler raises the counter only after a
 * non-empty reply that reports more data, so the next loadPage asks for the following page.
 * isFirstPage compares the counter with 0, which tells the view whether a result belongs to the
 * first page.
 */
package com.brilano.book.ui.rank;

import com.brilano.book.core.rank.RankBookRes;
import com.brilano.book.core.rank.usecase.RankBookUseCase;
import com.brilano.book.mvp.presenter.LifecyclePresenter;

import io.reactivex.observers.DisposableObserver;

import tv.athena.klog.api.KLog;

public class RankBookListPresenter extends LifecyclePresenter<RankBookListFragment> {

    private int page = 0;
    private boolean hasMore;

    /**
     * A new use case and params are built on each call. The page is read now and only advanced
     * when a reply arrives, so a second call made before then requests the same page again.
     */
    public void loadPage(int rankId) {
        RankBookUseCase useCase = new RankBookUseCase();
        RankBookUseCase.RankBookParams params = new RankBookUseCase.RankBookParams();
        params.rankId = rankId;
        params.page = getPage();
        useCase.execute(new DisposableObserver<RankBookRes>() {
            @Override
            public void onNext(RankBookRes res) {
                handleResult(res);
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("RankBookListPresenter", "reqData : " + e.getMessage());
                // The view may be detached by the time the request fails, so it is checked before
                // use.
                if (getView() == null) {
                    return;
                }
                setHasMore(false);
                // The counter was not advanced for the failed page, so isFirstPage still describes
                // the request that failed.
                getView().onGetError(isFirstPage());
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(RankBookRes res) {
                if (getView() == null) {
                    return;
                }
                if (res != null) {
                    KLog.info("RankBookListPresenter", "reqData : " + res.toString());
                    getView().setRankDesc(res.szRankDesc);

                    // Example: at page 2, a reply with books and bHasMore true is shown as a later
                    // page and sets page to 3. An empty or null list instead clears hasMore and
                    // reports onNoData.
                    if (res.aryBookList != null && res.aryBookList.size() > 0) {
                        setHasMore(res.bHasMore);
                        getView().onGetBookData(res.aryBookList, isFirstPage());
                        // advance to the next page only when the server reports more data
                        if (isHasMore()) {
                            setPage(getPage() + 1);
                        }
                    } else {
                        setHasMore(false);
                        getView().onNoData(isFirstPage());
                    }
                } else {
                    // A null reply is handled like a failed request.
                    setHasMore(false);
                    getView().onGetError(isFirstPage());
                }
            }
        }, params);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void resetPage() {
        this.page = 0;
    }

    private boolean isFirstPage() {
        return page == 0;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
