/* Stand-in for the Athena crash-reporting service, which can't be had here (see CrashService). */
package tv.athena.crash.api

interface ICrashService {

    fun config(): ICrashConfig

    fun start(appId: String, extra: String)
}

interface ICrashConfig {
    fun setVersion(version: String): ICrashConfig
    fun setMainTheadCheckInterval(interval: Long): ICrashConfig
    fun addExtInfo(info: Map<String, String>): ICrashConfig
    fun setDynamicExtInfo(info: Map<String, String>): ICrashConfig
    fun setCrashCallback(callback: ICrashCallback): ICrashConfig
    fun setGUid(guid: String): ICrashConfig
}

interface ICrashCallback {
    fun preCrashCallback(isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?)
    fun crashCallback(crashId: String?, isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?)
    fun afterCrashCallback(crashId: String?, isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?)
}
