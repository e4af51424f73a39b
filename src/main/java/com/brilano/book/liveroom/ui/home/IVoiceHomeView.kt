/*
 * Callbacks from the voice home presenter to its screen: tab and top-module data, empty or failed
 * loads, a room pager data request, and navigation to verification or phone binding.
 */
package com.brilano.book.liveroom.ui.home

import com.brilano.book.liveroom.core.common.TabInfo
import com.brilano.book.liveroom.core.module.model.Module
import com.brilano.book.mvp.view.MvpView

/**
 * @class : IVoiceHomeView
 * @desc : 语音房主界面: 展示分类
 */
interface IVoiceHomeView : MvpView {

    fun setTabData(tabList: List<TabInfo>)

    fun onNoData(isFirstPage: Boolean)

    fun onGetError(isFirstPage: Boolean)

    fun setTopModuleData(moduleList: MutableList<Module>)

    fun reqRoomPagerData()

    fun navToVerify()

    fun navToBindPhone()
}
