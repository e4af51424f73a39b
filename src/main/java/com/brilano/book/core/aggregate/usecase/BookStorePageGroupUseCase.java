/*
 * Fetches the book store's tab groups. buildObservable reads the configured book store page id,
 * requests that page through AggregateApi, and maps the response to its PageOfGroup list. If the
 * response is not a GroupPage of type AGGREGATE_GROUP, the tab list from common config is used
 * instead. The UseCase base runs the work on the IO executor and delivers results on the UI
 * thread.
 */
package com.brilano.book.core.aggregate.usecase;

import com.brilano.book.core.aggregate.AggregateApi;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.aggregate.model.GroupPage;
import com.brilano.book.liveroom.core.aggregate.model.PageOfGroup;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class BookStorePageGroupUseCase extends UseCase<List<PageOfGroup>, Void> {

    public BookStorePageGroupUseCase() {
        super(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<List<PageOfGroup>> buildObservable(Void aVoid) {
        AggregateApi api = AggregateApi.AggregateProvider.instance();
        // The page id comes from common config on each build, so a changed config value takes
        // effect on the next execution.
        int bookStorepageId = CommonConfigApi.CommonConfigProvider.getInstance().getBookStorePageId();
        KLog.info("ReqBookStoreInfoUseCase", "bookStorepageId: " + bookStorepageId);
        return api.reqBookStorePageInfo(bookStorepageId)
                .map(new Function<AggregatePage, List<PageOfGroup>>() {
                    @Override
                    public List<PageOfGroup> apply(AggregatePage aggregatePage) throws Exception {
                        return toPageGroups(aggregatePage);
                    }
                });
    }

    /**
     * Returns the server's groups only when the type tag and the class both match; any other page,
     * including null, falls back to the configured tab list.
     */
    private List<PageOfGroup> toPageGroups(AggregatePage data) {
        List<PageOfGroup> result = null;
        if (data != null && data.getPageType() == PageType.AGGREGATE_GROUP && data instanceof GroupPage) {
            GroupPage groupPage = (GroupPage) data;
            result = groupPage.aryPage;
        } else {
            KLog.info("ReqBookStoreInfoUseCase", "buildUseCaseObservable: " + data);
            result = CommonConfigApi.CommonConfigProvider.getInstance().getBookStoreTabList();
        }
        // Never returns null: a missing group list and a missing config list both become an empty
        // list.
        return result != null ? result : new ArrayList<PageOfGroup>();
    }
}
