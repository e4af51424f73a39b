package com.brilano.book.liveroom.core.api

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis
import tv.belreria.auth.api.ILoginService

@ServiceRegister(serviceInterface = LiveRoomApi::class)
class LiveRoomApiImpl : LiveRoomApi {

    override fun prepare() {
        ARouter.getInstance().build("/Binder/BinderPhone").navigation()
    }

    override fun openCreateRoom(context: Context) {
        Axis.getService(ILoginService::class.java)?.showFaceAuthActivity(context)
    }
}
