/*
 * Requests one aggregate page from the server through AggregateApi, using the page id, start
 * index, page size, page key and extra string carried in AggregatePageParams. The last params
 * passed to buildObservable are remembered so callers can read them back, for example to build the
 * next page's request.
 */
package com.brilano.book.core.aggregate.usecase;

import com.brilano.book.core.aggregate.AggregateApi;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class RequestAggregatePageUseCase extends UseCase<AggregatePage, RequestAggregatePageUseCase.AggregatePageParams> {

    /**
     * Set on each build; stays null until the first build unless getParams creates it.
     */
    private AggregatePageParams params;

    public static class AggregatePageParams {
        public int nPageId;
        public long nIndex;
        public long nPageSize;
        /**
         * Key and extra default to empty strings, so the API never receives null for them unless a
         * caller sets it.
         */
        public String szPageKey = "";
        public String szPageExtra = "";
    }

    public RequestAggregatePageUseCase() {
        super(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<AggregatePage> buildObservable(AggregatePageParams param) {
        this.params = param;
        return AggregateApi.AggregateProvider.instance().reqAggregatePageInfo(param.nPageId, param.nIndex, param.nPageSize, param.szPageKey, param.szPageExtra);
    }

    /**
     * Creates a default params object on first use, so callers can fill it in before the first
     * execution.
     */
    public AggregatePageParams getParams() {
        if (params == null) {
            params = new AggregatePageParams();
        }
        return params;
    }
}
