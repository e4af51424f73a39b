/*
 * Implements IGiftReporter with all six callbacks left empty, so every gift report response passed
 * in is dropped without being read. The class holds no state, so these calls may arrive in any
 * order or not at all.
 */
package tv.athena.revenue.hide.reporter

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.HiidoReport
import com.yy.mobile.framework.revenuesdk.gift.reporter.IGiftReporter

class GiftReporterNoOp : IGiftReporter {

    override fun onSendSingleSummaryResult(response: HiidoReport.ReportResponse) {
    }

    override fun onSendMutilSummaryResult(response: HiidoReport.ReportResponse) {
    }

    override fun onLoadAllGiftResault(response: HiidoReport.ReportResponse) {
    }

    override fun onSendGiftToUserResault(response: HiidoReport.ReportResponse) {
    }

    override fun onLoadPackageGiftResault(response: HiidoReport.ReportResponse) {
    }

    override fun onSendGiftToMultiUserResault(response: HiidoReport.ReportResponse) {
    }

}
