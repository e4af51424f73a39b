package com.brilano.book.ui.adunion

import android.app.Activity
import android.widget.ImageView
import com.brilano.book.R

/**
 * The image an ad slot shows when its ad fails to load or render.
 */
object AdFallbackImage {

    /** An image view with the default ad picture (the one there is, whatever the seed). */
    @Suppress("UNUSED_PARAMETER")
    fun createImageView(activity: Activity, seed: Int): ImageView {
        val image = ImageView(activity)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.adjustViewBounds = true
        image.setImageResource(R.drawable.reader_ad_popup_def_pic)
        return image
    }
}
