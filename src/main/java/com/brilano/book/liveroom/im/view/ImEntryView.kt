/*
 * Inflates its layout into itself and lets callers set a click listener on its entry image.
 */
package com.brilano.book.liveroom.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import base.union.yy.com.liveroom.R

/** The room bar's private-message entrance. */
class ImEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.layout_im_entry_view, this)
    }

    fun setOnImClickListener(listener: View.OnClickListener) {
        // Only the iv_im_entry child gets the listener, and the layout must contain that id, or
        // this throws.
        findViewById<View>(R.id.iv_im_entry).setOnClickListener(listener)
    }
}
