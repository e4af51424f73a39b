/*
 * Displays a splash ad as the only child of a given container, with a skip label that counts down.
 * show() attaches the view, registers the splash image for interaction, and loads the first ad
 * image. Exposure and both kinds of click are forwarded to the ReaderSplashAdListener. Attaching
 * to a window starts a five-second countdown. Its completion, an error, or a tap on the skip label
 * each end in onAdSkip. Detaching drops the ad and stops the countdown.
 */
package com.brilano.book.core.adunion.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brilano.book.R
import com.brilano.book.core.adunion.sdk.ReaderSplashAdListener
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

class ReaderNativeAdSplashView : FrameLayout {
    private var listener: ReaderSplashAdListener? = null
    private var nativeAd: ReaderNativeAd? = null

    private var countdownDisposable: Disposable? = null


    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_reader_native_ad_splash_view, this, true)
        findViewById<TextView>(R.id.tv_skip_ad_view)?.setOnClickListener {
            skipAd()
        }
    }


    // 倒计时结束或出错时跳过广告
    private fun startCountdown() {
        // Emits 0 to 4 once per second, starting immediately, so the label reads 5, 4, 3, 2, 1.
        // Completion follows the last value and skips the ad, as does an error.
        countdownDisposable = Flowable.intervalRange(
            0, MAX_TIME, 0, 1, TimeUnit.SECONDS
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
            override fun accept(t: Long?) {
                val s = "${(MAX_TIME - t!!)}"
                val spannableString: SpannableString = SpannableString(s)
                spannableString.setSpan(
                    ForegroundColorSpan(Color.RED),
                    0,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                findViewById<TextView>(R.id.tv_skip_ad_view)?.text = spannableString

            }

        }, Consumer<Throwable> {
            skipAd()
        }, Action {
            skipAd()
        })
    }

    fun show(adContainer: ViewGroup, ad: ReaderNativeAd, splashListener: ReaderSplashAdListener) {
        // Clearing the container first leaves this view as its only child; adding it to an
        // attached container triggers onAttachedToWindow and so starts the countdown.
        adContainer.removeAllViews()
        adContainer.addView(this)

        this.listener = splashListener
        this.nativeAd = ad
        // Maps ad exposure to onADExposure, and both plain and creative clicks to onADClicked,
        // with the splash image as the click view.
        ad.registerViewForInteraction(
            adContainer,
            findViewById<ImageView>(R.id.iv_splash),
            object : AdInteractionListener {
                override fun onAdShow(view: View, ad: ReaderNativeAd?) {
                    listener?.onADExposure(ad)
                }

                override fun onAdClicked(view: View, ad: ReaderNativeAd?) {
                    listener?.onADClicked(ad)
                }

                override fun onAdCreativeClick(view: View, ad: ReaderNativeAd?) {
                    listener?.onADClicked(ad)
                }
            })
        // Shows the image only when the list has at least one entry and loads the first one;
        // otherwise the image view is hidden.
        if (ad.imageList?.size!! > 0) {
            findViewById<ImageView>(R.id.iv_splash).visibility = View.VISIBLE
            Axis.getService(IImageloaderService::class.java)!!
                .with(this)
                .asDrawable()
                .load(ad.imageList?.get(0))
                .into(findViewById<ImageView>(R.id.iv_splash))

        } else {
            findViewById<ImageView>(R.id.iv_splash).visibility = View.GONE
        }
    }

    private fun skipAd() {
        // Stopping the countdown first prevents a later tick or completion from rendering again or
        // skipping a second time through that timer.
        cancelCountdown()
        listener?.onAdSkip(nativeAd)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startCountdown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detach the ad reference is null, so any later skip reports a null ad.
        nativeAd = null
        cancelCountdown()
    }

    private fun cancelCountdown() {
        if (countdownDisposable?.isDisposed == false) {
            countdownDisposable?.dispose()
        }
    }

    companion object {
        private const val MAX_TIME = 5L
    }
}
