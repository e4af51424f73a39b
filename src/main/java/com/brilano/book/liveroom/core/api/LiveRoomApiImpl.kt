/*
 * Serves the voice rooms' requests with app routes. Phone binding and web pages open through
 * ARouter, and face certification opens through the login service. navigate turns a route key into
 * an H5 URL and shows it in the web page.
 */
package com.brilano.book.liveroom.core.api

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.config.H5Urls
import com.brilano.book.router.RouteKeys
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis
import tv.belreria.auth.api.ILoginService

@ServiceRegister(serviceInterface = LiveRoomApi::class)
class LiveRoomApiImpl : LiveRoomApi {

    override fun prepare() {
        ARouter.getInstance().build("/Binder/BinderPhone").navigation()
    }

    override fun openCreateRoom(context: Context) {
        // When Axis finds no ILoginService, the call does nothing.
        Axis.getService(ILoginService::class.java)?.showFaceAuthActivity(context)
    }

    override fun navigate(key: String) = navigate(key, 0)

    override fun navigate(key: String, from: Int) {
        // Any key other than RECHARGE or PROFIT_DETAIL returns without opening a page.
        val url = when (key) {
            RouteKeys.RECHARGE -> H5Urls.rechargeUrl
            RouteKeys.PROFIT_DETAIL -> H5Urls.incomeExchangeUrl
            else -> return
        }
        ARouter.getInstance().build("/Web/WebActPage").withString("extra_web_url", url).navigation()
    }
}
