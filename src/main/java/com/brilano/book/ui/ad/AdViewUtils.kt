/*
 * Inflates ad container layouts by AdLayoutStyle, hands ad data to a container that implements
 * IAdListener, and returns a fixed list of activity names.
 */
package com.brilano.book.ui.ad

import android.view.LayoutInflater
import android.view.View
import com.brilano.book.R
import com.brilano.book.config.BasicConfig
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.model.AdCacheData

object AdViewUtils {
    @JvmStatic
    fun createAdView(adLayoutStyle: AdLayoutStyle): View {
        val basicConfig = BasicConfig.getInstance()
        val inflater = LayoutInflater.from(basicConfig.context)

        val inflaterView = when (adLayoutStyle) {
            AdLayoutStyle.LeftTxtRightPic -> {
                inflater.inflate(R.layout.layout_ad_union_plus_left_text_right_pic_container, null)
            }
            AdLayoutStyle.TopTxtBottomPic -> {
                inflater.inflate(R.layout.layout_ad_union_plus_group_view_container, null)
            }
            else -> {
                inflater.inflate(R.layout.layout_ad_union_plus_left_text_right_pic_container, null)
            }
        }
        return inflaterView
    }

    @JvmStatic
    fun bindAdData(view: View?, data: AdCacheData?) {
        view?.findViewById<View?>(R.id.fl_ad_container)?.let {
            if (it is IAdListener) {
                it.setAdInfo(data)
            }
        }
    }

    @JvmStatic
    fun getExcludedActivities(): List<String> {
        val myList: MutableList<String> = ArrayList()
        myList.add("LiveRoomActivity")
        return myList
    }
}
