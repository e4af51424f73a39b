package com.brilano.book.ui.personal

import android.view.View
import android.widget.ImageView
import com.brilano.book.R
import com.brilano.book.liveroom.core.usercenter.PhotoItemInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

/**
 * The album grid: the "add photo" cell first, then the photos; in edit mode each photo shows
 * whether it is selected.
 */
class PhotoAdapter2 : BaseQuickAdapter<PhotoBiz, BaseViewHolder>(R.layout.item_album_photo) {

    var isEditMode = false
        set(value) {
            field = value
            if (!value) {
                data.forEach { it.isSelected = false }
            }
            refreshPhotos()
        }

    init {
        clearPhotos()
    }

    /** Leaves only the "add photo" cell. */
    fun clearPhotos() {
        data.clear()
        data.add(PhotoBiz(PhotoItemInfo("", 0, 0, ""), TYPE_ADD, false))
    }

    fun refreshPhotos() {
        notifyDataSetChanged()
    }

    /** The "add photo" cell is no page's end: bound alone (an empty album), it asks for no more. */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (data[position].type == TYPE_ADD) convert(holder, data[position]) else super.onBindViewHolder(holder, position)
    }

    override fun convert(helper: BaseViewHolder, item: PhotoBiz) {
        val photo = helper.getView<ImageView>(R.id.img_photo)
        if (item.type == TYPE_ADD) {
            photo.setImageResource(R.drawable.ic_album_add_photo)
        } else {
            (Axis.getService(IImageloaderService::class.java) as IImageloaderService)
                .with(photo.context).asDrawable().load(item.photoInfo.szPhotoURL).into(photo)
        }
        val select = helper.getView<ImageView>(R.id.iv_select_icon)
        select.visibility = if (isEditMode && item.type != TYPE_ADD) View.VISIBLE else View.GONE
        select.setImageResource(if (item.isSelected) R.drawable.book_checkbox_sel else R.drawable.book_checkbox_normal)
    }

    companion object {
        const val TYPE_ADD = 0
    }
}
