/*
 * Starts the Hiido statistics service through Axis. It then copies the device id it reports (hdid)
 * to two places: BasicConfig.extraTag and the crash service GUID. The listener lets the SDK ask
 * for the uid whenever it needs it, rather than receiving a single value.
 */
package com.brilano.book.core.init

import android.util.Log
import com.brilano.book.R
import com.brilano.book.ReaderApplication
import com.brilano.book.config.BasicConfig
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.OnStatisListener
import tv.athena.core.axis.Axis
import tv.athena.crash.api.ICrashService
import tv.athena.hiido.api.HiidoOption
import tv.athena.hiido.api.IHiidoService
import tv.athena.util.ChannelUtil
import tv.belreria.auth.service.AuthService

class HiidoSdkInitTask(private val application: ReaderApplication) {
    companion object {

        private object HiidoStatisListener : OnStatisListener {
            /**
             * Returns AuthService.loginUid on every call, so later logins and logouts are seen
             * without re-initialising.
             */
            override fun getCurrentUid(): Long {
                return AuthService.loginUid
            }
        }

    }

    fun init() {
        Log.i("InitTask", "HiidoSdkInitTask init start")

        val statisBuilder = HiidoSDK.Options().apply {
            b()
            a(true)
        }

        //启动Hiido统计
        Axis.getService(IHiidoService::class.java)?.init(
            application, HiidoOption().apply {
                setAppKey(application.resources.getString(R.string.hiidoappey))
                setAppId(application.resources.getString(R.string.appid))
                setVersion("3.7.1")
                setChannel(ChannelUtil.getChannel(BasicConfig.getInstance().context))
                setStatisListener(HiidoStatisListener)
            }, statisBuilder
        )

        // Read only after init. If IHiidoService is missing, hdid is null, extraTag becomes null
        // and the crash GUID becomes an empty string.
        val hdid = Axis.getService(IHiidoService::class.java)?.hdid
        BasicConfig.getInstance().extraTag = hdid
        Axis.getService(ICrashService::class.java)?.config()?.setGUid(hdid ?: "")

        Log.i("HiidoSdkInitTask", "init hiido hdid= $hdid")

        Log.i("InitTask", "HiidoSdkInitTask init finish")
    }

}
