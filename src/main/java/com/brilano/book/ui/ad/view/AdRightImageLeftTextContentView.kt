/*
 * Binds one ad into a layout with text on the left and an image on the right. It fills the title,
 * description, logo, the first ad image and the ad label, in the same order as the left-image
 * variant. Each of the three constructors calls super and then initView, so the views are inflated
 * before setAdInfo looks them up.
 */
package com.brilano.book.ui.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brilano.book.R
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.ui.ad.IAdListener
import com.brilano.book.ui.widget.RoundAngleImageView
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

class AdRightImageLeftTextContentView : RelativeLayout, IAdListener {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet?, defstyleInt: Int) : super(context, attr, defstyleInt) {
        initView(context)
    }

    fun initView(context: Context) {
        // Attaching to this makes the inflated views children of this layout, where the
        // findViewById calls in setAdInfo look for them.
        LayoutInflater.from(context).inflate(R.layout.layout_ad_right_image_left_text_content_view, this, true)
    }

    override fun setAdInfo(adCacheData: AdCacheData?) {
        if (adCacheData == null) {
            return
        }

        val adInfo = adCacheData.adInfo
        // A null adInfo or a null field sets null text, and the TextView then shows nothing.
        this.findViewById<TextView>(R.id.tv_listitem_ad_title)?.text = adInfo?.title
        this.findViewById<TextView>(R.id.tv_listitem_ad_content)?.text = adInfo?.desc
        loadImage(adInfo?.logo, this.findViewById<RoundAngleImageView>(R.id.iv_listitem_icon))

        val images = adInfo?.images
        // Only the first image is shown; a null or empty list leaves the image view as it was.
        if (images != null && images.isNotEmpty()) {
            loadImage(images[0], this.findViewById<RoundAngleImageView>(R.id.iv_listitem_image))
        }

        // Falls back to a fixed default label when adLabel is null.
        findViewById<TextView>(R.id.tv_ad_text)?.setText(adCacheData.adInfo.adLabel
                ?: "广告".toString())

        // For GDT_UNION the label is made INVISIBLE, not GONE, so the layout keeps its space.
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
}
