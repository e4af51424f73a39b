/*
 * Shows one section header: a single row inflated from item_setting_title, whose text is the title
 * of the item from getData(). It reports that item's viewType and lays out with a plain
 * LinearLayoutHelper without padding.
 */
package com.duowan.kindsActivity.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.duowan.kindsActivity.R
import com.duowan.kindsActivity.model.TitleItem
import com.yy.mobile.multivlayout.MultiAdapter

class TitleAdapter : MultiAdapter<TitleItem, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.setting_title_name).text = getData().title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_title, null)
        return TitleViewHolder(view)
    }

    /**
     * The view type comes from the data item, not the position, since there is only one row.
     */
    override fun getViewType(position: Int): Int {
        return getData().viewType
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = LinearLayoutHelper()
        return layoutHelper
    }

    /**
     * Exactly one header row per adapter.
     */
    override fun getItemCount(): Int {
        return 1
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
