package com.brilano.book.core.report;

import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.utils.CopyrightUtils;

import io.reactivex.Observable;

import tv.belreria.auth.service.AuthService;

/**
 * 上报的实现
 */
public enum ReportRepository implements ReportApi {
    INSTANCE;
    private ReportInterfaceApi mReportApi;

    ReportRepository() {
        mReportApi = ReaderNetServices.getService(ReportInterfaceApi.class);
    }

    @Override
    public Observable<String> report(CopyrightUtils param) {
        // The time is in whole seconds, so 12345 ms becomes 12.
        param.put("time", System.currentTimeMillis() / 1000);
        param.put("uid", AuthService.getUid());
        // time and uid are written into the caller's param object, so that object is changed by
        // this call.
        String queryParams = "/report" + param.toQueryString();
        return mReportApi.report(queryParams);
    }
}
