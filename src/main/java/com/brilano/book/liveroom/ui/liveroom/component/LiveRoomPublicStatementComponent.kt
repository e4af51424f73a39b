/*
 * Shows the room's statement in a popup. The presenter comes from newPresenter and the layout is
 * inflated in onCreateView; setStatement, called from outside, writes the text into the cached
 * content view.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomPublicStatementPresenter
import com.brilano.book.mvp.presenter.MvpPresenter

import tv.athena.klog.api.KLog

/**
 * 直播间公告弹窗
 */
class LiveRoomPublicStatementComponent : LiveRoomBasePopupComponent() {
    companion object {}

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    protected open fun newPresenter(): LiveRoomPublicStatementPresenter {
        return LiveRoomPublicStatementPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.info("LiveRoomPublicStatementComponent", "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_public_statement_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    // 设置公告内容信息
    fun setStatement(statement: String?) {
        (findCachedView(R.id.tv_content) as TextView?)?.let {
            // A null or empty statement shows the no-statement placeholder instead; a call before
            // the view exists finds no TextView and does nothing.
            it.text = if(TextUtils.isEmpty(statement)) "暂无公告" else statement
        }
    }

    // 初始化视图
    private fun initViews() {

    }
    //region 直播间默认自带的视图缓存框和控制
    private var viewCache16: HashMap<Int, View?>? = null
    /**
     * Null counts as a cache miss, so an id missing from the layout is searched again on every
     * call; without a root view nothing is cached.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache16 == null)
            viewCache16 = hashMapOf()
        val cache = viewCache16!!
        var view = cache[id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            cache[id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache16?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps a recreated view from receiving views of the old hierarchy.
        clearViewCache()
    }
    //endregion 直播间默认自带的视图缓存框和控制
}
