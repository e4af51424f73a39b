/*
 * Builds the kinds settings list when the screen is created: each experiment class the factory
 * knows is wrapped against the shared kind storage, grouped by its wrapper's module, and shown as
 * a title row per module followed by a spinner row per experiment.
 */
package com.duowan.kindsActivity

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brilano.book.R
import com.duowan.kindsActivity.adapter.SettingSpinnerAdapter
import com.duowan.kindsActivity.adapter.TitleAdapter
import com.duowan.kindsActivity.model.SettingItem
import com.duowan.kindsActivity.model.TitleItem
import com.duowan.kindsActivity.util.SettingCache
import com.duowan.mobile.main.kinds.Kinds
import com.duowan.mobile.main.kinds.KindsFactory

/**
 * The kinds settings screen: a title row per module, then a row per experiment whose spinner picks
 * the group used from the next start ("获取服务器配置项" = the A/B server's answer).
 */
class SettingFeatureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kinds_setting)
        SettingCache.init(this)
        val list = findViewById<RecyclerView>(R.id.kinds_setting_list)
        val layoutManager = VirtualLayoutManager(this)
        val adapter = DelegateAdapter(layoutManager)
        val factory = KindsFactory()
        val storage = Kinds.storage()
        // groupBy keeps modules in the order their first class appears; a class the factory cannot
        // wrap makes !! throw here.
        factory.featureClasses().groupBy { factory.create(it, storage)!!.module() }.forEach { (module, kinds) ->
            adapter.addAdapter(TitleAdapter().bind(this, TitleItem(module, TITLE)))
            // Each row gets its own wrapper from a second create call, not the one used for
            // grouping.
            kinds.forEach { adapter.addAdapter(SettingSpinnerAdapter().bind(this, SettingItem(factory.create(it, storage), SETTING))) }
        }
        list.layoutManager = layoutManager
        list.adapter = adapter
    }

    companion object {
        /**
         * View-type tags carried in each row's item model.
         */
        private const val TITLE = 1
        private const val SETTING = 2
    }
}
