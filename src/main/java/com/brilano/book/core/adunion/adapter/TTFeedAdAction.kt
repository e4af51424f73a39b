/*
 * Wraps a Pangle feed ad so it can be bound to a host view, and forwards its interaction callbacks
 * as AdInfoCallBack events on the AdInfo subject. bindView registers the view and its direct
 * children as click areas, then handles the download case for interaction type 4. unBindView only
 * emits AD_DESTROY and does not release the SDK ad.
 */
package com.brilano.book.core.adunion.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.command.IAdAction
import com.brilano.book.core.adunion.model.AdInfo
import com.brilano.book.core.adunion.model.AdInfoCallBack
import com.brilano.book.core.adunion.model.AdInfoCallBackEvent
import com.brilano.book.core.adunion.model.AdSupplierInfo
import tv.athena.klog.api.KLog

/**
 * 穿山甲 图文广告
 * 回调： [onAdShow]-> 广告展示
 *       [onAdClicked]-> 广告被点击
 */
class TTFeedAdAction(
    private val adInfo: AdInfo,
    private val ad: TTFeedAd,
    val adSupplierInfo: AdSupplierInfo
) : IAdAction {
    /**
     * Built lazily on the first event. "tag" carries the raw TTFeedAd.
     */
    private val actionMap by lazy {
        mapOf(
            "adUnionType" to AdUnionType.TTNET_UNION,
            "adType" to adSupplierInfo.nType,
            "adResType" to adSupplierInfo.nContentType,
            "tag" to ad
        )
    }

    companion object {
        private const val TAG = "PicAdAction"
    }

    /**
     * 收集view及其直接子view，作为广告的可点击区域
     * @param view 广告view
     */
    private fun collectViews(view: View): List<View> {
        // Only direct children are added, not grandchildren. The view itself always comes first.
        val clickList: MutableList<View> = mutableListOf<View>(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val childAt = view.getChildAt(i)
                clickList.add(childAt)
            }
        }
        return clickList
    }

    /**
     * Each call registers a new listener. Because the show flag lives in that listener, binding
     * again allows one more AD_SHOW.
     */
    override fun bindView(view: View): View {
        val clickableViews = collectViews(view)
        view.let {
            // Throws ClassCastException if the view is not a ViewGroup. The same list is passed as
            // both the clickable views and the creative views.
            ad.registerViewForInteraction(
                it as ViewGroup,
                clickableViews,
                clickableViews,
                object : TTNativeAd.AdInteractionListener {
                    private var isAdShown = false
                    // A null ad emits nothing. Plain clicks and creative clicks both map to
                    // AD_CLICK, so a subscriber cannot tell them apart.
                    override fun onAdClicked(view: View, ad: TTNativeAd?) {
                        ad?.let {
                            KLog.i(TAG, "广告{" + it.title + "}被点击")
                            adInfo.callBackSubject.onNext(
                                AdInfoCallBack(
                                    AdInfoCallBackEvent.AD_CLICK,
                                    actionMap
                                )
                            )
                        }
                    }

                    override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                        ad?.let {
                            KLog.i(TAG, "广告{" + it.title + "}被创意按钮被点击")
                            adInfo.callBackSubject.onNext(
                                AdInfoCallBack(
                                    AdInfoCallBackEvent.AD_CLICK,
                                    actionMap
                                )
                            )
                        }
                    }

                    override fun onAdShow(ad: TTNativeAd?) {
                        if (ad == null) {
                            KLog.i(TAG, "广告展示, ad==null")
                            return
                        }
                        if (!isAdShown) {
                            isAdShown = true
                            KLog.i(TAG, "广告{" + ad.title + "}首次展示")
                            adInfo.callBackSubject.onNext(
                                AdInfoCallBack(
                                    AdInfoCallBackEvent.AD_SHOW,
                                    actionMap
                                )
                            )
                        } else {
                            KLog.i(TAG, "广告{" + ad.title + "}重复展示")
                        }
                    }

                })
        };
        // Only type 4 needs extra setup here. Types 2, 3 and 5 are accepted silently, and any
        // other value is only logged.
        when (ad.interactionType) {
            4 -> {
                // 下载提示对话框
                val context = view.context
                // If the view's context is not an Activity, no download activity is set, and
                // nothing is logged.
                if (context is Activity) {
                    ad.setActivityForDownloadApp(context)
                }
            }

            2, 3, 5 -> {}
            else -> {
                KLog.d(TAG, "交互类型异常")
            }
        }
        return view
    }

    /**
     * Unlike the GDT action, this does not destroy the SDK ad; it only notifies subscribers.
     */
    override fun unBindView() {
        KLog.v(TAG, "unBindView{" + adInfo.title + "}")
        adInfo.callBackSubject?.onNext(AdInfoCallBack(AdInfoCallBackEvent.AD_DESTROY, actionMap))
    }

}
