/*
 * Renders one feature as a single row: its alias plus a spinner. The spinner's first entry is a
 * fixed server-config option, and its later entries are the names of the feature's instances in
 * iteration order. The spinner starts at the index saved in SettingCache under the feature's
 * storage key. The adapter itself is the selection listener and saves each new index there. Index
 * 0 therefore stands for the server option and index n for the nth instance.
 */
package com.duowan.kindsActivity.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.duowan.kindsActivity.R
import com.duowan.kindsActivity.model.SettingItem
import com.duowan.kindsActivity.util.SettingCache
import com.yy.mobile.multivlayout.MultiAdapter
import org.angmarch.views.NiceSpinner

class SettingSpinnerAdapter : MultiAdapter<SettingItem, RecyclerView.ViewHolder>(), AdapterView.OnItemSelectedListener {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SpinnerViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.setting_select_nick).text = getData().wrapper.alias()

            val content = mutableListOf<String>()
            content.add("获取服务器配置项")
            for (kind in getData().wrapper.allFeaturesInstance) {
                content.add(kind.name)
            }

            val spinner = holder.itemView.findViewById<NiceSpinner>(R.id.setting_select_spinner)
            spinner.attachDataSource(content)
            spinner.setSelectedIndex(SettingCache.getInt(getData().wrapper.storageKey()))
            spinner.setOnItemSelectedListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_select, null)
        return SpinnerViewHolder(view)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHeler = LinearLayoutHelper()
        // Two units of padding above and below, none at the sides.
        layoutHeler.setPadding(0, 2, 0, 2)
        return layoutHeler
    }

    override fun getViewType(position: Int): Int {
        return getData().viewType
    }

    /**
     * One row per adapter; getData() supplies that row's single item.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Saves the raw spinner position; for example, picking the third entry stores 2, which is
        // the second feature instance.
        SettingCache.putInt(getData().wrapper.storageKey(), position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    class SpinnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
