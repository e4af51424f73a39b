/*
 * Binds PersonalMenuData items into settings rows, showing a logo, title, description, entry arrow
 * and red dot. It also offers lookups by menu key and by position, so a single row can be updated
 * and refreshed. BaseQuickAdapter calls convert for each row, which passes the work to
 * bindMenuItem. The logo comes from a drawable resource when its id is positive, and otherwise
 * from imageUrl through the image loader service.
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
class MenuAdapter(layoutResId: Int, dataList: List<PersonalMenuData>): BaseQuickAdapter<PersonalMenuData, BaseViewHolder>(layoutResId, dataList) {

    override fun convert(helper: BaseViewHolder?, item: PersonalMenuData?) {
        bindMenuItem(helper, item!!)
    }

    protected fun bindMenuItem(helper: BaseViewHolder?, item: PersonalMenuData) {
        val logoIv = helper?.getView<ImageView>(R.id.iv_menu_logo)
        val titleTv = helper?.getView<TextView>(R.id.tv_menu_title)
        val redDotIv = helper?.getView<ImageView>(R.id.iv_menu_red_dot)
        val descTv = helper?.getView<TextView>(R.id.tv_menu_desc)
        val moreIv = helper?.getView<ImageView>(R.id.iv_menu_more)

        // A positive drawable id wins over the URL. When neither is present, the logo view is not
        // assigned anything.
        if (item.imageDrawable > 0) {
            logoIv?.setImageResource(item.imageDrawable)
        } else if (!TextUtils.isEmpty(item.imageUrl)) {
            loadLogo(logoIv, item.imageUrl)
        }

        titleTv?.text = if (!TextUtils.isEmpty(item.title)) item.title else ""
        descTv?.text = if (!TextUtils.isEmpty(item.desc)) item.desc else ""

        // Both the arrow and the red dot are hidden with GONE, so a hidden arrow takes no space in
        // the row.
        moreIv?.visibility = if (item.hasEntry) View.VISIBLE else View.GONE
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
     * Returns the first item whose menuKey equals key, or null when none matches. Duplicate keys
     * after the first are never found.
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
     * -1 for a null menu or an empty list. Otherwise it returns the equals-based indexOf, which is
     * also -1 when the menu is not in the list.
     */
    fun indexOfMenu(menu: PersonalMenuData?): Int {
        return if (menu == null || data.isNullOrEmpty()) -1 else data.indexOf(menu)
    }
}
