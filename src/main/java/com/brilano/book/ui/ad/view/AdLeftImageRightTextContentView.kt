/*
 * Binds one ad into a layout with an image on the left and text on the right. It fills the title,
 * description, logo, only the first ad image, and the ad label. Every constructor ends in the
 * primary one, whose init block inflates the layout, so the views exist before setAdInfo runs.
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

class AdLeftImageRightTextContentView(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attributeSet, defStyleAttr), IAdListener {

    /**
     * The shorter constructors delegate down to the three-argument one, passing -1 as
     * defStyleAttr.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)

    /**
     * Runs for every constructor, because all of them delegate to the primary one.
     */
    init {
        initView(context)
    }

    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_left_image_right_text_content_view, this, true)
    }

    override fun setAdInfo(adCacheData: AdCacheData?) {
        if (adCacheData == null) {
            return
        }

        val adInfo = adCacheData.adInfo
        this.findViewById<TextView>(R.id.tv_listitem_ad_title)?.text = adInfo?.title
        this.findViewById<TextView>(R.id.tv_listitem_ad_content)?.text = adInfo?.desc
        loadImage(adInfo?.logo, this.findViewById<RoundAngleImageView>(R.id.iv_listitem_icon))

        val images = adInfo.images
        // Only images[0] is used; a null or empty list leaves the image view unchanged.
        if (!images.isNullOrEmpty()) {
            loadImage(images[0], this.findViewById<RoundAngleImageView>(R.id.iv_listitem_image))
        }

        // Falls back to a fixed default label when adLabel is null.
        findViewById<TextView>(R.id.tv_ad_text)?.setText(adCacheData.adInfo.adLabel ?: "广告".toString())

        // For GDT_UNION the label is INVISIBLE, so it keeps its space; any other type shows it.
        when (adInfo.adUnionType) {
            AdUnionType.GDT_UNION -> {
                // The !! throws if the inflated layout has no tv_ad_text.
                findViewById<TextView>(R.id.tv_ad_text)!!.visibility = View.INVISIBLE

            }
            else -> {
                findViewById<TextView>(R.id.tv_ad_text)!!.visibility = View.VISIBLE
            }
        }
    }

    private fun loadImage(url: String?, view: ImageView?) {
        // Skips loading when the view or the URL is null; the !! below throws if Axis has no image
        // loader service.
        if (view == null || url == null) {
            return
        }

        Axis.getService(IImageloaderService::class.java)!!.with(view).asDrawable().load(url).into(view)
    }
}
