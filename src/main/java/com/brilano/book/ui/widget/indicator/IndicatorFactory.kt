/*
 * Builds preconfigured pager decorations through two static factory calls: a broken-line indicator
 * whose sizes are given in dp and converted to pixels for the current screen, and a
 * scale-transition title view with fixed text size and separate normal and selected colors. Each
 * call returns a new instance, so callers may adjust it further.
 */
package com.brilano.book.ui.widget.indicator

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * Utility class to create indicator objects.
 */
class IndicatorFactory {

    companion object {
        @JvmStatic
        fun getBrokenLineIndicator(context: Context): BrokenLinePagerIndicator {
            val indicator = BrokenLinePagerIndicator(context)
            // Each dimension goes through UIUtil.dip2px and is then widened to Float because the
            // indicator's size properties take pixel floats.
            indicator.yOffset = UIUtil.dip2px(context, 5.0).toFloat()
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
            indicator.setColors(
                    Color.parseColor("#FF8B5C"),
                    Color.parseColor("#FCB632"))
            indicator.lineWidth = UIUtil.dip2px(context, 21.0).toFloat()
            indicator.mode = 2
            return indicator
        }

        @JvmStatic
        fun createTitleView(context: Context): ScaleTransitionPagerTitleView {
            val pagerTitleView = ScaleTransitionPagerTitleView(context)
            pagerTitleView.setTextSize(18f)
            pagerTitleView.normalColor = Color.parseColor("#696573")
            pagerTitleView.setSelectedColor(Color.parseColor("#242425"))
            return pagerTitleView
        }
    }

}
