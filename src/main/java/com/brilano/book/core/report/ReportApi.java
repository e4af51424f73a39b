/*
 * Single-method reporting contract; Provider.getInstance returns the ReportRepository enum
 * singleton, which implements it.
 */
package com.brilano.book.core.report;

import com.brilano.book.utils.CopyrightUtils;

import io.reactivex.Observable;

public interface ReportApi {
    Observable<String> report(CopyrightUtils copyrightUtils);

    class Provider {
        public static ReportApi getInstance() {
            return ReportRepository.INSTANCE;
        }
    }
}
