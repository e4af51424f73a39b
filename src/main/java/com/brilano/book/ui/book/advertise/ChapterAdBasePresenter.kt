/*
 * Hosts one chapter ad inside a reader page. createView inflates the container once and stores the
 * context and layout style. loadAd, or a subclass, fetches ad data and passes it to showAd, which
 * fills the container with a pooled content view from AdViewRepository; onDestroy hands that view
 * back. createView must run first, because showAd and the activity lookup depend on the style and
 * context it stores.
 */
package com.brilano.book.ui.book.advertise

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxFragmentActivity
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.cache.AdUnionDataRepos
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.ui.ad.AdViewRepository
import com.brilano.book.ui.ad.AdViewUtils
import com.brilano.book.utils.ContextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

abstract class ChapterAdBasePresenter : IAdvertisementPresenter {
    abstract val layoutStyle: AdLayoutStyle?
    protected var context: Context? = null
        private set
    abstract val layoutId: Int
    private var adView: View? = null
    private var currentStyle: AdLayoutStyle? = null
    private var container: ViewGroup? = null

    override fun initData() {
    }

    /**
     * Inflates only on the first call. Later calls return the same container and ignore the new
     * context, so the stored context and style stay those of the first call.
     */
    override fun createView(context: Context?): View? {
        KLog.i("ChapterAdBasePresenter", "createView,${this}")
        if (container == null) {
            this.context = context
            currentStyle = layoutStyle
            container = LayoutInflater.from(context).inflate(layoutId, null) as ViewGroup
        }
        return container
    }

    /**
     * Does nothing until createView has set currentStyle. The pooled holder loses its padding and
     * old children before binding, and the container holds only the last ad shown.
     */
    fun showAd(ad: AdCacheData) {
        currentStyle?.let {
            val adViewHolder = AdViewRepository.obtainAdContentView(it)
            adViewHolder.setPadding(0, 0, 0, 0)
            (adViewHolder as? ViewGroup)?.removeAllViews()
            AdViewUtils.bindAdData(adViewHolder, ad)
            container?.removeAllViews()
            container?.addView(adViewHolder)
            adView = adViewHolder
        }
    }

    override fun onDetachFromWindow() {
        KLog.i("ChapterAdBasePresenter", "onDetachFromWindow,${this}")
    }


    override fun onDestroy(viewGroup: ViewGroup?) {
        KLog.i("ChapterAdBasePresenter", "onDestroy,${this}")
        // Returns the last view shown together with its style. Either may still be null if
        // createView or showAd never ran.
        AdViewRepository.recycleAdContentView(currentStyle, adView)
    }

    /**
     * Asks for one ad on the io scheduler and shows the first result on the main thread. An empty
     * list leaves the container unchanged. Nothing is requested when the context has no
     * RxFragmentActivity, whose DESTROY event ends the request.
     */
    fun loadAd(adPos: AppAdPosition) {
        activity?.apply {
            AdUnionDataRepos.requestAds(adPos, 1)
                    .compose(bindUntilEvent<List<AdCacheData>>(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.isNotEmpty()) {
                            showAd(it[0])
                        }
                    }, ErrorLogConsumer)
        }
    }

    /**
     * Resolves the stored context to an activity and yields null unless it is an
     * RxFragmentActivity.
     */
    val activity: RxFragmentActivity?
        get() {
            val activity = ContextUtils.getActivity(context)
            return if (activity is RxFragmentActivity) {
                return activity
            } else {
                null
            }
        }

    companion object {
        /**
         * Error handler for loadAd. Failures are only logged, so any ad already shown stays in
         * place.
         */
        private object ErrorLogConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                logError(t)
            }

            private fun logError(throwable: Throwable) {
                KLog.e("ChapterAdBasePresenter", "showRecommendBook error=" + throwable.message, throwable)
            }
        }
    }
}
