/*
 * Runs the SDK setup that must wait for the user's policy consent, and only in the UI process; any
 * other process just logs. initAfterAgree drives the steps in a fixed order on the calling thread:
 * push start, a statistics SDK call, the revenue services, the three ad SDKs, and then a
 * five-second timer. When the timer fires, push binding, login state, IM, JS providers and
 * tracking start on the main thread. Services are looked up through Axis at each use, and any that
 * Axis does not return are skipped without error.
 */
package com.brilano.book.core.init

import cn.ixdania.admobgensdk.common.ADMobGenSDK
import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig
import com.reyun.tracking.sdk.Tracking
import com.brilano.book.R
import com.brilano.book.ReaderApplication
import com.brilano.book.config.BasicConfig
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.sigmob.SigMobAdManager
import com.brilano.book.core.adunion.tt.TtAdManager
import com.brilano.book.core.push.PushHelper
import com.brilano.book.core.web.jsapi.registerProviders
import com.brilano.book.liveroom.revenue.gift.core.IRevenueUIService
import com.brilano.book.liveroom.revenue.gift.core.RevenueConstants
import com.yy.hiidostatis.api.HiidoSDK
import com.zennelio.api.IIM
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.Axis
import tv.athena.hiido.api.IHiidoService
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.RevenueCallback
import tv.athena.service.config.SvcConfig
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.athena.util.AppVersionUtil
import tv.athena.util.ChannelUtil
import tv.belreria.auth.service.AuthService

class AppPolicyAgreeLoadTask(private val application: ReaderApplication) {

    /**
     * Call this only after consent is recorded. Nothing here prevents a second call, and a second
     * call would repeat every SDK init and schedule another delayed round.
     */
    fun initAfterAgree() {
        if (AppContext.isUIProcess) {
            KLog.info("AppPolicyAgreeLoadTask", "UI进程，在点击同意后初始化--------------------开始----------------------")
            PushSdkInitTask.start(application)

            (HiidoSDK.instance()).a(true)

            // 初始化虚拟币SDK
            initRevenue()
            initAdSdks()

            initReserved()

            scheduleDelayedInit()

            KLog.info("AppPolicyAgreeLoadTask", "UI进程，在点击同意后初始化---------------------结束----------------------")
        } else {
            KLog.info("AppPolicyAgreeLoadTask", "非UI进程，在点击同意后初始化")
        }
    }

    /**
     * Sets up revenue in two passes on IRevenueService. The first pass calls initService with the
     * turnover channel, the business type and the Hiido device id, which is null when
     * IHiidoService is absent. The second pass calls initRevenue with the login uid, device id,
     * app version and a callback built from the app name and a NoopReporter. IRevenueUIService is
     * initialized last, and any service missing from Axis is skipped.
     */
    private fun initRevenue() {
        SvcConfig.apply()
        val revenueService = Axis.getService(IRevenueService::class.java)
        revenueService?.apply {
            val turnoverChannel = RevenueConstants.getTurnoverChannel()
            val bizType = RevenueConstants.getBizType()
            val hdid = Axis.getService(IHiidoService::class.java)?.hdid
            initService(turnoverChannel, bizType, hdid)
        }

        val appName = application.getString(R.string.app_name)
        val noopReporter = NoopReporter()
        val callback = RevenueCallback(appName, 1f, noopReporter)
        Axis.getService(IRevenueService::class.java)?.apply {
            val uid = AuthService.loginUid
            val deviceId = ChannelUtil.getDeviceId(application)
            val appVersion = AppVersionUtil.getInstance(BasicConfig.getInstance().context).version
            initRevenue(29, uid, 73, 46, deviceId, appVersion, callback)
        }
        Axis.getService(IRevenueUIService::class.java)?.apply { init() }
    }

    /**
     * Times each ad SDK init with wall-clock millis and logs the cost. AdMob's cost is logged
     * twice: once inside initAdMobSdk and once here, and the outer figure also includes the inner
     * log call.
     */
    private fun initAdSdks() {
        var time = System.currentTimeMillis()
        initAdMobSdk()
        KLog.info("AppPolicyAgreeLoadTask", "initAdSdk timeCost:${System.currentTimeMillis() - time}")

        time = System.currentTimeMillis()
        TtAdManager.init(application)
        KLog.info("AppPolicyAgreeLoadTask", "initTTAdSdk timeCost:${System.currentTimeMillis() - time}")

        time = System.currentTimeMillis()
        SigMobAdManager.getInstance().init(application)
        KLog.info("AppPolicyAgreeLoadTask", "initSignMobAdSdk timeCost:${System.currentTimeMillis() - time}")
    }

    /**
     * Builds the SDK config from the AdUnionType.AD_MOBILE app id and three named platforms. The
     * logged time covers only the initSdk call.
     */
    private fun initAdMobSdk() {
        var time = System.currentTimeMillis()
        ADMobGenSDK.instance().initSdk(application,
                ADMobGenSdkConfig.Builder()
                        .appId(AdUnionType.AD_MOBILE.appId)
                        .platforms("AdMob", "gdt", "toutiao")
                        .build()
        )
        KLog.info("AppPolicyAgreeLoadTask", "initADMobSDK timeCost:${System.currentTimeMillis() - time}")
    }

    /**
     * The timer emits once, after five seconds, on the io scheduler, and observeOn moves the
     * consumer to the main thread. Push and stats therefore run before sign and tracking, both on
     * the main thread. A throw from either one goes to InitErrorConsumer, and if the first step
     * throws, the second is not reached.
     */
    private fun scheduleDelayedInit() {
        Flowable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    KLog.info("AppPolicyAgreeLoadTask", "delayInit")
                    initPushAndStats()
                    initSignAndTracking()
                }, InitErrorConsumer)
    }

    /**
     * The push account is bound to AuthService.loginUid as a string, using the value it holds when
     * the timer fires, five seconds after consent.
     */
    private fun initPushAndStats() {
        (HiidoSDK.instance()).c()

        LoginStateInitTask(application).init()
        Axis.getService(IIM::class.java)?.init()
        PushHelper.bindAccount2(AuthService.loginUid.toString())
    }

    private fun initSignAndTracking() {
        registerProviders()
        initHotcloud()
    }

    /**
     * Passes the app key from string resources and the install channel to Tracking.
     */
    private fun initHotcloud() {
        Tracking.a(application,
                application.resources.getString(R.string.hotcloud_appkey),
                ChannelUtil.getChannel(application))
    }

    private fun initReserved() {

    }

    companion object {
        /**
         * Logs only the throwable's string form, so a failure in the delayed init leaves no stack
         * trace in the log.
         */
        private object InitErrorConsumer : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                KLog.info("AppPolicyAgreeLoadTask", "delayInit error=$it")
            }
        }
    }

    /**
     * Accepts every revenue SDK report and discards it, so nothing reported through the revenue
     * callback is recorded.
     */
    private class NoopReporter : IReporter {
        override fun reportStatisticContent(act: String, map: MutableMap<String, String>) = Unit

        override fun reportCount(scode: Int, uri: String?, countName: String?, count: Long, times: Int) = Unit

        override fun reportCount(scode: Int, uri: String?, countName: String?, count: Long) = Unit

        override fun reportReturnCode(scode: Int, uri: String?, timeConsumption: Long, code: String?) = Unit

    }

}
