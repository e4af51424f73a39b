/*
 * Fetches the ad-placement configuration list once, keeps it in memory, and answers per-position
 * queries about which config applies and whether ads are suppressed. The fetch fills configMap
 * with one BehaviorSubject per matching AppAdPosition before setting cacheAdConfig, so lookups can
 * rely on the map whenever the list is cached. Suppression checks combine LaunchRecord server
 * time, ReadTimeManager watch time and the backend-driven freeAdDuration. The reward-video entry
 * text and daily click limit come from the Chapter_End_RewardVideo config's extend info and are
 * cached on first use.
 */
package com.brilano.book.core.adunion

import android.annotation.SuppressLint
import com.google.common.base.Optional
import com.google.common.collect.RangeMap
import com.google.common.collect.TreeRangeMap
import com.google.gson.Gson
import com.brilano.book.core.adunion.model.AdConfig
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.core.adunion.model.ChapterEndRewardVideoConfig
import com.brilano.book.core.readset.ReadTimeManager
import com.brilano.book.env.LaunchRecord
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.core.config.CommonConfigApi
import com.brilano.book.model.domain.ChapterInfo
import com.brilano.book.repository.ResponseToObservableMapper
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.KLog

/**
 * 联运广告config获取管理类
 */
object AdUnionConfigRepository {
    /**
     * Holds the latest config per position; a position is present only if a fetched config with a
     * non-empty advertList had a matching nPlace, and each fetch puts in a new subject, so
     * subscribers of the old subject get no further values.
     */
    private val configMap: HashMap<AppAdPosition, BehaviorSubject<AdConfig>> = HashMap()

    /**
     * 已经发送过到期通知的广告位列表
     * 用于避免重复创建定时任务
     */
    private val expiredNotifiedPositions = ArrayList<AppAdPosition>()

    /**
     * Non-null only after a successful fetch; once set, adConfigList never hits the network again
     * and getAdConfig returns empty for positions missing from configMap.
     */
    private var cacheAdConfig: List<AdConfig>? = null

    /**
     * 缓存的激励视频入口信息：(文案, 每日最大点击次数)
     * 在 AdUnionConfigRepository 中统一缓存
     */
    private var cachedEntryInfo: Pair<String, Int>? = null

    /**
     * 免广告时长（分钟），默认15，由后端下发
     */
    var freeAdDuration: Int = 15
        /**
         * Only loadRewardEntryInfo writes it, and only with a non-zero value taken from the
         * reward-video extend info.
         */
        private set

    val adConfigList: Observable<List<AdConfig>>
        get() {
            val adConfigs: Observable<List<AdConfig>>
            // Without a cache each access builds a new cold request that runs only when
            // subscribed, so subscribers arriving before the first result each trigger their own
            // fetch.
            if (cacheAdConfig != null) { //如有缓存，直接使用缓存
                adConfigs = Observable.just(cacheAdConfig!!)
            } else {
                adConfigs = ReaderNetServices.getService(AdUnionConfigApi::class.java)
                    .getAdConfig()
                    .subscribeOn(ThreadExecutor.IO.getScheduler())
                    .flatMap(ResponseToObservableMapper())
                    .doOnNext(object : Consumer<List<AdConfig>> {
                        override fun accept(adConfigs: List<AdConfig>) {
                            for (adConfig in adConfigs) {
                                // Configs with no suppliers stay out of configMap, so getAdConfig
                                // treats their position as unconfigured.
                                if (adConfig.advertList.isEmpty()) {
                                    continue
                                }
                                for (adPosition in AppAdPosition.values()) {
                                    // The break maps each config to the first enum constant with
                                    // the same value; a later config with the same nPlace replaces
                                    // the subject made for an earlier one.
                                    if (adConfig.nPlace == adPosition.value) {
                                        val configPublishSubject = BehaviorSubject.create<AdConfig>()
                                        configMap[adPosition] = configPublishSubject
                                        configPublishSubject.onNext(adConfig)
                                        break
                                    }
                                }
                            }
                            // Set only after the map is filled, so any reader that sees a cache
                            // also sees the per-position subjects.
                            cacheAdConfig = adConfigs
                            KLog.info("AdUnionConfigRepository", "adConfigs: %s", adConfigs)
                        }
                    })
            }
            return adConfigs
        }

    @SuppressLint("CheckResult")
    fun preLoadAdConfig() {
        // Subscribing is what triggers the fetch and fills the cache; results are dropped and
        // errors are only logged.
        adConfigList
            .subscribe(
                Consumer<List<AdConfig>> {
                    // do nothing
                },
                Consumer<Throwable> { throwable ->
                    KLog.error("AdUnionConfigRepository", "preLoadAdConfig err:", throwable)
                })
    }

    /**
     * @param adPosition 广告位置
     * @return 广告配置
     */
    fun getAdConfig(adPosition: AppAdPosition): Maybe<AdConfig> {
        KLog.info("AdUnionConfigRepository", "noAdWelfare getAdConfig config is:$adPosition")
        // Fast path: the stored value is emitted only if it passes the user-type check and no
        // new-user free time is running; otherwise the Maybe completes empty.
        if (configMap[adPosition]?.value != null) {
            return Maybe.just(configMap[adPosition]!!.value)
                .filter(object : Predicate<AdConfig> {
                    override fun test(adConfig: AdConfig): Boolean {
                        KLog.debug("AdUnionConfigRepository", "adconfig=$adConfig")
                        return isDeviceTypeEligible(adConfig) && !isNewUserFreeActive(adConfig)
                    }
                })
        }
        // With the list already cached, a missing position means nothing usable arrived for it, so
        // no new fetch is made.
        return if (cacheAdConfig != null) {
            Maybe.empty()
        } else adConfigList
            .filter(object : Predicate<List<AdConfig>> {
                override fun test(adConfigs: List<AdConfig>): Boolean {
                    // A position still absent from the map after the fetch makes this filter drop
                    // the list, and firstElement then completes empty.
                    return configMap[adPosition]?.value != null
                }
            })
            .map(object : Function<List<AdConfig>, AdConfig> {
                override fun apply(adConfigs: List<AdConfig>): AdConfig {
                    return configMap[adPosition]!!.value
                }
            })
            .firstElement()
            .filter(object : Predicate<AdConfig> {
                override fun test(adConfig: AdConfig): Boolean {
                    return isDeviceTypeEligible(adConfig) && !isNewUserFreeActive(adConfig)
                }
            })
    }

    fun getAdConfigOrNull(adPosition: AppAdPosition): AdConfig? {
        // Blocks the calling thread until getAdConfig settles, which may include a network fetch;
        // empty results and errors both become null.
        return getAdConfig(adPosition)
            .map(object : Function<AdConfig, Optional<AdConfig>> {
                override fun apply(adConfig: AdConfig): Optional<AdConfig> {
                    return Optional.of<AdConfig>(adConfig)
                }
            })
            .defaultIfEmpty(Optional.absent<AdConfig>())
            .onErrorReturnItem(Optional.absent<AdConfig>())
            .blockingGet(Optional.absent<AdConfig>())
            .orNull()
    }

    /**
     * 带自动失效通知的广告配置获取
     * 当新人免广告到期时，会重新发送一次该广告位的配置
     *
     * @param adPosition 广告位置
     * @return 广告配置通知的 RxJava 流对象
     */
    fun getAdConfigWithExpiredNotify(adPosition: AppAdPosition): BehaviorSubject<AdConfig> {
        KLog.info("AdUnionConfigRepository", "getAdConfigWithExpiredNotify config is:$adPosition")

        val cache = configMap[adPosition]
        val config = cache?.value
        if (config != null &&
            !expiredNotifiedPositions.contains(adPosition) &&
            isNewUserFreeActive(config)
        ) {
            // Example: first launch at 09:00, nNewUserFree 2 and now 10:30 give 1,800,000 ms, so
            // the same config is emitted again at 11:00, when isNewUserFreeActive has turned false
            // and subscribers can check it again.
            val remainingTime = getNewUserFreeRemainingMillis(config)

            // The subject is looked up when the timer fires, so the value goes to whichever
            // subject is current at that moment.
            Observable.timer(remainingTime, TimeUnit.MILLISECONDS)
                .map(object : Function<Long, Unit> {
                    override fun apply(aLong: Long) {
                        configMap[adPosition]!!.onNext(config)
                    }
                })
                .subscribe()

            // Recorded so later calls for this position in the same process schedule no second
            // timer.
            expiredNotifiedPositions.add(adPosition)
        }

        // For a position without config the caller gets a fresh subject that is not stored in
        // configMap, so nothing in this object emits on it.
        return if (configMap[adPosition] != null) configMap[adPosition]!! else BehaviorSubject.create<AdConfig>()
    }

    /**
     * 激励视频入口信息本地缓存加载逻辑：
     * 1. 读取广告位配置、并且更新了免广告时长
     * 2. 根据已阅读的时长，命中 rangeRule 的 entryText 文案，未命中时使用外层 entryText
     * 3. 每日最大点击次数
     */
    fun loadRewardEntryInfo(): Pair<String, Int> {
        val config = getAdConfigOrNull(AppAdPosition.Chapter_End_RewardVideo)
        // No reward-video config or no extend info yields the default text with a limit of 0,
        // which makes isClickLimitReached return false.
        val extendInfo = config?.szExtendInfo ?: return Pair("看视频,免广告", 0)
        return try {
            val entryConfig = Gson().fromJson(extendInfo, ChapterEndRewardVideoConfig::class.java)
            // 刷新免广告时长，下发0则不覆盖
            if (entryConfig.freeAdDuration != 0) {
                freeAdDuration = entryConfig.freeAdDuration
            }
            val readMinutes = ReadTimeManager.getInstance().todayReadMinutes
            val rangeRule = entryConfig.rangeRule
            // Ranges are half-open on today's read minutes and the first match wins; e.g. with 25
            // minutes read and rules [0,20) and [20,60) the second rule's text is used, falling
            // back to the outer entryText and then the default when null.
            val entryText: String = rangeRule?.firstOrNull { rule ->
                readMinutes >= rule.start && readMinutes < rule.end
            }?.let { rule ->
                rule.entryText ?: entryConfig.entryText ?: "看视频,免广告"
            } ?: entryConfig.entryText ?: "看视频,免广告"
            val maxClick = entryConfig.maxClick
            Pair(entryText, maxClick)
        } catch (e: Exception) {
            KLog.error("AdUnionConfigRepository", "err:", e)
            // Any parse or read failure gives the same result as a missing config; freeAdDuration
            // keeps its old value if parsing failed before it was set.
            Pair("看视频,免广告", 0)
        }
    }

    /**
     * 获取激励视频入口文案
     */
    fun getEntryText(): String {
        // The first call caches the result for the rest of the process and is shared with
        // isClickLimitReached; later changes in read minutes or config do not change it.
        if (cachedEntryInfo == null) {
            cachedEntryInfo = loadRewardEntryInfo()
        }
        return cachedEntryInfo!!.first
    }

    /**
     * 判断激励视频是否达到每日最大点击次数
     * @return true=未达上限（可以显示入口），false=已达上限（不显示入口）
     */
    fun isClickLimitReached(): Boolean {
        if (cachedEntryInfo == null) {
            cachedEntryInfo = loadRewardEntryInfo()
        }
        // True while today's watch count is below the cached maximum; e.g. a maximum of 3 with 2
        // watches gives true, with 3 watches false.
        return LaunchRecord.getTodayWatchCount() < cachedEntryInfo!!.second
    }



    /**
     * 根据权重随机挑选广告商
     * @param adConfig 广告配置
     * @return 选中的广告商
     */
    fun pickWeightedAdvertiser(adConfig: AdConfig): AdSupplierInfo {
        // 在一个map里为每个广告商添加closedOpen的key range，start为前面广告商权重之和，end再加上此广告商的权重
        val rangeMap: RangeMap<Int, Int> = TreeRangeMap.create<Int, Int>()
        var keyEnd = 0
        // Example: weights [3, 0, 2] give [0,3) to index 0, an empty [3,3) for index 1 and [3,5)
        // to index 2, so a zero-weight supplier is never drawn.
        for (i in 0 until adConfig.advertList.size) {
            val keyStart = keyEnd
            keyEnd = keyStart + adConfig.advertList[i].weight
            rangeMap.put(
                com.google.common.collect.Range.closedOpen(keyStart, keyEnd),
                i
            )
        }
        // Draws a key from 0 to keyEnd - 1, so each supplier's chance is its weight divided by the
        // total; a draw of 4 with the weights above picks index 2.
        val index = rangeMap.get((0 until keyEnd).random())
        // Falls back to the first supplier when the drawn key lies in no range.
        return if (index != null) {
            adConfig.advertList[index]
        } else {
            adConfig.advertList[0]
        }
    }

    fun isNoAdWelfare(chapter: ChapterInfo, adConfig: AdConfig): Boolean {
        KLog.info("AdUnionConfigRepository", "noAdWelfare nNewBookFree:${adConfig.nNewBookFree}")
        // Checks run in order and the first true one wins: new-book chapters with seq at most
        // nNewBookFree, the daily window, the free-read window, then new-user free time.
        if (chapter.seq <= adConfig.nNewBookFree) {
            return true
        }

        // 检查每日免广告时间
        val nowServerTime = LaunchRecord.getServerTimeMillis()
        val expiredTime = Calendar.getInstance()
        expiredTime.timeInMillis = LaunchRecord.getDayStartMillis()
        // The daily free window ends nBeforeTimeFree minutes after LaunchRecord's day start; with
        // 0 it has already ended at that start.
        expiredTime.add(Calendar.MINUTE, adConfig.nBeforeTimeFree)
        KLog.info(
            "AdUnionConfigRepository", "noAdWelfare nowServerTime:${
                SimpleDateFormat(
                    " yyyy-MM-dd HH:mm:ss"
                ).format(Date(nowServerTime))
            }"
        )
        KLog.info(
            "AdUnionConfigRepository", "noAdWelfare today no ad expiredTime:${
                SimpleDateFormat(
                    " yyyy-MM-dd HH:mm:ss"
                ).format(Date(expiredTime.timeInMillis))
            }"
        )

        if (nowServerTime < expiredTime.timeInMillis) {
            return true
        }

        // 免广告时长以内的时段
        if (isWithinFreeReadTime()) {
            return true
        }

        // 新人免广告时间
        if (isNewUserFreeActive(adConfig)) {
            return true
        }

        return false
    }

    /**
     * 检查用户是否处于免广告时段（自 watchTime 起 freeAdDuration 分钟以内免广告，后端可配置）
     */
    fun isWithinFreeReadTime(): Boolean {
        val nowMillis = LaunchRecord.getServerTimeMillis()
        val expiredTime = Calendar.getInstance()
        val readTimeManager = ReadTimeManager.getInstance()
        expiredTime.timeInMillis = readTimeManager.watchTime
        // Example: watchTime 10:00 and freeAdDuration 15 keep this true until 10:15 by server
        // time.
        expiredTime.add(Calendar.MINUTE, freeAdDuration)
        val expiredMillis = expiredTime.timeInMillis
        return nowMillis < expiredMillis
    }

    /**
     * 检查新人免广告是否处于激活状态
     */
    fun isNewUserFreeActive(adConfig: AdConfig): Boolean {
        KLog.info(
            "AdUnionConfigRepository",
            "noAdWelfare nBeforeTimeFree:${adConfig.nBeforeTimeFree}, nNewUserFree:${adConfig.nNewUserFree}"
        )
        // Logging aside, true exactly when the remaining new-user time is positive.
        return getNewUserFreeRemainingMillis(adConfig) > 0
    }

    private fun getNewUserFreeRemainingMillis(config: AdConfig): Long {
        val api = CommonConfigApi.CommonConfigProvider.getInstance()
        // Non-new users get 0, which turns off new-user free time and stops
        // getAdConfigWithExpiredNotify from scheduling a timer.
        if (!api.isNewUser()) {
            return 0L
        }

        val expiredTime = Calendar.getInstance()
        val nowMillis = LaunchRecord.getServerTimeMillis()
        expiredTime.timeInMillis = LaunchRecord.getFirstLaunchTime()

        // nNewUserFree counts hours: 2 becomes 120 minutes added to the first launch time.
        val totalFreeMinutes = config.nNewUserFree * 60
        expiredTime.add(Calendar.MINUTE, totalFreeMinutes.toInt())

        KLog.info(
            "AdUnionConfigRepository", "noAdWelfare new user expiredTime:${
                SimpleDateFormat(
                    " yyyy-MM-dd HH:mm:ss"
                ).format(Date(expiredTime.timeInMillis))
            }"
        )

        // Milliseconds left until that expiry, or 0 once it has passed.
        return if (nowMillis < expiredTime.timeInMillis) expiredTime.timeInMillis - nowMillis else 0L
    }

    /**
     * 根据用户身份（新/老）校验广告配置是否适用
     */
    fun isDeviceTypeEligible(adConfig: AdConfig): Boolean {
        // nDeviceType 0 applies to everyone, 1 only to new users, 2 only to existing users, and
        // any other value to no one.
        val isNewUser = if (adConfig.nDeviceType == 1) {
            CommonConfigApi.CommonConfigProvider.getInstance().isNewUser()
        } else if (adConfig.nDeviceType == 2) {
            !CommonConfigApi.CommonConfigProvider.getInstance().isNewUser()
        } else {
            false
        }
        return adConfig.nDeviceType == 0 || isNewUser
    }
}
