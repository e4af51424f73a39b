/*
 * Pools inflated ad content views in three concurrent queues, one for each AdLayoutStyle, so that
 * callers reuse views instead of inflating new ones. obtainAdContentView polls the matching queue
 * and inflates through AdViewUtils when that queue is empty. It then empties the view's old
 * parent, removing all of that parent's children, so the view can be attached elsewhere.
 * recycleAdContentView returns a view to its style's queue, and clear empties every queue and
 * resets the count.
 */
package com.brilano.book.ui.ad

import android.view.View
import android.view.ViewGroup
import com.brilano.book.core.adunion.base.AdLayoutStyle
import java.util.concurrent.ConcurrentLinkedQueue
import tv.athena.klog.api.KLog

object AdViewRepository {
    private val groupViews = ConcurrentLinkedQueue<View>()
    private val rightLogoViews = ConcurrentLinkedQueue<View>()
    private val leftLogoViews = ConcurrentLinkedQueue<View>()
    /**
     * Counts views inflated since the last clear; recycled views do not change it.
     */
    private var childViewCount = 0

    fun obtainAdContentView(adLayoutStyle: AdLayoutStyle): View {
        // The when covers every AdLayoutStyle value; for example, LeftPicRightTxt draws from the
        // left-logo queue.
        var view: View? = when (adLayoutStyle) {
            AdLayoutStyle.LeftPicRightTxt -> {
                leftLogoViews.poll()
            }
            AdLayoutStyle.LeftTxtRightPic -> {
                rightLogoViews.poll()
            }
            AdLayoutStyle.TopTxtBottomPic -> {
                groupViews.poll()
            }
        }
        KLog.debug("AdViewRepos", "getAdContentView  peek=$view")
        if (view == null) {
            // Inflates a new view only when that style's pool is empty.
            view = AdViewUtils.createAdView(adLayoutStyle = adLayoutStyle)
            childViewCount++
        }
        KLog.debug("AdViewRepos", "getAdContentView    childViewCount=$childViewCount")

        (view.parent as? ViewGroup)?.removeAllViews()
        return view
    }

    fun recycleAdContentView(style: AdLayoutStyle?, view: View?) {
        // A null style or view is ignored.
        if (style != null && view != null) {
            when (style) {
                AdLayoutStyle.LeftPicRightTxt -> {
                    // The contains check keeps a view from being queued twice, which would hand
                    // the same view to two callers.
                    if (!leftLogoViews.contains(view)) {
                        leftLogoViews.add(view)
                    }
                }
                AdLayoutStyle.LeftTxtRightPic -> {
                    if (!rightLogoViews.contains(view)) {
                        rightLogoViews.add(view)
                    }
                }
                AdLayoutStyle.TopTxtBottomPic -> {
                    if (!groupViews.contains(view)) {
                        groupViews.add(view)
                    }
                }
            }
            KLog.debug("AdViewRepos", "addAdContainerVie childViewCount=$childViewCount")
            KLog.debug("AdViewRepos", "addAdContentView  mAdLeftLogo=${leftLogoViews.size}   mAdRightLogo=${rightLogoViews.size}    mAdGroupView.size= ${groupViews.size}   ")
        }
    }

    /**
     * Drops the pooled views only; views already handed out can still be recycled afterwards.
     */
    fun clear() {
        groupViews.clear()
        leftLogoViews.clear()
        rightLogoViews.clear()
        childViewCount = 0
    }
}
