/*
 * Loads a chapter-end reward video ad. It fetches the ad config for that position, picks one
 * supplier from it, and hands off to that supplier's loader, which returns a Completable. State
 * shared across calls is a loading flag that blocks overlapping loads and a cached GDT loader tied
 * to the last activity through a weak reference. Nothing loads until the caller subscribes to the
 * returned Completable; on completion, a ChapterLocked trigger also reports a watch-ad behavior.
 */
package com.brilano.book.ui.adunion

import android.app.Activity
import com.brilano.book.core.adunion.AdUnionConfigRepository
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdMobUnionAdType
import com.brilano.book.core.adunion.base.GDTUnionAdType
import com.brilano.book.core.adunion.model.AdConfig
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.core.report.behavior.BehaviorReportApi
import com.brilano.book.ui.adunion.admob.AdMobRewardVideoLoader
import com.brilano.book.ui.adunion.bd.BDRewardVideoAdLoader
import com.brilano.book.ui.adunion.gdt.GDTRewardVideoAdLoader
import com.brilano.book.ui.adunion.sigmob.SigMobRewardVideoAdLoader
import com.brilano.book.ui.adunion.tt.TTRewardVideoAdLoader
import com.brilano.book.utils.FP
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.lang.ref.WeakReference
import tv.athena.klog.api.KLog

/**
 * 描述: 激励视频广告
 */
object RewardVideoAdManager {

    /**
     * Kept across calls and rebuilt only when it is null or when the requesting activity is not
     * the one held in gdtActivity.
     */
    private var gdtLoader: GDTRewardVideoAdLoader? = null       // 广点通激励视频

    /**
     * The weak reference does not keep the activity alive by itself; once the activity is
     * collected, get() returns null, which never matches and forces a new loader.
     */
    private var gdtActivity: WeakReference<Activity>? = null

    /**
     * True from subscription until the chain completes, fails or is disposed, and shared by every
     * caller of loadChapterEndAd.
     */
    private var loading = false

    /**
     *  加载激励视频广告，正在加载时返回 null
     */
    fun loadChapterEndAd(activity: Activity, fromWhere: TriggerFrom): Completable? {
        // Returns null rather than an error, so callers must null-check. The flag is set only on
        // subscribe, so two calls made before either result is subscribed both get a Completable.
        if (loading) {
            return null
        }

        // 获取广告配置
        return AdUnionConfigRepository.getAdConfig(AppAdPosition.Chapter_End_RewardVideo)
                .map(Function<AdConfig, AdSupplierInfo> {
                    AdUnionConfigRepository.pickWeightedAdvertiser(it)      // 选择一个广告进行加载
                })
                .flatMapCompletable(Function<AdSupplierInfo, Completable> {
                    KLog.info("RewardVideoAdLoader", "loadAd: nAdvertBusiness=${it.nAdvertBusiness}")
                    // Matches nAdvertBusiness against each AdUnionType's type. An unmatched value
                    // gives an error Completable, so the subscriber receives onError and the
                    // report below never runs.
                    val adObservable = when {
                        it.nAdvertBusiness == AdUnionType.TTNET_UNION.type -> loadTouTiaoAd(activity, it.nAdvertID, fromWhere)
                        it.nAdvertBusiness == AdUnionType.GDT_UNION.type -> loadGdtAd(activity, it.nAdvertID, fromWhere)
                        it.nAdvertBusiness == AdUnionType.BD_UNION.type -> loadBaiduAd(activity, it.nAdvertID, fromWhere)
                        it.nAdvertBusiness == AdUnionType.SIG_MOB.type -> loadSigMobAd(activity, it.nAdvertID, fromWhere)
                        it.nAdvertBusiness == AdUnionType.AD_MOBILE.type -> loadAdMobAd(activity, it.nAdvertID, fromWhere)
                        else -> Completable.error(Exception("not found AdConfig for Chapter_End_RewardVideo"))
                    }
                    // Runs only after the chosen loader completes, so failed or disposed loads are
                    // not reported.
                    adObservable.doOnComplete(Action {
                        if (fromWhere == TriggerFrom.ChapterLocked) { // 章节锁定的方式，触发广告上报
                            BehaviorReportApi.Provider.getInstance().reportBehaviorWatchAD(it.nAdvertID, "3", 1)
                        }
                    })
                })
                .doOnSubscribe(Consumer<Disposable> { loading = true })
                .doFinally(Action { loading = false })
    }

    // 加载头条广告
    private fun loadTouTiaoAd(activity: Activity, codeId: String?, triggerFrom: TriggerFrom): Completable {
        return TTRewardVideoAdLoader(activity, codeId, triggerFrom).loadAd()
    }

    // 加载广点通的广告
    private fun loadGdtAd(activity: Activity, codeId: String?, triggerFrom: TriggerFrom): Completable {
        // 代码位不是16位时使用竖版的默认代码位
        val posId = if (FP.length(codeId) != 16) {
            GDTUnionAdType.RewardVideo_Vertical.posId
        } else {
            // Reached only when FP.length gave 16. For example, a 16-character id is used as is,
            // while a 10-character id falls back to the vertical default posId.
            codeId!!
        }

        // One GDT loader is kept in this object and reused while the activity stays the same, so
        // the posId from its first call stays; later calls only change triggerFrom.
        if (gdtLoader == null || gdtActivity?.get() !== activity) {
            gdtLoader = GDTRewardVideoAdLoader(activity, posId)
            gdtActivity = WeakReference(activity)
        }

        // 每次需要重新设置 TriggerFrom
        return gdtLoader!!.apply {
            // Set on every call because the cached loader may have been built during an earlier
            // call with a different trigger.
            setTriggerFrom(triggerFrom)
        }.loadAd()
    }

    // 加载百度的广告
    private fun loadBaiduAd(activity: Activity, codeId: String?, triggerFrom: TriggerFrom): Completable {
        return BDRewardVideoAdLoader(activity, codeId, triggerFrom).loadAd()
    }

    // 加载 SigMob 的广告
    private fun loadSigMobAd(activity: Activity, codeId: String?, triggerFrom: TriggerFrom): Completable {
        return SigMobRewardVideoAdLoader(activity, codeId, triggerFrom).loadAd()
    }

    // 加载 AdMob 的广告
    private fun loadAdMobAd(activity: Activity, codeId: String?, triggerFrom: TriggerFrom): Completable {
        // AdMob takes the code id in loadAd2 rather than in its constructor. A null id falls back
        // to the AdMobUnionAdType default, while any non-null id, even an empty one, is passed
        // through unchanged.
        return AdMobRewardVideoLoader(activity, triggerFrom).loadAd2(codeId ?: AdMobUnionAdType.RewardVideoAd.codeId)
    }

}
