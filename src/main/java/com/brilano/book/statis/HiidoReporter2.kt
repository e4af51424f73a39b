/*
 * Forwards event counts to the IHiidoService, which is looked up once through Axis, and tags each
 * report with the app id stored by setAppId. Call setAppId first, otherwise id 0 is sent. Each
 * report method throws a NullPointerException if Axis returned no service.
 */
package com.brilano.book.statis

import com.yy.hiidostatis.defs.obj.Property
import tv.athena.core.axis.Axis
import tv.athena.hiido.api.IHiidoService

object HiidoReporter2 {
    private var appId: Long = 0
    private val hiidoService: IHiidoService? = Axis.getService(IHiidoService::class.java)

    fun setAppId(appId: Long) {
        this.appId = appId
    }

    fun reportEvent(eventId: String, label: String) {
        hiidoService!!.reportTimesEvent(appId, eventId, label)
    }

    fun reportEventWithProperties(eventId: String, label: String, properties: Map<String, *>) {
        hiidoService!!.reportTimesEvent(appId, eventId, label, properties)
    }

    fun reportEventWithProperty(eventId: String, label: String, properties: Property) {
        hiidoService!!.reportTimesEvent(appId, eventId, label, properties)
    }

}
