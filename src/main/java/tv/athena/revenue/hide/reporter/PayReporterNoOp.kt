/*
 * Implements IPayReporter with all eight callbacks left empty, so pay, order, purchase and
 * hang-job report responses handed to it are ignored and never read. It holds no state, so the
 * callbacks may come in any order, repeatedly or not at all.
 */
package tv.athena.revenue.hide.reporter

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.HiidoReport
import com.yy.mobile.framework.revenuesdk.payapi.reporter.IPayReporter

class PayReporterNoOp : IPayReporter {

    override fun onRequestPay(response: HiidoReport.ReportResponse) {
    }

    override fun onPayStart(response: HiidoReport.ReportResponse) {
    }

    override fun onOrderResult(response: HiidoReport.ReportResponse) {
    }

    override fun onPayResult(response: HiidoReport.ReportResponse) {
    }

    override fun onPurchaseSummaryResult(response: HiidoReport.ReportResponse) {
    }

    override fun onPurchaseReportResult(response: HiidoReport.ReportResponse) {
    }

    override fun onDoHangJob(response: HiidoReport.ReportResponse) {
    }

    override fun onDoHangJobByProductId(response: HiidoReport.ReportResponse) {
    }
}
