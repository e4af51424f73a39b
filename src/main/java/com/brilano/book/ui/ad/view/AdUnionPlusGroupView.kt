/*
 * Shows one ad inside a frame by picking a content layout from the ad's union type and layout
 * style, then handing the ad data on to that layout. setAdInfo is the entry point: it clears the
 * frame, asks the matching get…ContentView helper for a container, forwards the AdCacheData to a
 * known child inside it, attaches the container and finally lets the ad's action bind to this
 * frame. The helpers share fifteen nullable fields, one for each union and style pair, which they
 * fill by inflating on first use and reuse afterwards. The same container instance is therefore
 * detached and re-added across calls, so setAdInfo clears the frame before adding.
 */
package com.brilano.book.ui.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.brilano.book.R
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.ui.ad.IAdListener
import tv.athena.klog.api.KLog

/**
 * Acts both as a holder frame and as an IAdListener, so callers can treat it like any single ad
 * view while it swaps the real content underneath.
 */
class AdUnionPlusGroupView : FrameLayout, IAdListener {

    /**
     * Containers for the GDT_UNION branch, filled lazily by getGdtContentView; each stays null
     * until its style is first requested, then lives as long as this frame.
     */
    private var adContentViewTopTxtBottomPic: View? = null//top text bottom pic
    private var adContentViewLeftTxtRightPic: View? = null//left text right pic
    private var adContentViewLeftPicRightTxt: View? = null//left pic right text

    /**
     * Containers for the TTNET_UNION branch, filled lazily by getTtContentView and reused on later
     * calls.
     */
    private var adContentViewTTTopTxtBottomPic: View? = null//top text bottom pic
    private var adContentViewTTLeftTxtRightPic: View? = null//left text right pic
    private var adContentViewTTLeftPicRightTxt: View? = null//left pic right text

    /**
     * Containers for the READER_UNION branch, filled lazily by getReaderContentView.
     */
    private var adContentViewReaderTopTxtBottomPic: View? = null//top text bottom pic
    private var adContentViewReaderLeftTxtRightPic: View? = null//left text right pic
    private var adContentViewReaderLeftPicRightTxt: View? = null//left pic right text

    /**
     * Containers for the BD_UNION branch, filled lazily by getBdContentView.
     */
    private var adContentViewBDTopTxtBottomPic: View? = null//top text bottom pic
    private var adContentViewBDLeftTxtRightPic: View? = null//left text right pic
    private var adContentViewBDLeftPicRightTxt: View? = null//left pic right text

    /**
     * Containers for the AD_MOBILE branch, filled lazily by getAdMobContentView.
     */
    private var adContentViewAdMobTopTxtBottomPic: View? = null //top text bottom pic
    private var adContentViewAdMobLeftTxtRightPic: View? = null //left text right pic
    private var adContentViewAdMobLeftPicRightTxt: View? = null //left pic right text

    constructor(context: Context) : super(context, null, -1)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Rebuilds the frame's only child for each call: clear, fetch or inflate the container for the
     * type and style, push the data into its inner ad view, attach, then bind the action. Example:
     * GDT_UNION with LeftTxtRightPic yields adContentViewLeftTxtRightPic as the sole child.
     */
    override fun setAdInfo(adCacheData: AdCacheData?) {
        KLog.debug("devlog", "setAdInfo: ${adCacheData?.toString()}")
        // The safe-call chain makes a null adCacheData, a null adInfo or a null type all end in
        // the else branch below, which just empties the frame.
        val adUnionType = adCacheData?.adInfo?.adUnionType
        if (adCacheData != null && adUnionType != null) {
            when (adUnionType) {
                AdUnionType.GDT_UNION -> {
                    // Must come before addView: the cached container may still be the current
                    // child, and a View with a parent cannot be added again, so detaching it first
                    // avoids an IllegalStateException when the same ad type and style repeat.
                    removeAllViews()
                    val gdtContentView = getGdtContentView(adCacheData.adInfo.adLayoutStyle)
                    // findViewById also matches the container root itself; if no view has the id,
                    // or it is not an IAdListener, no data is forwarded, but the container is
                    // still attached. The data reaches the child before the container is attached
                    // to this frame.
                    gdtContentView?.let {
                        (gdtContentView.findViewById<View>(R.id.ad_content_view_gdt) as? IAdListener)?.apply {
                            setAdInfo(adCacheData)
                        }
                        addView(gdtContentView)
                    }
                }

                AdUnionType.TTNET_UNION -> {
                    // Same sequence as the GDT branch, using the TT containers and the
                    // ad_content_view_tt child.
                    removeAllViews()
                    val gdtContentView = getTtContentView(adCacheData.adInfo.adLayoutStyle)
                    gdtContentView?.let {
                        (gdtContentView.findViewById<View>(R.id.ad_content_view_tt) as? IAdListener)?.apply {
                            setAdInfo(adCacheData)
                        }
                        addView(gdtContentView)
                    }
                }

                AdUnionType.READER_UNION -> {
                    // Same sequence, using the reader containers and the ad_content_view_reader
                    // child.
                    removeAllViews()
                    val gdtContentView = getReaderContentView(adCacheData.adInfo.adLayoutStyle)
                    gdtContentView?.let {
                        (gdtContentView.findViewById<View>(R.id.ad_content_view_reader) as? IAdListener)?.apply {
                            setAdInfo(adCacheData)
                        }
                        addView(gdtContentView)
                    }
                }

                AdUnionType.BD_UNION -> {
                    // Same sequence, using the BD containers and the ad_content_view_bd child.
                    removeAllViews()
                    val gdtContentView = getBdContentView(adCacheData.adInfo.adLayoutStyle)
                    gdtContentView?.let {
                        (gdtContentView.findViewById<View>(R.id.ad_content_view_bd) as? IAdListener)?.apply {
                            setAdInfo(adCacheData)
                        }
                        addView(gdtContentView)
                    }
                }

                AdUnionType.AD_MOBILE -> {
                    // Same sequence as the branches above, with containers taken from
                    // getAdMobContentView.
                    removeAllViews()
                    val gdtContentView = getAdMobContentView(adCacheData.adInfo.adLayoutStyle)
                    gdtContentView?.let {
                        (gdtContentView.findViewById<View>(R.id.ad_content_view_bd) as? IAdListener)?.apply {
                            setAdInfo(adCacheData)
                        }
                        addView(gdtContentView)
                    }
                }

                else -> {
                    // Union types without a branch leave the frame empty rather than keeping the
                    // previous ad on screen.
                    removeAllViews()
                }
            }
        } else {
            // Missing data or a missing type also clears the frame, so an old ad never stays
            // visible after a null update.
            removeAllViews()
        }
        KLog.debug("devlog", "bindView{${adCacheData?.shortString()}}")
        // Runs on every path, even when the frame was just emptied, and only after the new
        // container is attached, so the action binds to the final view tree; it is skipped when
        // adCacheData, adInfo or action is null.
        adCacheData?.adInfo?.action?.bindView(this)
    }

    /**
     * Inflates the GDT container for the style on first request, then returns the cached field.
     * Example: two calls with TopTxtBottomPic inflate once and return the same instance both
     * times.
     */
    private fun getGdtContentView(style: AdLayoutStyle): View? {

        when (style) {
            AdLayoutStyle.TopTxtBottomPic -> {
                if (null == adContentViewTopTxtBottomPic) {
                    // Inflating with a null root gives an unattached view whose XML root layout
                    // attributes are not applied; setAdInfo attaches it later with addView.
                    adContentViewTopTxtBottomPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_gdt_top_text_bottom_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftTxtRightPic -> {
                if (null == adContentViewLeftTxtRightPic) {
                    adContentViewLeftTxtRightPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_gdt_left_text_right_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftPicRightTxt -> {
                if (null == adContentViewLeftPicRightTxt) {
                    adContentViewLeftPicRightTxt =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_gdt_left_pic_right_text_content_container,
                            null
                        )
                }
            }

            else -> {

            }
        }

        // This when has no else, so it covers every AdLayoutStyle value and always returns the
        // field the first when just filled.
        return when (style) {
            AdLayoutStyle.TopTxtBottomPic -> adContentViewTopTxtBottomPic

            AdLayoutStyle.LeftTxtRightPic -> adContentViewLeftTxtRightPic

            AdLayoutStyle.LeftPicRightTxt -> adContentViewLeftPicRightTxt
        }
    }

    /**
     * Same inflate-once-then-return pattern as getGdtContentView, backed by the TT fields and the
     * tt layout resources.
     */
    private fun getTtContentView(style: AdLayoutStyle): View? {

        when (style) {
            AdLayoutStyle.TopTxtBottomPic -> {

                if (null == adContentViewTTTopTxtBottomPic) {
                    // Inflated detached; it gains a parent only when setAdInfo adds it to this
                    // frame.
                    adContentViewTTTopTxtBottomPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_tt_top_text_bottom_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftTxtRightPic -> {
                if (null == adContentViewTTLeftTxtRightPic) {
                    adContentViewTTLeftTxtRightPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_tt_left_text_right_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftPicRightTxt -> {

                if (null == adContentViewTTLeftPicRightTxt) {
                    adContentViewTTLeftPicRightTxt =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_tt_left_pic_right_text_content_container,
                            null
                        )
                }
            }

            else -> {

            }
        }

        // Returns the cached TT instance, so bound state from an earlier ad persists until the
        // next setAdInfo overwrites it.
        return when (style) {
            AdLayoutStyle.TopTxtBottomPic -> adContentViewTTTopTxtBottomPic

            AdLayoutStyle.LeftTxtRightPic -> adContentViewTTLeftTxtRightPic

            AdLayoutStyle.LeftPicRightTxt -> adContentViewTTLeftPicRightTxt
        }
    }

    /**
     * Inflate-once-then-return pattern for the reader fields and reader layout resources.
     */
    private fun getReaderContentView(style: AdLayoutStyle): View? {

        when (style) {
            AdLayoutStyle.TopTxtBottomPic -> {

                if (null == adContentViewReaderTopTxtBottomPic) {
                    adContentViewReaderTopTxtBottomPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_reader_top_text_bottom_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftTxtRightPic -> {

                if (null == adContentViewReaderLeftTxtRightPic) {
                    adContentViewReaderLeftTxtRightPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_reader_left_text_right_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftPicRightTxt -> {
                if (null == adContentViewReaderLeftPicRightTxt) {
                    adContentViewReaderLeftPicRightTxt =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_reader_left_pic_right_text_content_container,
                            null
                        )
                }
            }

            else -> {}
        }

        // Covers all AdLayoutStyle values without an else, returning the reader field set above.
        return when (style) {
            AdLayoutStyle.TopTxtBottomPic -> adContentViewReaderTopTxtBottomPic

            AdLayoutStyle.LeftTxtRightPic -> adContentViewReaderLeftTxtRightPic

            AdLayoutStyle.LeftPicRightTxt -> adContentViewReaderLeftPicRightTxt
        }
    }

    /**
     * Inflate-once-then-return pattern for the BD fields and bd layout resources.
     */
    private fun getBdContentView(style: AdLayoutStyle): View? {

        when (style) {
            AdLayoutStyle.TopTxtBottomPic -> {

                if (null == adContentViewBDTopTxtBottomPic) {
                    adContentViewBDTopTxtBottomPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_bd_top_text_bottom_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftTxtRightPic -> {

                if (null == adContentViewBDLeftTxtRightPic) {
                    adContentViewBDLeftTxtRightPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_bd_left_text_right_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftPicRightTxt -> {
                if (null == adContentViewBDLeftPicRightTxt) {
                    adContentViewBDLeftPicRightTxt =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_bd_left_pic_right_text_content_container,
                            null
                        )
                }
            }

            else -> {

            }
        }

        // Returns the cached BD instance for the style; later calls skip inflation.
        return when (style) {
            AdLayoutStyle.TopTxtBottomPic -> adContentViewBDTopTxtBottomPic

            AdLayoutStyle.LeftTxtRightPic -> adContentViewBDLeftTxtRightPic

            AdLayoutStyle.LeftPicRightTxt -> adContentViewBDLeftPicRightTxt
        }
    }

    /**
     * Inflate-once-then-return pattern for the AdMob fields and admob layout resources.
     */
    private fun getAdMobContentView(style: AdLayoutStyle): View? {
        when (style) {
            AdLayoutStyle.TopTxtBottomPic -> {

                if (null == adContentViewAdMobTopTxtBottomPic) {
                    adContentViewAdMobTopTxtBottomPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_admob_top_text_bottom_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftTxtRightPic -> {

                if (null == adContentViewAdMobLeftTxtRightPic) {
                    adContentViewAdMobLeftTxtRightPic =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_admob_left_text_right_pic_content_container,
                            null
                        )
                }
            }

            AdLayoutStyle.LeftPicRightTxt -> {
                if (null == adContentViewAdMobLeftPicRightTxt) {
                    adContentViewAdMobLeftPicRightTxt =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_ad_admob_left_pic_right_text_content_container,
                            null
                        )
                }
            }

            else -> {

            }
        }

        // Exhaustive over AdLayoutStyle, returning the AdMob field filled by the first when.
        return when (style) {
            AdLayoutStyle.TopTxtBottomPic -> adContentViewAdMobTopTxtBottomPic

            AdLayoutStyle.LeftTxtRightPic -> adContentViewAdMobLeftTxtRightPic

            AdLayoutStyle.LeftPicRightTxt -> adContentViewAdMobLeftPicRightTxt
        }
    }
}
