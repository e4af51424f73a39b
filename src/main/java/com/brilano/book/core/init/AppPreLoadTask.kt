/*
 * Runs the startup work that comes before consent, in sequence on the calling thread. In the UI
 * process, runPreload brings up HTTP, auth, services, the database, config requests, routing,
 * skins, network monitoring, a foreground listener and the ad config. Other processes get only
 * feature config, the reader net services and KindsInitTask. The foreground listener links
 * ActivityStackMonitor events to push templates, image memory, the splash route and open-app
 * reporting.
 */
package com.brilano.book.core.init

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.ReaderApplication
import com.brilano.book.RouteRegistry
import com.brilano.book.SatelliteContextImpl
import com.brilano.book.config.BasicConfig
import com.brilano.book.config.H5Urls
import com.brilano.book.core.adunion.AdUnionConfigRepository
import com.brilano.book.core.bookrack.BookRackService
import com.brilano.book.core.db.proxy.DbService
import com.brilano.book.core.home.HomeApi
import com.brilano.book.core.push.PushHelper
import com.brilano.book.core.report.behavior.BehaviorReportApi
import com.brilano.book.env.LaunchRecord
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.liveroom.core.config.CommonConfigApi
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.ui.ad.AdViewUtils
import com.brilano.book.ui.featureconfig.FeatureInitializer
import com.brilano.book.ui.util.DrawUtils
import com.brilano.book.utils.NetworkUtils
import io.reactivex.functions.Consumer
import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater
import satellite.yy.com.Satellite
import tv.athena.auth.init.AuthInitializer
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.httpadapter.DefaultAdapterFactory
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog
import tv.athena.belreria.shareui.ui.ShareUiManager
import tv.athena.util.AppContext
import tv.athena.util.ChannelUtil
import tv.belreria.auth.interceptor.AthenaLoginHeadInterceptor
import tv.belreria.auth.interceptor.LoginHeadInterceptor
import tv.belreria.auth.interceptor.TokenExpireHeaderInterceptor
import tv.belreria.auth.interceptor.TokenExpireResponseInterceptor

class AppPreLoadTask(val application: ReaderApplication) {
    /**
     * Call once per process. A repeat call would, among other effects, register a second lifecycle
     * callback and a second foreground subscription in the UI process.
     */
    fun runPreload() {
        if (AppContext.isUIProcess) {
            KLog.info("AppPreLoadTask", "onCreate appVersion=3.7.1,versionCode=1997 channel=${ChannelUtil.getChannel(BasicConfig.getInstance().context)}")
            BookRackService.init()
            initHttp()
            FeatureInitializer.init()
            H5Urls.initUrls()
            initNetServices()
            AuthInitializer.init()
            ServiceManager.init()
            DbService.init(application)
            initCommonConfig()
            ShareUiManager.applyShareConfig()
            RouteRegistry.getInstance().registerComponents()
            initSkin(application)
            DrawUtils.resetDensity(application)
            CommonConfigApi.CommonConfigProvider.getInstance().getChannelConfig()
            NetworkUtils.startMonitoring(application)
            registerForegroundListener()
            KindsInitTask(application).init()
            AdUnionConfigRepository.preLoadAdConfig()
            HomeApi.HomeApiProvider.getInstance().initReqHomeTabInfo()
            LaunchRecord.recordLaunch(false)
            initSatellite()
        } else {
            FeatureInitializer.init()
            initNetServices()
            KindsInitTask(application).init()
        }
        KLog.info("InitTask", "AppPreLoadTask init finish")
    }

    private fun initHttp() {
        // The !! turns a missing IHttpService into a crash at startup rather than a skipped step.
        // Caching is switched off even though a max age of 10*60*1000 = 600000 is still set, and
        // the retry count is 3.
        val httpService: IHttpService = Axis.getService(IHttpService::class.java)!!
        httpService.config().apply {
            setRequestTimeout(10L)
            addRequestInterceptor(AthenaLoginHeadInterceptor())
            addResponseInterceptor(TokenExpireResponseInterceptor())
            useCache(false)
            setCacheMaxAge(10 * 60 * 1000L)
            setCurrentRetryCount(3)
            addRequestAdapterFactory(DefaultAdapterFactory.create())
            apply()
        }
    }

    /**
     * Runs in every process, unlike initHttp. The login header interceptor is added before the
     * token-expiry header interceptor.
     */
    private fun initNetServices() {
        val interceptors = ReaderNetServices.InterceptorList()
                .addInterceptor(LoginHeadInterceptor())
                .addInterceptor(TokenExpireHeaderInterceptor())
        ReaderNetServices.init(interceptors)
    }

    private fun initCommonConfig() {
        CommonConfigApi.CommonConfigProvider.getInstance().initReqCommonConfig()
    }


    /**
     * Registers Material, ConstraintLayout and AppCompat inflaters without needing an Activity. It
     * turns off skinning of the status bar, the window background and all activities, then loads
     * the skin.
     */
    private fun initSkin(application: Application) {
        SkinCompatManager.withoutActivity(application)
                .addInflater(SkinMaterialViewInflater())
                .addInflater(SkinConstraintViewInflater())
                .addInflater(SkinAppCompatViewInflater())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .setSkinAllActivityEnable(false)
                .loadSkin()
    }

    private fun registerForegroundListener() {
        // The lifecycle callbacks must be registered so that ActivityStackMonitor can track
        // activities and emit the foreground changes subscribed to below. The ad interval is read
        // once here, so later changes to it are not seen by this subscription.
        application.registerActivityLifecycleCallbacks(ActivityStackMonitor.getInstance().lifecycleCallbacks)
        val commonConfigApi = CommonConfigApi.CommonConfigProvider.getInstance()
        val interval = commonConfigApi.getADShowInterval()
        ActivityStackMonitor.getInstance()
                .foregroundObservable
                .subscribe(Consumer<Boolean> { isForeground ->
                    KLog.info("AppPreLoadTask", "getIsForeground:$isForeground")
                    // Push templates are enabled only while the app is in the background. Each
                    // switch to the background also clears the image loader's memory cache.
                    PushHelper.setTemplateEnabled(!isForeground)
                    if (!isForeground) {
                        Axis.getService(IImageloaderService::class.java)?.apply { clearMemory(application) }
                    }
                    // Worked example: with an interval of 30000, returning 45000 ms after
                    // lastBackgroundTime gives 45000 > 30000, so the launcher route opens. It does
                    // not open if the top activity's simple class name is in the AdViewUtils
                    // exclusion list. A lastBackgroundTime of 0, an interval of 0, no created
                    // activities or a null top activity each skip the splash.
                    if (isForeground && ActivityStackMonitor.getInstance().hasCreatedActivities() &&
                            ActivityStackMonitor.getInstance().lastBackgroundTime != 0L && interval != 0L && (System.currentTimeMillis() - ActivityStackMonitor.getInstance().lastBackgroundTime) > interval) {
                        val topCreatedActivity = ActivityStackMonitor.getInstance().getTopCreatedActivity()
                        KLog.info("AppPreLoadTask", "start splash activity, activity=$topCreatedActivity")
                        if (topCreatedActivity != null) {
                            val exclude = AdViewUtils.getExcludedActivities().contains(topCreatedActivity.javaClass.simpleName)
                            if (!exclude) {
                                ARouter.getInstance().build("/App/Launcher").navigation()
                            }
                        }
                    }
                    // Every foreground emission reports an app open, whether or not the splash was
                    // shown.
                    if (isForeground) {
                        BehaviorReportApi.Provider.getInstance().reportBehaviorOpenApp()
                    }
                })
    }

    /**
     * Turns off Satellite log printing, then initializes it with a SatelliteContextImpl wrapping
     * the application.
     */
    private fun initSatellite() {
        val context = SatelliteContextImpl(application)
        Satellite.INSTANCE.setIsLogPrinter(false)
        Satellite.INSTANCE.init(context, 0L, 0)
    }


    companion object Factory
}
