/*
 * Acts as a zero-size placeholder inside an ad container whose attach and detach lifecycle drives
 * exposure reporting. Attaching schedules onShow after 800 milliseconds, and detaching cancels any
 * pending show and reports onDismiss. It also keeps the list of clickable ad views, so their
 * listeners can be cleared before a rebind.
 */
package com.brilano.book.core.adunion.sdk.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.KLog

/**
 * description : 用以监听view 生命周期塞入ViewGroup里，空占位，用来监听广告是否曝光用.
 */
class ReaderNativeAdEmptyView : View {

    var viewGroup: ViewGroup

    interface ShowListener {
        fun onShow()

        fun onDismiss()
    }

    var showListener: ShowListener? = null

    /**
     * Holds the views last passed to setRefClickViews; resetClickListeners clears listeners on
     * exactly these.
     */
    var views: MutableList<View> = ArrayList()
    private var disposable: Disposable? = null
    fun setRefClickViews(viewList: List<View>) {
        views.clear()
        views.addAll(viewList)
    }

    fun resetClickListeners() {
        setClickListeners(views, null)
    }

    /**
     * A null listener removes both the click and the touch listener; a null or empty list does
     * nothing.
     */
    fun setClickListeners(viewList: List<View>?, listener: TouchClickListener?) {
        if (!viewList.isNullOrEmpty()) {
            for (view in viewList) {
                view.setOnClickListener(listener)
                view.setOnTouchListener(listener)
            }
        }
    }

    constructor(context: Context, viewGroup: ViewGroup) : super(context) {
        this.viewGroup = viewGroup
        // Zero width and height keep the placeholder from taking space in the container's layout.
        layoutParams = ViewGroup.LayoutParams(0, 0)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        KLog.info(TAG, "onWindowFocusChanged=$hasWindowFocus")
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        KLog.info(TAG, "onStartTemporaryDetach")
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        KLog.info(TAG, "onFinishTemporaryDetach")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        KLog.info(TAG, "onAttachedToWindow")
        scheduleShow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KLog.info(TAG, "onDetachedFromWindow")
        cancelShow()
        showListener?.onDismiss()
    }

    private fun scheduleShow() {
        // Cancelling first leaves at most one pending show, so a reattach restarts the 800 ms
        // wait. For example, a view detached after 500 ms never reports onShow, but does report
        // onDismiss.
        cancelShow()
        disposable = Observable.just(true)
            .delay(800, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                KLog.info(TAG, "onShow")
                showListener?.onShow()
            })
    }

    private fun cancelShow() {
        // Disposes only a live subscription; a null or finished one is left alone.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    companion object {
        private const val TAG = ""
    }
}
