/*
 * Serves the search history screen: loads recommended words for the fragment, reports one exposure
 * event per recommended word, and reads saved search records synchronously from SearchRepository.
 * The recommendation request is bound to the fragment's lifecycle; the view is updated first and
 * the report sent after, and errors are only logged.
 */
package com.brilano.book.ui.search.presenter;

import android.text.TextUtils;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.brilano.book.core.search.RecommendData;
import com.brilano.book.core.search.RecommendItem;
import com.brilano.book.core.search.SearchRecord;
import com.brilano.book.core.search.SearchRepository;
import com.brilano.book.core.search.usercase.RecommendWordUseCase;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.search.SearchHistoryFragment;
import com.yy.hiidostatis.defs.obj.Property;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * A presenter to handle search history
 */
public class SearchHistoryPresenter extends BasePresenter<SearchHistoryFragment> {

    public static final String TAG = "c";

    /**
     * szAppData is sent as the request's appData together with offset and limit.
     */
    public void queryRecommendWord(int offset, int limit, String szAppData) {
        KLog.debug(TAG, "queryRecommendWord req offset=" + offset + "  szAppData=" + szAppData);

        RecommendWordUseCase useCase = new RecommendWordUseCase();
        RecommendWordUseCase.RecommendWordParam param = new RecommendWordUseCase.RecommendWordParam();
        param.offset = offset;
        param.limit = limit;
        param.appData = szAppData;
        useCase.bindToFragment((LifecycleProvider) getView()).execute(new DisposableObserver<RecommendData>() {
            @Override
            public void onNext(RecommendData recommendData) {
                handleResult(recommendData);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("SearchHistoryPresenter", "onError", e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(RecommendData rsp) {
                KLog.debug(TAG, "queryRecommendWord data =" + rsp);
                if (getView() == null) {
                    return;
                }
                getView().showRecommend(rsp);
                // Exposure is reported only after the view has been updated, and not at all once
                // the view is detached.
                reportExposure(rsp);
            }
        }, param);
    }

    /**
     * Sends one event per non-null recommended item; key1 is "1" when the item has a non-empty
     * szAddress and "2" otherwise, and key2 carries the word.
     */
    private void reportExposure(RecommendData rsp) {
        if(rsp == null || rsp.recom == null || rsp.recom.size() <= 0){
            return;
        }

        for (RecommendItem item : rsp.recom) {
            if(item == null){
                continue;
            }
            Property property = new Property();
            property.putString("key1", TextUtils.isEmpty(item.szAddress)?"2":"1");
            // A failure while building key2 is logged, and the event is still sent with key1 only.
            try {
                property.putString("key2", new String(item.szWord.getBytes(), "UTF-8"));
            } catch (Exception e) {
                KLog.error(TAG, "exposeData", e);
            }
            HiidoReporter2.INSTANCE.reportEventWithProperty("10607", "0002", property);
        }
    }

    /**
     * Query the search record
     * @return
     */
    public List<SearchRecord> getSearchRecords(){
        List<SearchRecord> result = new ArrayList<>();
        // blockingFirst blocks whichever thread calls this until the repository emits its first
        // value.
        List<SearchRecord> list = SearchRepository.INSTANCE.getSearchRecord().blockingFirst();
        // The result is always a new list the caller may modify; a null from the repository gives
        // an empty list.
        if(list != null){
            result.addAll(list);
        }
        return result;
    }
}
