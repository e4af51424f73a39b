/*
 * Binds images in the chat input's photo grid and keeps a multi-selection keyed by each image's
 * path, capped at sMaxSelectedCount. Binding loads the image through the image-loader service and
 * shows either the selected or the unselected marker, based on the current map. A row click
 * toggles that path. Only when the toggle succeeds does it report the item and the new count to
 * onItemClickListener. Callers read the selection with getSelectedItems or getSelectedCount and
 * empty it with clearSelection.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.ui.photo.ImageItem
import me.drakeet.multitype.ItemViewBinder
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

class ChatInputImageBinder : ItemViewBinder<ImageItem, ChatInputImageBinder.PhotoViewHolder>() {
    /**
     * Keyed by path, so two items with the same path share one selection slot. mutableMapOf keeps
     * insertion order.
     */
    private val selectedItems: MutableMap<String, ImageItem> = mutableMapOf()
    var onItemClickListener: ChatInputImageBinder.OnItemClickListener<ImageItem>? = null

    interface OnItemClickListener<T> {
        fun onClickPhoto(photo: T, selectCount: Int)
    }

    /**
     * 获得所有选中项
     */
    fun getSelectedItems(): Map<String, ImageItem> {
        // Returns the backing map itself, so later toggles show through it.
        return selectedItems
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PhotoViewHolder {
        return PhotoViewHolder(
            inflater.inflate(
                R.layout.item_rl_chat_input_image,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, item: ImageItem) {
        // The !! throws if no image-loader service is registered. The default drawable covers both
        // loading and failure.
        Axis.getService(IImageloaderService::class.java)!!
            .with(holder.itemView.context)
            .asDrawable()
            .placeholder(R.drawable.img_send_photo_default)
            .error(R.drawable.img_send_photo_default)
            .load(item.path)
            .into(holder.imageView!!)

        holder
            .itemView
            .setOnClickListener {
                if (toggleSelection(item)) {
                    onItemClickListener?.onClickPhoto(item, selectedItems.size)
                }
            }
        // The markers reflect the selection only as of this bind. A click changes the map, but
        // these views change only when the row is bound again.
        if (!selectedItems.containsKey(item.path)) {
            holder.unselectedView?.visibility = View.VISIBLE
            holder.selectedView?.visibility = View.GONE
        } else {
            holder.unselectedView?.visibility = View.GONE
            holder.selectedView?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns whether the selection changed. A removal always succeeds, and an addition succeeds
     * only while fewer than five are held. With five selected, tapping a sixth image returns false
     * and no callback fires. Tapping a selected image drops the count to four and reports 4.
     */
    private fun toggleSelection(item: ImageItem): Boolean {
        return if (selectedItems.containsKey(item.path)) {
            selectedItems.remove(item.path)
            true
        } else {
            if (selectedItems.size < sMaxSelectedCount) {
                selectedItems[item.path] = item
                true
            } else {
                false
            }
        }
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView? = itemView.findViewById(R.id.img_photo)
        val unselectedView: TextView? = itemView.findViewById(R.id.tv_choose_state_unselected)
        val selectedView: TextView? = itemView.findViewById(R.id.tv_choose_state_selected)
    }

    // 获取已选择图片数量
    fun getSelectedCount(): Int = selectedItems.size


    // 清空已选择图片;
    fun clearSelection() {
        // Only empties the map, so visible rows keep their markers until they are rebound.
        selectedItems.clear()
    }

    companion object {
        // 最大可以选择的数量
        const val sMaxSelectedCount = 5
    }

}
