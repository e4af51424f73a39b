/*
 * Stand-in for the Athena crash-reporting service, which can't be had here (a plain stand-in:
 * nothing is caught or sent). It keeps the configuration it is given and logs start.
 */
package tv.athena.crash

import android.util.Log
import tv.athena.crash.api.ICrashCallback
import tv.athena.crash.api.ICrashConfig
import tv.athena.crash.api.ICrashService

class CrashService : ICrashService, ICrashConfig {

    private val extInfo = HashMap<String, String>()
    private var callback: ICrashCallback? = null

    override fun config(): ICrashConfig = this

    override fun start(appId: String, extra: String) {
        Log.i("CrashService", "start $appId $extInfo")
    }

    override fun setVersion(version: String): ICrashConfig = apply { extInfo["version"] = version }

    override fun setMainTheadCheckInterval(interval: Long): ICrashConfig = this

    override fun addExtInfo(info: Map<String, String>): ICrashConfig = apply { extInfo.putAll(info) }

    override fun setDynamicExtInfo(info: Map<String, String>): ICrashConfig = apply { extInfo.putAll(info) }

    override fun setCrashCallback(callback: ICrashCallback): ICrashConfig = apply { this.callback = callback }

    override fun setGUid(guid: String): ICrashConfig = apply { extInfo["guid"] = guid }
}
