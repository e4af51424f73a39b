/*
 * Fetches common pop configs, caches them per popup type and decides whether to show one in a
 * given activity. queryFirstOpenPopConfig runs CommonPopConfigUseCase, whose CommonPopSubscriber
 * appends each result to the in-memory cache under its nPopUpType and then fires the callback. The
 * show methods read that cache, so they find nothing until a query has delivered. Eligibility
 * combines a frequency rule with channel and version filters from objExtendInfo; the frequency
 * rule reads a last-shown timestamp that markPopShown writes to MMKV under the pop id. A pop that
 * passes is shown by adding a CommonComponent fragment.
 */
package com.brilano.book.liveroom.commonpop

import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.duowan.mobile.main.feature.LruCache
import com.tencent.mmkv.MMKV
import com.brilano.book.config.BasicConfig
import com.brilano.book.liveroom.commonpop.entity.FrequencyType
import com.brilano.book.liveroom.commonpop.entity.PopShow
import com.brilano.book.liveroom.commonpop.entity.PopUpInfo
import com.brilano.book.liveroom.commonpop.entity.PopupType
import com.brilano.book.liveroom.commonpop.entity.VersionType
import com.brilano.book.liveroom.commonpop.inter.ICommonCallback
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.yy.hiidostatis.defs.obj.Property
import io.reactivex.observers.DisposableObserver
import tv.athena.klog.api.KLog
import tv.athena.util.AppVersionUtil
import tv.athena.util.ChannelUtil
import java.util.concurrent.TimeUnit

object CommonPopManager {
    /**
     * Maps popup type to its list of configs, and the stored lists are the MutableList instances
     * that handlePopUpInfos mutates in place.
     */
    private var popCache = LruCache<Int, List<PopUpInfo>>(30)

    fun getPopCache(): LruCache<Int, List<PopUpInfo>> {
        return popCache
    }

    /**
     *  首窗拉取配置公共弹窗接口
     * */
    fun queryFirstOpenPopConfig(nPopUpType: PopupType, callback: ICommonCallback?) {
        KLog.i("CommonPopManager", "queryCommonPopConfigFirstOpen nPopUpType = $nPopUpType")
        val queryCommonPopConfig = CommonPopConfigUseCase()
        val queryParams = CommonPopConfigUseCase.Companion.QueryParams(nPopUpType.type)
        // The subscriber only fills the cache, so the callback is the caller's signal that the
        // show methods can now find pops of this type.
        queryCommonPopConfig.execute(CommonPopSubscriber(callback), queryParams)
    }

    fun getPopsByType(type: Int): MutableList<PopUpInfo> {
        // Returns the cached list itself when present, so callers that add to it change the cache.
        // On a miss it returns a new empty list that is not stored until someone puts it back.
        return getPopCache().get(type) as? MutableList<PopUpInfo> ?: mutableListOf()
    }

    private fun getFirstPopToShow(popupType: PopupType): PopUpInfo? {
        val list = getPopsByType(popupType.type)
        KLog.i("CommonPopManager", "list= $list")
        if (list.isEmpty()) {
            return null
        }
        // Picks the first pop, in response order, whose frequency rule passes. If none passes it
        // still returns list[0], which needShowPop then rejects through the same frequency check.
        list.forEach { popUpInfo ->
            if (isFrequencyAllowed(popUpInfo)) {
                return popUpInfo
            }
        }
        return list[0]
    }

    private fun needShowPop(info: PopUpInfo?): Boolean {
        KLog.i("CommonPopManager", "needShowPop popUpInfo=$info")
        // Null, as from an empty cache, means no pop is shown.
        info ?: return false
        val nChannelShow = info.objExtendInfo.nChannelShow
        val szChannelValue = info.objExtendInfo.szChannelValue
        val nVersionShow = info.objExtendInfo.nVersionShow
        val szVersionValue = info.objExtendInfo.szVersionValue

        val nVersionType = info.objExtendInfo.nVersionType
        val szVersionStart = info.objExtendInfo.szVersionStart
        val szVersionEnd = info.objExtendInfo.szVersionEnd

        val currentChannel = ChannelUtil.getChannel(BasicConfig.getInstance().context)
        val versionName = AppVersionUtil.getAppVersion(BasicConfig.getInstance().context).versionName
        KLog.i("CommonPopManager", "needShowPop versionName=$versionName")
        // Frequency is checked first, so a pop that fails it is hidden whatever its channel and
        // version settings.
        if (isFrequencyAllowed(info)) {
            // With TYPE_SHOW the channel must appear in szChannelValue, so an empty value hides
            // the pop; with TYPE_UNSHOW a listed channel hides it; any other mode passes. Example:
            // szChannelValue "a,b" with channel "b" gives true for TYPE_SHOW and false for
            // TYPE_UNSHOW.
            val channelState = when {
                nChannelShow == PopShow.TYPE_SHOW.showType -> {
                    !(TextUtils.isEmpty(szChannelValue) || !containsValue(szChannelValue, currentChannel))
                }
                nChannelShow == PopShow.TYPE_UNSHOW.showType -> {
                    !(!TextUtils.isEmpty(szChannelValue) && containsValue(szChannelValue, currentChannel))
                }
                else -> {
                    true
                }
            }
            val versionState = when {
                // A fixed version list works like the channel list, matched against the exact
                // versionName string.
                nVersionType == VersionType.FIXED_VERSION.nVersionType -> {
                    when (nVersionShow) {
                        PopShow.TYPE_SHOW.showType -> !TextUtils.isEmpty(szVersionValue) && containsValue(szVersionValue, versionName)
                        PopShow.TYPE_UNSHOW.showType -> {
                            if (!TextUtils.isEmpty(szVersionValue) && containsValue(szVersionValue, versionName)) {
                                false
                            } else {
                                true
                            }
                        }
                        else -> true
                    }
                }
                nVersionType == VersionType.INTERVAL_VERSION.nVersionType -> {
                    when {
                        // A missing start or end bound turns the interval filter off.
                        szVersionStart.isNullOrEmpty() -> {
                            true
                        }
                        szVersionEnd.isNullOrEmpty() -> {
                            true
                        }
                        else -> {
                            val currentVer = AppVersionUtil.getAppVersion(BasicConfig.getInstance().context)
                            val verFromStr = AppVersionUtil.parseVersion(szVersionStart)
                            val verFromSEnd = AppVersionUtil.parseVersion(szVersionEnd)
                            KLog.i("CommonPopManager", "currentVer=${currentVer}  verFromStr=$verFromStr   verFromSEnd=$verFromSEnd")
                            // Bounds that fail to parse also turn the filter off.
                            if (verFromStr == null || verFromSEnd == null) {
                                true
                            } else if ((currentVer.isNewerThan(verFromStr) && currentVer.isOlderThan(verFromSEnd)) || versionName == szVersionStart || versionName == szVersionEnd) {
                                KLog.d("CommonPopManager", "区域内")
                                nVersionShow == PopShow.TYPE_SHOW.showType
                            } else {
                                KLog.d("CommonPopManager", "区域外")
                                nVersionShow != PopShow.TYPE_SHOW.showType
                            }

                        }
                    }
                }
                else -> {
                    true
                }
            }
            KLog.d("CommonPopManager", "channelState =$channelState versionState=$versionState")
            return channelState && versionState
        }
        return false
    }

    private fun isFrequencyAllowed(info: PopUpInfo): Boolean {
        val nFrequencyType = info.nFrequencyType
        val lastShowTime = getLastShowTime(info)
        val now = System.currentTimeMillis()
        when {
            // ONE_TIME passes only while no timestamp has been stored, since the default is 0.
            nFrequencyType == FrequencyType.ONE_TIME.nFrequencyType -> {
                return lastShowTime == 0L
            }
            nFrequencyType == FrequencyType.EVERY_DAY.nFrequencyType -> {
                // A missing timestamp of 0 makes the gap far above one day, so a never-shown pop
                // passes; otherwise at least 86,400,000 ms must have passed.
                return now - lastShowTime >= TimeUnit.DAYS.toMillis(1)
            }
            nFrequencyType == FrequencyType.EVERY_WEEK.nFrequencyType -> {
                return now - lastShowTime >= TimeUnit.DAYS.toMillis(7)
            }
            else -> {
                // Unknown frequency types never pass.
                return false
            }
        }
    }

    /**
     * Requires strictly more than one day since the stored time, and is used by showVipSportDialog
     * instead of the frequency rule.
     */
    private fun isOverOneDay(info: PopUpInfo): Boolean {
        val lastShowTime = getLastShowTime(info)
        val now = System.currentTimeMillis()
        return now - lastShowTime > TimeUnit.DAYS.toMillis(1)
    }

    /**
     * 标记公共弹窗展示
     *
     * @param popUpInfo 公共弹窗信息
     *
     * @return 是否标记成功
     * */
    fun markPopShown(popUpInfo: PopUpInfo): Boolean {
        // The show methods here do not call this, so the stored time, and with it every frequency
        // check, changes only when a caller records the show.
        return MMKV.defaultMMKV().putLong(buildPopKey(popUpInfo), System.currentTimeMillis()).commit()
    }

    /**
     * 查询公共弹窗上次展示时间
     *
     * @param info 公共弹窗信息
     *
     * @return 公共弹窗上次展示时间
     * */
    private fun getLastShowTime(info: PopUpInfo): Long {
        return MMKV.defaultMMKV().getLong(buildPopKey(info), 0)
    }

    private fun buildPopKey(info: PopUpInfo): String {
        // The key uses the id alone, so pops of different types that share nPopUpId share one
        // timestamp; id 12 gives "popupId_12".
        return "popupId_${info.nPopUpId}"
    }

    private fun containsValue(value: String, target: String): Boolean {
        // Matches entries exactly after splitting on commas, spaces included: "a,b" contains "b"
        // but "a, b" does not.
        return value.split(",").contains(target)
    }

    /**
     *  展示公共弹窗
     * */
    fun showCommonDialog(activity: FragmentActivity?, popupType: PopupType) {
        // The pop is chosen and checked even when activity is null; only the fragment step is
        // skipped.
        val popUpInfo = getFirstPopToShow(popupType)
        val needShowPop = needShowPop(popUpInfo)
        KLog.d("CommonPopManager", "showCommonDialog PopupType=$popupType needShowPop= $needShowPop ")
        activity?.apply {
            if (needShowPop) {
                val component = CommonComponent.newInstance(popUpInfo)
                val beginTransaction = supportFragmentManager.beginTransaction()
                beginTransaction.add(component, "CommonComponent")
                // commitAllowingStateLoss lets the transaction run after the activity has saved
                // its state instead of throwing.
                beginTransaction.commitAllowingStateLoss()
                // The show is reported only when the fragment was added.
                reportPopShow(popUpInfo)
            }
        }
    }

    /**
     *  展示vip运动弹窗
     * */
    fun showVipSportDialog(activity: FragmentActivity?, popupType: PopupType) {
        val sportPop = getFirstPopToShow(popupType)
        KLog.i("CommonPopManager", "showVipSportDialog needShowPop popUpInfo=$sportPop")
        // Unlike showCommonDialog, only the one-day gap decides here. Channel and version filters
        // are not applied, and no show event is reported.
        if (sportPop == null || activity == null) return
        val vipTimeNeedShow = isOverOneDay(sportPop)
        KLog.d("CommonPopManager", "showVipSportDialog vipTimeNeedShow=$vipTimeNeedShow")
        activity.apply {
            if (vipTimeNeedShow) {
                // Looks the pop up again, which returns the same entry as sportPop as long as the
                // cache and stored times have not changed in between.
                val component = CommonComponent.newInstance(getFirstPopToShow(popupType))
                val beginTransaction = supportFragmentManager.beginTransaction()
                beginTransaction.add(component, "CommonComponent")
                beginTransaction.commitAllowingStateLoss()
            }
        }
    }

    private fun reportPopShow(info: PopUpInfo?) {
        // Returns without reporting when info is null.
        val popupId = info?.nPopUpId?.toLong() ?: return
        val property = Property().apply { putString("key1", popupId.toString()) }
        HiidoReporter2.reportEventWithProperties("11401", "0001", property)
    }

    class CommonPopSubscriber(private val callback: ICommonCallback?) : DisposableObserver<List<PopUpInfo>>() {
        override fun onComplete() {
        }

        /**
         * Each emitted list is merged into the cache.
         */
        override fun onNext(o: List<PopUpInfo>) {
            handlePopUpInfos(o)
        }

        fun handlePopUpInfos(popUpInfos: List<PopUpInfo>) {
            // An empty response leaves the cache as it is and does not invoke the callback.
            if (popUpInfos.isEmpty()) {
                KLog.d("CommonPopManager", "popUpInfos.isEmpty()")
                return
            }
            KLog.d("CommonPopManager", "queryCommonPopConfig $popUpInfos")
            popUpInfos.forEach {
                // Each entry is appended to any list already cached for its type, and the list is
                // put back so that a list created on a cache miss becomes the cached one.
                getPopsByType(it.nPopUpType).also { list ->
                    list.add(it)
                    getPopCache().put(it.nPopUpType, list)
                }
            }
            // Called once per non-empty response, after every entry has been cached.
            callback?.onCommonCallBack()
        }

        override fun onError(e: Throwable) {
            // Errors are only logged, and the callback is not invoked on failure.
            KLog.e("CommonPopManager", "queryCommonPopConfig", e)
        }
    }
}
