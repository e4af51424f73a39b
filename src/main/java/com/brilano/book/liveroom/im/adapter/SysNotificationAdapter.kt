/*
 * Binds system-notification messages into cards that show a title, content, an optional picture
 * and a time label. convert treats every item as an IChatMessage and hands it to bindMessage,
 * which fills the views and then calls bindTime. bindTime reads the item just before it in data,
 * so a card's time label depends on list order.
 */
package com.brilano.book.liveroom.im.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.brilano.book.env.LaunchRecord
import com.brilano.book.im.api.model.IChatMessage
import com.brilano.book.im.api.time.TimeFormatter
import com.brilano.book.ui.widget.RoundAngleImageView

import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.util.common.ScreenUtils

class SysNotificationAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_sys_pic_item) {


    // 5 minutes, in milliseconds
    private val timeThreshold = 5 * 60 * 1000

    private var screenWidth = ScreenUtils.getScreenWidth()

    private var marginPx = DensityUtil.dp2px(16f)

    private var picHeight = DensityUtil.dp2px(148f)

    /**
     * Every item in data must be an IChatMessage; any other type throws ClassCastException here.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        bindMessage(holder, item as IChatMessage)
    }

    protected fun bindMessage(holder: BaseViewHolder?, message: IChatMessage?) {
        if (holder == null || message == null) return

        val picIv = holder.getView<RoundAngleImageView>(R.id.sys_notification_pic_iv)
        // The stub cover drawable shows while the image loads and if loading fails. The load runs
        // even for an empty picUrl, and visibility is decided below.
        Axis.getService(IImageloaderService::class.java)!!
                .with(mContext)
                .asDrawable()
                .placeholder(com.read.base.R.drawable.drawable_stub_book_cover)
                .error(com.read.base.R.drawable.drawable_stub_book_cover)
                .load(message.picUrl)
                .into(picIv)
        holder.setText(R.id.title_tv, message.title)
        holder.setText(R.id.content_tv, message.content)
        if (message.picUrl.isNotEmpty()) {
            picIv.visibility = View.VISIBLE
        } else {
            picIv.visibility = View.GONE
        }

        // layoutPosition indexes data directly, so bindTime can look up the previous message.
        val position = holder.layoutPosition

        val timeTv = holder.getView<TextView>(R.id.time_tv)
        bindTime(message, timeTv, position)
    }


    /**
     * A label appears only when the gap is strictly greater than timeThreshold. For example, with
     * the previous message at 10:00:00, a message at 10:06:00 (360000 ms later) gets a label,
     * while one at 10:05:00 (exactly 300000 ms) does not.
     */
    private fun bindTime(message: IChatMessage, textView: TextView, position: Int) {
        var text: CharSequence = ""

        if ((position - 1) >= 0) {
            val previousMsg = data[position - 1] as IChatMessage
            val previousTs = previousMsg.timestamp
            if ((message.timestamp - previousTs) > timeThreshold) {
                text = TimeFormatter.formatTimeAgo(message.timestamp)
            }
        } else {
            // The first item has no predecessor, so it is compared with the current time instead.
            // A 3-minute-old message shows no label; a 10-minute-old one does.
            if ((LaunchRecord.getCurrentTimeMillis() - message.timestamp) > timeThreshold) {
                text = TimeFormatter.formatTimeAgo(message.timestamp)
            }
        }

        textView.text = text
        if (!TextUtils.isEmpty(text)) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }

    }
}
