/*
 * Shows one ad as a row using the layout list_item_ad_left_icon_right_text. setAdInfo puts the
 * ad's description and title into text views, loads its logo and first image through the image
 * loader service from Axis, sets the ad label's visibility by union type, and finally binds the
 * ad's action to this view. Every child lookup goes through findCachedView, which stores
 * findViewById results by id.
 */
package com.brilano.book.ui.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilano.book.R
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.ui.ad.IAdListener
import com.brilano.book.ui.widget.RoundAngleImageView
import java.util.HashMap
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

/**
 * 广告素材的 item 的子 View
 */
open class AdLeftLogoView : LinearLayout, IAdListener {

    /**
     * Both shorter constructors chain to the three-argument one with a default style of -1, so
     * initView runs only once per instance.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView(context)
    }

    /**
     * Map from view id to the view found for it, created on the first findCachedView call.
     */
    private var viewCache: HashMap<Int, View>? = null

    fun initView(context: Context) {

        // Attaches the inflated children directly to this LinearLayout, so the ids used in
        // setAdInfo are found under this view.
        LayoutInflater.from(context).inflate(R.layout.list_item_ad_left_icon_right_text, this, true)

    }

    override fun setAdInfo(data: AdCacheData?) {
        data?.adInfo?.apply {

            findCachedView(R.id.tv_listitem_ad_content)?.let {
                ((it) as TextView).text = desc
            }

            findCachedView(R.id.tv_listitem_ad_title)?.let {
                ((it) as TextView).text = title
            }

            // A null logo URL or a missing icon view skips loading and leaves whatever image the
            // view already had.
            loadPicture(logo, (findCachedView(R.id.iv_listitem_icon) as ImageView?))

            images?.apply {
                if (this.isNotEmpty()) {
                    loadPicture(this[0], (findCachedView(R.id.iv_listitem_image) as RoundAngleImageView?))
                }
            }

            // A null union type leaves the label's visibility unchanged. GDT_UNION hides the label
            // with INVISIBLE, which still keeps its space in the layout, and any other type shows
            // it.
            adUnionType?.run {
                when (adUnionType) {
                    AdUnionType.GDT_UNION -> (findCachedView(R.id.tv_ad_text) as TextView).visibility = INVISIBLE
                    else -> (findCachedView(R.id.tv_ad_text) as TextView).visibility = VISIBLE
                }
            }
        }

        data?.adInfo?.apply {
            // Runs after all content is set. Nothing is bound when adInfo or action is null.
            action?.bindView(this@AdLeftLogoView)
        }

    }


    private fun loadPicture(s: String?, view: ImageView?) {
        if (s == null) return
        view?.apply {
            Axis.getService(IImageloaderService::class.java)!!.with(context).asDrawable().load(s).into(this)
        }
    }

    /**
     * Returns the view for id i from the cache and calls findViewById only on a miss. A null
     * result is stored too, so an id absent from the layout is searched again on every call.
     * Because the method is open, a subclass can change how every lookup in setAdInfo resolves.
     */
    open fun findCachedView(i: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        viewCache?.let {
            var cachedView = it[i]
            if (cachedView == null) {
                cachedView = findViewById(i)
                it[i] = cachedView
            }
            return cachedView
        }

        return findViewById(i)
    }
}
