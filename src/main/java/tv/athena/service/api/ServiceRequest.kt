/*
 * Holds one request's routing, priority, description, headers and protobuf message; every field is
 * private and read-only, and the class has no accessors.
 */
package tv.athena.service.api

import com.google.protobuf.nano.MessageNano

class ServiceRequest<T : MessageNano>(
    private val context: String,
    private val priority: Int,
    private val descption: String,
    private val serverName: String,
    private val funcName: String,
    private val message: T,
    private val serverHeader: Map<String, String>,
)
