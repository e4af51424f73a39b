/*
 * Binds permission rows for a RecyclerView. The constructor maps item type 0 to one row layout.
 * Each convert call passes the row to bindItem, which fills the title, the description and an
 * on/off status label whose text colour follows isOpen.
 */
package com.brilano.book.ui.personal.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilano.book.R
import com.brilano.book.ui.model.PermissionSetData

class PermissionSetAdapter(dataList: List<PermissionSetData>?) : BaseMultiItemQuickAdapter<PermissionSetData, BaseViewHolder>(dataList) {

    init {
        addItemType(0, R.layout.layout_item_permission_set)
    }

    override fun convert(helper: BaseViewHolder?, item: PermissionSetData?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: PermissionSetData?) {
        // A null item leaves the holder's views untouched, so a recycled row keeps the text it
        // showed before.
        item?.let {
            val tvTitle = helper?.getView<TextView>(tv.belreria.auth.R.id.tv_title)
            val tvDesc = helper?.getView<TextView>(R.id.tv_desc)
            val tvStatus = helper?.getView<TextView>(R.id.tv_status)
            // Null or empty text becomes an empty string, so a reused row never keeps a previous
            // item's title or description.
            tvTitle?.text = if (!TextUtils.isEmpty(item.title)) item.title else ""
            tvDesc?.text = if (!TextUtils.isEmpty(item.desc)) item.desc else ""
            tvStatus?.text = if (item.isOpen) "已开启" else "未开启"
            val statusColorRes = if (item.isOpen) Color.parseColor("#FFFF6B2D") else Color.parseColor("#FFACADB7")
            tvStatus?.setTextColor(statusColorRes)
        }
    }

    companion object
}
