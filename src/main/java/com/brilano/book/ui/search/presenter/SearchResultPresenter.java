/*
 * Runs a keyword search for SearchResultFragment, shows the result list, then reports statistics
 * for some rows; it also saves non-empty search strings as history. The request is bound until the
 * fragment's STOP event, and on error the view receives null.
 */
package com.brilano.book.ui.search.presenter;

import android.text.TextUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.brilano.book.core.search.SearchRepository;
import com.brilano.book.core.search.SearchResultItem;
import com.brilano.book.core.search.usercase.SearchWordUseCase;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.search.SearchResultFragment;
import com.yy.hiidostatis.defs.obj.Property;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import tv.athena.klog.api.KLog;

public class SearchResultPresenter extends BasePresenter<SearchResultFragment> {
    public static final String TAG = "e";

    /**
     * input is the search text and offset and limit page the results; getView() must be non-null
     * here since bindUntilEvent is called on it directly.
     */
    public void queryData(String input, int offset, int limit) {
        SearchWordUseCase useCase = new SearchWordUseCase();
        SearchWordUseCase.SearchWordParam param = new SearchWordUseCase.SearchWordParam();
        param.input = input;
        param.offset = offset;
        param.limit = limit;
        KLog.debug(TAG, "queryData param=" +param.toString());

        useCase.setLifecycle(getView().bindUntilEvent(FragmentEvent.STOP)).execute(new DisposableObserver<List<SearchResultItem>>() {
            @Override
            public void onNext(List<SearchResultItem> searchResultRsps) {
                handleResult(searchResultRsps);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("SearchResultPresenter", "error", e);
                if(getView()== null){
                    return;
                }
                getView().showResults(null);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(List<SearchResultItem> rsp) {
                KLog.info(TAG, "queryData searchResultRsp =" + rsp);
                if (getView() == null) {
                    return;
                }
                getView().showResults(rsp);
                // Statistics follow the display and are skipped when the view is gone.
                reportItems(rsp);
            }
        }, param);
    }

    /**
     * Reports one event per row with a non-empty szBookID: nType 4 sends sub-event "0001" and
     * nType 3 sends "0003", both under "10903" with the book ID as key1. Rows of other types, such
     * as 2, send nothing. Example: a list with one type-3 book and one type-2 book reports a
     * single event.
     */
    private void reportItems(List<SearchResultItem> searchResultRsps) {
        if(searchResultRsps == null || searchResultRsps.size() <= 0){
            return;
        }

        for (SearchResultItem item : searchResultRsps) {
            if(item == null){
                continue;
            }
            if(TextUtils.isEmpty(item.szBookID)){
                continue;
            }
            if(item.nType == 4) {
                Property property = new Property();
                property.putString("key1", item.szBookID);
                HiidoReporter2.INSTANCE.reportEventWithProperty("10903", "0001", property);
            }else if(item.nType == 3){
                Property property = new Property();
                property.putString("key1", item.szBookID);
                HiidoReporter2.INSTANCE.reportEventWithProperty("10903", "0003", property);
            }
        }
    }


    /**
     * 保存搜索历史
     * @param str
     */
    public void saveHistory(String str){
        KLog.debug(TAG, "saveHistory str=" +str);
        // A null or empty string is not saved; anything else goes to SearchRepository unchanged.
        if(TextUtils.isEmpty(str)){
            return;
        }
        SearchRepository.INSTANCE.saveSearchRecord(str);
    }


}
