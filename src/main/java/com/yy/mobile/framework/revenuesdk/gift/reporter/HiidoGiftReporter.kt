/*
 * Turns gift-operation results into two reports on an injected IReporter: a statistic event built
 * from the response's fields, then a return-code or summary record that HiidoReport builds from
 * the same response. Each of the six callbacks does nothing when the reporter is null or
 * HiidoReport's singleton says reporting is disabled. Four callbacks differ only in the tag they
 * pass; the two summary callbacks use buildSummaryContent and SUMMARY_CODE instead.
 */
package com.yy.mobile.framework.revenuesdk.gift.reporter

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.HiidoReport
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter

/**
 * A null reporter silences every callback; clientVer and country are copied into each statistic
 * map under clientver and area.
 */
class HiidoGiftReporter(private val reporter: IReporter?, private val clientVer: String, private val country: String) :
    IGiftReporter {
    /**
     * The null reporter is checked before the enabled flag, so the singleton is not queried when
     * there is nothing to report to; the statistic event is always sent before the return-code
     * record.
     */
    override fun onSendGiftToUserResault(response: HiidoReport.ReportResponse) {
        reporter?.let {
            if (HiidoReport.getInstance().isEnabled()) {
                val reportData = buildParams(response)
                reporter.reportStatisticContent(HiidoReport.ReportParam.ACT, reportData)
                val data = HiidoReport.getInstance().buildReportContent("onSendGiftToUserResault", response)
                // The literal tag above names this callback inside the built content; the last
                // argument is the response code as text, e.g. code 0 becomes "0".
                reporter.reportReturnCode(HiidoReport.ReportParam.RETURN_CODE, data, 0, response.code.toString())
            }
        }
    }

    override fun onSendGiftToMultiUserResault(response: HiidoReport.ReportResponse) {
        reporter?.let {
            if (HiidoReport.getInstance().isEnabled()) {
                val reportData = buildParams(response)
                reporter.reportStatisticContent(HiidoReport.ReportParam.ACT, reportData)
                val data = HiidoReport.getInstance().buildReportContent("onSendGiftToMultiUserResault", response)
                reporter.reportReturnCode(HiidoReport.ReportParam.RETURN_CODE, data, 0, response.code.toString())
            }
        }
    }

    override fun onLoadAllGiftResault(response: HiidoReport.ReportResponse) {
        reporter?.let {
            if (HiidoReport.getInstance().isEnabled()) {
                val reportData = buildParams(response)
                reporter.reportStatisticContent(HiidoReport.ReportParam.ACT, reportData)
                val data = HiidoReport.getInstance().buildReportContent("onLoadAllGiftResault", response)
                reporter.reportReturnCode(HiidoReport.ReportParam.RETURN_CODE, data, 0, response.code.toString())
            }
        }
    }

    override fun onLoadPackageGiftResault(response: HiidoReport.ReportResponse) {
        reporter?.let {
            if (HiidoReport.getInstance().isEnabled()) {
                val reportData = buildParams(response)
                reporter.reportStatisticContent(HiidoReport.ReportParam.ACT, reportData)
                val data = HiidoReport.getInstance().buildReportContent("onLoadPackageGiftResault", response)
                reporter.reportReturnCode(HiidoReport.ReportParam.RETURN_CODE, data, 0, response.code.toString())
            }
        }
    }

    /**
     * Summary variant: the tag is SendGiftMutilUser rather than the callback name, and the record
     * goes under SUMMARY_CODE instead of RETURN_CODE.
     */
    override fun onSendMutilSummaryResult(response: HiidoReport.ReportResponse) {
        reporter?.let {
            if (HiidoReport.getInstance().isEnabled()) {
                val reportData = buildParams(response)
                reporter.reportStatisticContent(HiidoReport.ReportParam.ACT, reportData)
                val data = HiidoReport.getInstance().buildSummaryContent("SendGiftMutilUser", response)
                reporter.reportReturnCode(HiidoReport.ReportParam.SUMMARY_CODE, data, 0, response.code.toString())
            }
        }
    }

    /**
     * Same as the multi-user summary but tagged SendGiftSingleUser.
     */
    override fun onSendSingleSummaryResult(response: HiidoReport.ReportResponse) {
        reporter?.let {
            if (HiidoReport.getInstance().isEnabled()) {
                val reportData = buildParams(response)
                reporter.reportStatisticContent(HiidoReport.ReportParam.ACT, reportData)
                val data = HiidoReport.getInstance().buildSummaryContent("SendGiftSingleUser", response)
                reporter.reportReturnCode(HiidoReport.ReportParam.SUMMARY_CODE, data, 0, response.code.toString())
            }
        }
    }

    /**
     * Builds a fresh map on each call, so reports share no mutable state; msg goes through
     * toString, so if it is null Kotlin yields the text "null" instead of failing.
     */
    private fun buildParams(response: HiidoReport.ReportResponse): Map<String, String> {
        val data = mutableMapOf<String, String>()
        data["uid"] = response.uid.toString()
        data["code"] = response.code.toString()
        data["msg"] = response.msg.toString()
        // retry is always reported as 0; nothing here counts retries.
        data["retry"] = "0"
        // country comes from the shared mCountry on ReportResponse, while the constructor's
        // country is sent as area below.
        data["country"] = HiidoReport.ReportResponse.mCountry
        data["clientver"] = clientVer
        data["orderid"] = response.orderId
        data["area"] = country
        // sdkver is this fixed literal, independent of clientVer.
        data["sdkver"] = "3.3.16"
        // The remaining fields are copied from the response unchanged.
        data["eventid"] = response.eventId
        data["eventaliae"] = response.eventAliae
        data["delay"] = response.delay
        data["gporderid"] = response.gpOrderId
        data["purchasetime"] = response.purchaseTime
        return data
    }
}
