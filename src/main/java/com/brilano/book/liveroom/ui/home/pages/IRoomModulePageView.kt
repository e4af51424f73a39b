/*
 * Contract a category page's presenter uses to update that page: full or appended module lists,
 * in-place auto-refresh splices from a start index, empty or failed loads, and the current item
 * count.
 */
package com.brilano.book.liveroom.ui.home.pages

import com.brilano.book.liveroom.core.module.model.Module
import com.brilano.book.mvp.view.MvpView

/**
 * @class : IRoomModulePageView
 * @desc : 语音房间分类Page加载回调接口
 */
interface IRoomModulePageView : MvpView {

    fun setPageDataList(dataList: List<Module>)

    fun appendPageDataList(dataList: List<Module>)
    /**
     * 替换自刷新数据
     * @param dataList  数据列表
     */
    fun replaceAutoRefreshData(refreshStartIdx: Int, dataList: List<Module>)

    fun onNoData(isFirstPage: Boolean)

    fun onGetError(isFirstPage: Boolean)

    /**
     * 获取当前 分类 子模块总数
     */
    fun getCurrentSubModuleCount(): Int
}
