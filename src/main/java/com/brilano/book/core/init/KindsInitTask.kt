package com.brilano.book.core.init

import com.duowan.kindsActivity.KindsManager
import com.duowan.mobile.main.feature.Features
import com.brilano.book.ModuleNames
import com.brilano.book.R
import com.brilano.book.ReaderApplication
import com.brilano.book.core.kinds.AthenaKlogLogger
import com.brilano.book.features.HttpEnvSetting
import tv.athena.klog.api.KLog
import tv.athena.util.ChannelUtil
import tv.belreria.auth.service.AuthService

class KindsInitTask(private val application: ReaderApplication) {
    fun init() {
        // HttpEnvSetting returning false marks the test environment. PushSdkInitTask uses the same
        // check.
        val isTestEnv = !(Features.of(HttpEnvSetting::class.java).isProduction())

        // The uid is read once here, so it is whichever user is logged in when init runs.
        KindsManager.init(
            application,
            application.resources.getString(R.string.hiidoappey),
            application.resources.getString(R.string.appid) + "-android"
        )
            .a(AthenaKlogLogger())
            .a(AuthService.currentUid())
            .a(ChannelUtil.getChannel(application))
            .a(isTestEnv)
            .d()

        KindsManager.addFeatures(ModuleNames.MODULE_NAMES)

        KLog.i("InitTask", "KindsInitTask init finish")
    }

}
