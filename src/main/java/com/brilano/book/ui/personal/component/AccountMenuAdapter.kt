/*
 * Turns each PersonalMenuData item into a settings row: a logo, title and description text, an
 * entry arrow and a red dot. It also finds a menu by key and by list position, so a caller can
 * change one item and refresh only that row. BaseQuickAdapter calls convert for every row shown,
 * and convert passes the work to bindMenuItem. loadLogo runs only when the item has no positive
 * drawable id but does have an image URL.
 */
package com.brilano.book.ui.personal.component

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilano.book.R
import com.brilano.book.ui.model.PersonalMenuData
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

/**
 * description: 菜单适配器
 */
class AccountMenuAdapter(layoutResId: Int, dataList: List<PersonalMenuData>): BaseQuickAdapter<PersonalMenuData, BaseViewHolder>(layoutResId, dataList) {

    override fun convert(helper: BaseViewHolder?, item: PersonalMenuData?) {
        bindMenuItem(helper, item!!)
    }

    protected fun bindMenuItem(helper: BaseViewHolder?, item: PersonalMenuData) {
        val logoIv = helper?.getView<ImageView>(R.id.iv_menu_logo)
        val titleTv = helper?.getView<TextView>(R.id.tv_menu_title)
        val redDotIv = helper?.getView<ImageView>(R.id.iv_menu_red_dot)
        val descTv = helper?.getView<TextView>(R.id.tv_menu_desc)
        val moreIv = helper?.getView<ImageView>(R.id.iv_menu_more)

        // A positive drawable id takes priority over imageUrl. If neither is set, nothing is
        // assigned to the logo view.
        if (item.imageDrawable > 0) {
            logoIv?.setImageResource(item.imageDrawable)
        } else if (!TextUtils.isEmpty(item.imageUrl)) {
            loadLogo(logoIv, item.imageUrl)
        }

        titleTv?.text = if (!TextUtils.isEmpty(item.title)) item.title else ""
        descTv?.text = if (!TextUtils.isEmpty(item.desc)) item.desc else ""

        // The arrow is hidden with INVISIBLE, so the row keeps its space. The red dot is hidden
        // with GONE, which frees its space.
        moreIv?.visibility = if (item.hasEntry) View.VISIBLE else View.INVISIBLE
        redDotIv?.visibility = if (item.hasRedDot) View.VISIBLE else View.GONE
    }

    private fun loadLogo(logoIv: ImageView?, imageUrl: String) {
        logoIv?.let {
            Axis.getService(IImageloaderService::class.java)!!
                    .with(it.context)
                    .asDrawable()
                    .load(imageUrl)
                    .into(it)
        }
    }

    /**
     * Scans the list in order and returns the first item whose menuKey matches. Later items with
     * the same key are never returned, and null means no match.
     */
    fun findMenuByKey(key: String): PersonalMenuData? {
        data.forEach {
            if (it.menuKey == key) {
                return it
            }
        }

        return null
    }

    /**
     * Returns -1 for a null menu or an empty list. Otherwise it returns indexOf, which compares
     * with equals and also gives -1 when the menu is absent.
     */
    fun indexOfMenu(menu: PersonalMenuData?): Int {
        return if (menu == null || data.isNullOrEmpty()) -1 else data.indexOf(menu)
    }
}
