/*
 * Declares six gift-result callbacks, four for single operations and two for summaries, each
 * taking the HiidoReport response to report; HiidoGiftReporter implements them.
 */
package com.yy.mobile.framework.revenuesdk.gift.reporter

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.HiidoReport

interface IGiftReporter {
    fun onSendGiftToUserResault(response: HiidoReport.ReportResponse)
    fun onSendGiftToMultiUserResault(response: HiidoReport.ReportResponse)
    fun onLoadAllGiftResault(response: HiidoReport.ReportResponse)
    fun onLoadPackageGiftResault(response: HiidoReport.ReportResponse)
    fun onSendMutilSummaryResult(response: HiidoReport.ReportResponse)
    fun onSendSingleSummaryResult(response: HiidoReport.ReportResponse)
}
