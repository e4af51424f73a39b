package tv.athena.revenue.api

import com.yy.mobile.framework.revenuesdk.IRevenue
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter

/** The app's name and version and where the revenue SDK reports to. */
class RevenueCallback(val appName: String, val version: Float, val reporter: IReporter?)

/** Everything RevenueService.initRevenue(config) sets up in one go. */
class RevenueConfig(
    val serviceName: String?,
    val funcName: String?,
    val hdid: String?,
    val appId: Int,
    val usedChannel: Int,
    val currencyType: Int,
    val countryCode: String?,
    val extraInfo: String?,
    val callback: RevenueCallback?,
    val filterServices: List<String>?
)

/** The revenue of the configured app, with its config, so callers need no app id. */
interface IMiddleRevenue {
    val revenueConfig: RevenueConfig
    val revenue: IRevenue?
}
