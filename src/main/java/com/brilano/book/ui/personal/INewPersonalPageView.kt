/*
 * View callbacks for a personal page. A presenter pushes profile data, counters such as wealth,
 * charm, flowers and received gifts, paged photo lists and VIP state, and it can report an error
 * or ask for a popup to close.
 */
package com.brilano.book.ui.personal

import com.brilano.book.liveroom.core.usercenter.PhotoItemInfo
import com.brilano.book.mvp.view.MvpView
import tv.belreria.auth.service.LoginService

interface INewPersonalPageView : MvpView {

    fun setUserInfo(userInfo: LoginService.AudioUserInfo)

    fun updateWealthAndCharmNum(wealthNum: Long, charmNum: Long)

    fun updateFlowerView(flowerNum: Int?, nextSendFlowerMillis: Long)

    fun appendPhoto(pageNum: Int, photoList: MutableList<PhotoItemInfo>)

    fun updateRecvGiftNum(giftNum: Int)

    fun setTotalSendFlowerTime(total: Long)

    fun setVipFlag(isVip: Boolean)

    fun dismissPop()

    fun showError(errMsg: String?)
}
