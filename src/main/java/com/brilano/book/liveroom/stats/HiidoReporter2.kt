/*
 * Sends counted statistics events, tagged with the logged-in uid, through the Hiido service, which
 * is looked up once when the object initialises. Every call throws if that service was not
 * registered.
 */
package com.brilano.book.liveroom.stats

import com.yy.hiidostatis.defs.obj.Property
import tv.athena.core.axis.Axis
import tv.athena.hiido.api.IHiidoService
import tv.belreria.auth.service.AuthService

object HiidoReporter2 {

    private val hiidoService: IHiidoService? = Axis.getService(IHiidoService::class.java)

    fun reportEvent(eventId: String, label: String) {
        hiidoService!!.reportTimesEvent(AuthService.loginUid, eventId, label)
    }

    fun reportEventWithProperties(eventId: String, label: String, properties: Property) {
        hiidoService!!.reportTimesEvent(AuthService.loginUid, eventId, label, properties)
    }

    /**
     * Copies each map entry into a Property, then delegates to the Property overload.
     */
    fun reportEventWithProperties(eventId: String, label: String, properties: Map<String, String?>) {
        val property = Property()
        properties.forEach { (key, value) -> property.putString(key, value) }
        reportEventWithProperties(eventId, label, property)
    }
}
