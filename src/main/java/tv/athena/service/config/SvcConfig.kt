/*
 * Collects connection settings in a singleton through chained setters, then apply hands all of
 * them to ServiceConnector.connect. The setters only store values, so nothing connects until apply
 * runs, and every setting must be set before that call. Values persist in the object, so a later
 * apply reuses any setting not changed since. apply returns false whatever connect does.
 */
package tv.athena.service.config

import tv.athena.service.api.ISvcConfig

object SvcConfig : ISvcConfig {

    private var appId: Long = 0
    private var serverIp: String = ""
    private var serverPort: Int = 80
    private var areaCode: String = ""
    private var sCode: Int = 50230

    private var defaultHeaders: Map<String, String> = mutableMapOf()

    private var defaultRouteArgs: Map<String, String> = mutableMapOf()

    override fun setAppId(appId: Long): ISvcConfig {
        this.appId = appId
        return this
    }

    override fun setAreaCode(areaCode: String): ISvcConfig {
        // Delegates to setArea, which returns SvcConfig, so Kotlin callers of setArea keep the
        // concrete type.
        return setArea(areaCode)
    }

    fun setArea(areaCode: String): SvcConfig {
        this.areaCode = areaCode
        return this
    }

    override fun setServerIp(serverIp: String): ISvcConfig {
        this.serverIp = serverIp
        return this
    }

    override fun setServerPort(serverPort: Int): ISvcConfig {
        this.serverPort = serverPort
        return this
    }

    override fun setDefaultHeaders(headers: Map<String, String>): ISvcConfig {
        // Stores the caller's map reference, so later changes to a mutable map passed here are
        // seen at apply.
        this.defaultHeaders = headers
        return this
    }

    override fun setDefaultRouteArgs(routeArgs: Map<String, String>): ISvcConfig {
        this.defaultRouteArgs = routeArgs
        return this
    }

    override fun setSCode(sCode: Int): ISvcConfig {
        this.sCode = sCode
        return this
    }

    override fun apply(): Boolean {
        ServiceConnector.connect(
            appId,
            areaCode,
            serverIp,
            serverPort,
            defaultHeaders,
            defaultRouteArgs,
            sCode
        )
        return false
    }
}
