/*
 * Shows one ad as a row using list_item_ad_right_icon_left_text. setAdInfo fills in the
 * description and title, loads the logo and the first image through the image loader from Axis,
 * sets the ad label's visibility by union type, and then binds the ad's action to this view. Child
 * views are looked up through findCachedView, which keeps each found view in a map keyed by id.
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

open class AdRightLogoView : LinearLayout, IAdListener {
    /**
     * Each constructor calls initView itself, so the layout is inflated once whichever constructor
     * is used.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet?, defstyleInt: Int) : super(context, attr, defstyleInt) {
        initView(context)
    }

    /**
     * Map from id to view, built on the first lookup. Its entries stay valid because the children
     * are inflated only in the constructor.
     */
    private var viewCache: HashMap<Int, View>? = null

    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.list_item_ad_right_icon_left_text, this, true)
    }

    override fun setAdInfo(data: AdCacheData?) {
        data?.adInfo?.apply {
            findCachedView(R.id.tv_listitem_ad_content)?.let {
                ((it) as TextView).text = desc
            }
            findCachedView(R.id.tv_listitem_ad_title)?.let {
                ((it) as TextView).text = title
            }
            // Loading is skipped when the logo URL is null or the icon view is absent.
            loadPicture(logo, ((findCachedView(R.id.iv_listitem_icon)) as ImageView?))
            // Only the first image is shown. A null or empty list leaves the image view as it was.
            images?.apply {
                if (this.size > 0) {
                    loadPicture(this[0], ((findCachedView(R.id.iv_listitem_image)) as RoundAngleImageView?))
                }
            }
            // The safe casts mean a layout without tv_ad_text is skipped instead of failing. A
            // null union type leaves visibility as it was, and GDT_UNION hides the label while
            // keeping its space.
            adUnionType?.run {
                when (adUnionType) {
                    AdUnionType.GDT_UNION -> (findCachedView(R.id.tv_ad_text) as TextView?)?.run {
                        visibility = INVISIBLE
                    }
                    else -> (findCachedView(R.id.tv_ad_text) as TextView?)?.run {
                        visibility = VISIBLE
                    }
                }
            }
        }

        data?.adInfo?.apply {
            // Bound last, after the text and images are set. Nothing is bound when adInfo or
            // action is null.
            action?.bindView(this@AdRightLogoView)
        }

    }

    private fun loadPicture(s: String?, view: ImageView?) {
        if (s == null) return
        view?.apply {
            // Throws if no IImageloaderService is registered with Axis.
            Axis.getService(IImageloaderService::class.java)!!.with(context).asDrawable().load(s).into(this)
        }
    }

    /**
     * On a miss it runs findViewById and stores the result, even a null one, so an id missing from
     * the layout is looked up again on every call. A subclass may override this to change every
     * lookup that setAdInfo makes.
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
