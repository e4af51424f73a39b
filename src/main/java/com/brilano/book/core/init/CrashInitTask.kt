/*
 * Configures and starts the crash service found through Axis. It attaches fixed build info and the
 * install channel, starts the service with an app id, and installs a callback that adds the
 * current login uid before each report. Every step uses a null-safe Axis lookup, so with no
 * ICrashService registered the task only logs. HiidoSdkInitTask later writes a GUID into the same
 * service config.
 */
package com.brilano.book.core.init

import com.brilano.book.R
import com.brilano.book.ReaderApplication
import com.brilano.book.config.BasicConfig
import tv.athena.core.axis.Axis
import tv.athena.crash.api.ICrashCallback
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.athena.util.ChannelUtil
import tv.belreria.auth.service.AuthService

class CrashInitTask(private val application: ReaderApplication) {
    fun init() {
        // The block runs only when both the service and its config are non-null. Otherwise no
        // extra info, version or debug interval is set.
        with(Axis.getService(ICrashService::class.java)) {
            this?.config()?.let {
                val buildMap = HashMap<String, String>()
                buildMap.apply {
                    put("build", "20201016-1997-r278ae935a45765a20cc118c32f212d93d3fc7a09")
                    put("branch", "3.7.1")
                    put("version", "3.7.1")
                    // The market entry is the install channel, read through the BasicConfig
                    // context.
                    put("market", ChannelUtil.getChannel(BasicConfig.getInstance().context))
                }
                it.setVersion("3.7.1")
                if (AppContext.isDebuggable) {
                    it.setMainTheadCheckInterval(100)
                }
                it.addExtInfo(buildMap)
            }
        }

        Axis.getService(ICrashService::class.java)?.start(buildAppId(), "")
        // This runs after start. The interval set here replaces the debug-only value set above, in
        // every build.
        Axis.getService(ICrashService::class.java)?.config()?.setMainTheadCheckInterval(Integer.MAX_VALUE.toLong())?.setCrashCallback(CrashCallbackImpl())

        KLog.i("InitTask", "CrashSdkInitTask init finish")
    }

    /**
     * Returns the appid string resource with "-android" appended. KindsInitTask builds the same
     * string inline.
     */
    private fun buildAppId(): String {
        return application.resources.getString(R.string.appid) + "-android"
    }

    private class CrashCallbackImpl : ICrashCallback {
        override fun crashCallback(crashId: String?, isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?) {

        }

        override fun afterCrashCallback(crashId: String?, isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?) {

        }

        /**
         * Reads AuthService.loginUid each time it is called. The uid attached as dynamic ext info
         * is therefore the one logged in when the callback fires, not the one at init.
         */
        override fun preCrashCallback(isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?) {
            val ext = HashMap<String, String>()
            ext["uid"] = AuthService.loginUid.toString()
            Axis.getService(ICrashService::class.java)?.config()?.setDynamicExtInfo(ext)
        }
    }
}
