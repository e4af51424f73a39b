/*
 * Stand-in for the revenue SDK base (package absent, outside code): where the pay service's statistics go.
 */
package com.yy.mobile.framework.revenuesdk.payapi.reporter;

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.HiidoReport;

public interface IPayReporter {
    void onRequestPay(HiidoReport.ReportResponse response);

    void onPayStart(HiidoReport.ReportResponse response);

    void onOrderResult(HiidoReport.ReportResponse response);

    void onPayResult(HiidoReport.ReportResponse response);

    void onPurchaseSummaryResult(HiidoReport.ReportResponse response);

    void onPurchaseReportResult(HiidoReport.ReportResponse response);

    void onDoHangJob(HiidoReport.ReportResponse response);

    void onDoHangJobByProductId(HiidoReport.ReportResponse response);
}
