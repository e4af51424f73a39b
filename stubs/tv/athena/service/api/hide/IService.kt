/*
 * Stand-in for the Athena long-connection service's hidden interface (its package is absent): what
 * ServiceFacade forwards to. The app sets an implementer with ServiceFacade.setService.
 */
package tv.athena.service.api.hide

import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IByteArrayCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ITokenProvider
import tv.athena.service.api.IUnPack
import tv.athena.service.api.IUnbindCallback
import tv.athena.service.api.SubscribeGroup

interface IService {
    fun getConnectStatus(): ConnectStatus

    fun bind(appId: Long, sCode: Int, tokenProvider: ITokenProvider, callback: IBindCallback)

    fun unbind(callback: IUnbindCallback)

    fun <K : IUnPack> send(context: String, serverName: String, funcName: String, message: ByteArray,
                           clientHeader: Map<String, String>, callback: IByteArrayCallback<K>)

    fun subscribeBroadcast(groupList: ArrayList<SubscribeGroup>, callback: ISubscribeGroupTypeCallback)

    fun unsubscribeBroadcast(groupList: ArrayList<SubscribeGroup>, callback: ISubscribeGroupTypeCallback)
}
