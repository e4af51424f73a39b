/*
 * Shows album photos, one ImageView per row, loading each item's photo URL through the image
 * loader service obtained from Axis.
 */
package com.brilano.book.ui.personal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilano.book.R
import com.brilano.book.liveroom.core.usercenter.PhotoItemInfo
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

class PhotoAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_album_photo) {

    /**
     * Items are held as Any, so each must be a PhotoItemInfo or null; any other type makes this
     * cast throw ClassCastException.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindPhoto(helper, item as PhotoItemInfo?)
    }

    protected fun bindPhoto(helper: BaseViewHolder?, item: PhotoItemInfo?) {
        val imgFlow = helper?.getView<ImageView>(R.id.img_photo) ?: return
        val ctx = imgFlow.context ?: return
        // The same stub cover drawable is shown while loading and when loading fails.
        Axis.getService(IImageloaderService::class.java)!!.with(ctx)
                .asDrawable()
                .placeholder(R.drawable.drawable_stub_book_cover)
                .error(R.drawable.drawable_stub_book_cover)
                .load(item?.szPhotoURL).into(imgFlow)
    }
}
