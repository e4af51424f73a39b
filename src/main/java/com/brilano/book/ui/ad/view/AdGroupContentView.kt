/*
 * Binds one ad from an AdCacheData into a layout with three picture slots. Every constructor calls
 * initView, which inflates the layout and caches the picture slots before setAdInfo fills the
 * title, description, logo, pictures, divider lines and ad label. The close icon opens a tip
 * dialog only when the top started activity is a BookReaderActivity. Confirming that dialog runs
 * UnlockChapterByAd with that activity and logs any error. Images load through the image loader
 * service looked up from Axis.
 */
package com.brilano.book.ui.ad.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilano.book.R
import com.brilano.book.core.adunion.AdUnionConfigRepository
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.liveroom.core.config.CommonConfigRepository
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.ui.ad.IAdListener
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.book.BookReaderActivity
import com.brilano.book.ui.book.usecase.UnlockChapterByAd
import com.brilano.book.ui.dialog.OkDialogListener
import com.brilano.book.ui.widget.RoundAngleImageView
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog

class AdGroupContentView : LinearLayout, IAdListener {

    /**
     * Filled once in initView, by index, from the three picture ids; setAdInfo walks these slots
     * to show or hide each picture.
     */
    private val imageViews = arrayOfNulls<ImageView>(3)

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    fun initView(context: Context) {
        // Passing this with attach set to true adds the inflated views as children here, so later
        // findViewById calls on this view can find them.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_ad_group_content, this, true)

        imageViews[0] = view.findViewById(R.id.iv_listitem_image1)
        imageViews[1] = view.findViewById(R.id.iv_listitem_image2)
        imageViews[2] = view.findViewById(R.id.iv_listitem_image3)


        // A listener is attached only if the layout has the close view; a click goes to
        // showAdDialog.
        this.findViewById<ImageView>(R.id.tv_close_ad)?.setOnClickListener { this.showAdDialog() }


    }


    private fun showAdDialog() {
        // Looks at the topmost started activity, not this view's context; for any other activity
        // type, or none, the click does nothing.
        val activity = ActivityStackMonitor.getInstance().getTopStartedActivity()
        if (activity != null && activity is BookReaderActivity) {
            // The configured tip text is used as a format pattern, with freeAdDuration as its only
            // argument.
            val content: String = String.format(CommonConfigRepository.INSTANCE.getAdVideoTip(), AdUnionConfigRepository.freeAdDuration)
            DialogManager(activity).showTitleDialog("小提示", content, "取消", "看看", false, null, ShowAdDialogListener(activity))

        }
    }


    /**
     * Keeps the reader activity so that onOk can start the ad-based chapter unlock with it.
     */
    private class ShowAdDialogListener(private val activity: BookReaderActivity) : OkDialogListener {

        override fun onOk() {

            KLog.info("AdGroupContentView", "showAdDialog 点击加载广告")

            val unlockChapterByAd = UnlockChapterByAd()
            // Only onError is overridden, and it only logs; this class does not read the
            // AdSupplierInfo result.
            unlockChapterByAd.execute(object : DefaultObserver<AdSupplierInfo>() {
                override fun onError(exception: Throwable) {
                    KLog.error("AdGroupContentView", "onError:", exception)
                }
            }, activity)
        }
    }

    /**
     * 更新广告视图数据
     * @param adCacheData 广告数据
     */
    override fun setAdInfo(adCacheData: AdCacheData?) {
        if (adCacheData == null) {
            return
        }

        when (adCacheData.adPosition) {
            AppAdPosition.Chapter_Page,
            AppAdPosition.Chapter_End -> {
                // Chapter_End always shows the close button; Chapter_Page shows it only when config
                // allows it and hides it otherwise.
                val chapterContentShowClose = CommonConfigRepository.INSTANCE.chapterContentShowClose()
                KLog.debug("devtag", "chapterContentShowClose=$chapterContentShowClose")

                if (adCacheData.adPosition == AppAdPosition.Chapter_End || chapterContentShowClose) {
                    this.findViewById<ImageView>(R.id.tv_close_ad)?.visibility = View.VISIBLE
                } else {
                    this.findViewById<ImageView>(R.id.tv_close_ad)?.visibility = View.GONE
                }
            }
            else -> {
                // Every position other than Chapter_Page and Chapter_End hides the close button.
                this.findViewById<ImageView>(R.id.tv_close_ad)?.visibility = View.GONE
            }


        }

        val adInfo = adCacheData.adInfo
        // A null adInfo or a null field sets null text, and the TextView then shows nothing.
        this.findViewById<TextView>(R.id.tv_listitem_ad_title)?.text = adInfo?.title
        this.findViewById<TextView>(R.id.tv_listitem_ad_content)?.text = adInfo?.desc
        loadImage(adInfo?.logo, this.findViewById<RoundAngleImageView>(R.id.iv_listitem_icon))
        val images = adInfo?.images


        // If images is null, the picture slots and dividers keep whatever visibility they had
        // before.
        if (images != null) {
            val imagesNum = images.size
            // For example, with 2 images, slots 0 and 1 are shown and loaded and slot 2 is hidden;
            // any images past the third are never shown.
            for (i in imageViews.indices) {
                if (i < imagesNum) {
                    imageViews[i]?.visibility = View.VISIBLE
                    loadImage(images[i], imageViews[i])
                } else {
                    imageViews[i]?.visibility = View.GONE
                }
            }

            // Dividers follow the image count: 0 or 1 hides both, 2 shows only the first, and 3 or
            // more shows both.
            if (imagesNum < 2) {
                this.findViewById<View>(R.id.line_listitem_view1)?.visibility = View.GONE
                this.findViewById<View>(R.id.line_listitem_view2)?.visibility = View.GONE
            } else if (imagesNum < 3) {
                this.findViewById<View>(R.id.line_listitem_view1)?.visibility = View.VISIBLE
                this.findViewById<View>(R.id.line_listitem_view2)?.visibility = View.GONE
            } else {
                this.findViewById<View>(R.id.line_listitem_view1)?.visibility = View.VISIBLE
                this.findViewById<View>(R.id.line_listitem_view2)?.visibility = View.VISIBLE

            }
        }

        // Falls back to a fixed default label when adLabel is null.
        findViewById<TextView>(R.id.tv_ad_text)?.setText(adCacheData.adInfo.adLabel
                ?: "广告".toString())

        // For GDT_UNION the label is made INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        when (adInfo.adUnionType) {
            AdUnionType.GDT_UNION -> {
                findViewById<TextView>(R.id.tv_ad_text)?.visibility = View.INVISIBLE

            }
            else -> {
                findViewById<TextView>(R.id.tv_ad_text)?.visibility = View.VISIBLE
            }
        }

    }

    private fun loadImage(url: String?, view: ImageView?) {
        // Returns quietly when either argument is null; the !! below throws if Axis has no image
        // loader service registered.
        if (view == null || url == null) {
            return
        }

        Axis.getService(IImageloaderService::class.java)!!.with(view).asDrawable().load(url).into(view)
    }

    companion object
}
