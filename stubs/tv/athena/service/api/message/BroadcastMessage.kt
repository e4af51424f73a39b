/* Stand-in for the Athena long-connection service's messages (package absent): a group broadcast. */
package tv.athena.service.api.message

class BroadcastMessage(val uid: Long, val groupType: Long, val groupId: Long, val serviceName: String,
                       val funcName: String, val data: ByteArray)
