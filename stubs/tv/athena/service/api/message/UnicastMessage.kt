/* Stand-in for the Athena long-connection service's messages (package absent): a message to one user. */
package tv.athena.service.api.message

class UnicastMessage(val uid: Long, val serviceName: String, val funcName: String, val data: ByteArray)
