/*
 * Records where a touch went down and came up and passes those points to onTapped when the click
 * fires. It must be registered as both the click and the touch listener of the same view. Android
 * delivers ACTION_UP before performing the click, so the up point is already stored when onClick
 * runs.
 */
package com.brilano.book.core.adunion.sdk.view

import android.view.MotionEvent
import android.view.View

/**
 *
 * description : touch click 监听，记录点击时按下与抬起的位置
 */
abstract class TouchClickListener : View.OnClickListener, View.OnTouchListener {


    private var downX: Int = 0
    private var downY: Int = 0

    private var upX: Int = 0
    private var upY: Int = 0

    private var downTime: Long = 0L

    private var upTime: Long = 0
    private var toolType: Int = 0

    private var deviceId: Int = 0
    private var source: Int = 0

    /**
     * Passes the coordinates of the latest gesture; a view wired only for clicks gets the stored
     * values, which start at zero.
     */
    override fun onClick(v: View?) {
        onTapped(v!!, downX, downY, upX, upY)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw coordinates are relative to the screen, not the view, and are truncated to
                // Int.
                downX = event.rawX.toInt()
                downY = event.rawY.toInt()
                downTime = System.currentTimeMillis()
                toolType = event.getToolType(0)
                deviceId = event.deviceId
                source = event.source
            }

            MotionEvent.ACTION_UP -> {
                upX = event.rawX.toInt()
                upY = event.rawY.toInt()
                upTime = System.currentTimeMillis()
            }

            else -> {
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles it and fires its
        // click.
        return false
    }

    protected abstract fun onTapped(
        view: View,
        downX: Int,
        downY: Int,
        upX: Int,
        upY: Int
    )
}
