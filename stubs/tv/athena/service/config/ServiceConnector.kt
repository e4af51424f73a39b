/*
 * Stand-in for the Athena long-connection service's connector (its implementation is absent): connect
 * gives ServiceFacade a service that carries requests, broadcast subscriptions, broadcasts and
 * unicasts over the YY service channel (the com.yy.platform.baseservice stand-in, which reaches the
 * replacement server). Broadcasts and unicasts are posted on Sly as BroadcastMessage / UnicastMessage.
 */
package tv.athena.service.config

import android.os.Handler
import android.os.Looper
import com.yy.platform.baseservice.IChannel
import com.yy.platform.baseservice.IChannelListener
import com.yy.platform.baseservice.IRPCChannel
import com.yy.platform.baseservice.YYServiceCore
import com.yy.platform.baseservice.task.BroadSubOrUnSubTask
import com.yy.platform.baseservice.task.RPCTask
import com.yy.platform.baseservice.utils.UserGroupType
import tv.athena.core.sly.Sly
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IByteArrayCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ITokenProvider
import tv.athena.service.api.IUnPack
import tv.athena.service.api.IUnbindCallback
import tv.athena.service.api.ServiceFacade
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceResponse
import tv.athena.service.api.SubscribeGroup
import tv.athena.service.api.hide.IService
import tv.athena.service.api.message.BroadcastMessage
import tv.athena.service.api.message.UnicastMessage

object ServiceConnector {

    @JvmStatic
    fun connect(appId: Long, areaCode: String, serverIp: String, serverPort: Int,
                headers: Map<String, String>, routeArgs: Map<String, String>, sCode: Int) {
        val channel = YYServiceCore.getInstance()
        channel.setDefaultHeaders(headers)
        channel.setDefaultRouteArgs(routeArgs)
        val main = Handler(Looper.getMainLooper())
        channel.registBroadcastListener(IChannelListener.IServiceBroadcastNotify { uid, groupType, groupId, server, function, _, data ->
            Sly.post(BroadcastMessage(uid, groupType, groupId, server, function, data))
        }, main)
        channel.registUnicastListener(IChannelListener.IServiceUnicastNotify { uid, server, function, _, data ->
            Sly.post(UnicastMessage(uid, server, function, data))
        }, main)
        ServiceFacade.setService(ChannelService(channel, main))
    }

    private class ChannelService(private val channel: IChannel, private val main: Handler) : IService {
        private var status = ConnectStatus.CONNECTED

        override fun getConnectStatus(): ConnectStatus = status

        override fun bind(appId: Long, sCode: Int, tokenProvider: ITokenProvider, callback: IBindCallback) {
            status = ConnectStatus.BINDED
        }

        override fun unbind(callback: IUnbindCallback) {
            status = ConnectStatus.CONNECTED
        }

        override fun <K : IUnPack> send(context: String, serverName: String, funcName: String, message: ByteArray,
                                        clientHeader: Map<String, String>, callback: IByteArrayCallback<K>) {
            val request = RPCTask.RequestParam(context, serverName, funcName, message, null, null, clientHeader, null)
            channel.rpcCall(request, null, main, object : IRPCChannel.RPCCallback<RPCTask.ResponseParam> {
                override fun onSuccess(requestId: Int, response: RPCTask.ResponseParam) {
                    val unpack = callback.get()
                    unpack.unpack(response.mResponseData)
                    callback.onMessageSuccess(ServiceResponse(200, "", unpack))
                }

                override fun onFail(requestId: Int, errorCode: Int, reasonCode: Int, e: Exception?) {
                    callback.onMessageFail(ServiceFailResult(errorCode, e?.message ?: ""), e)
                }
            })
        }

        override fun subscribeBroadcast(groupList: ArrayList<SubscribeGroup>, callback: ISubscribeGroupTypeCallback) {
            channel.subscribeBroadcast(groups(groupList), answer(callback))
        }

        override fun unsubscribeBroadcast(groupList: ArrayList<SubscribeGroup>, callback: ISubscribeGroupTypeCallback) {
            channel.unSubscribeBroadcast(groups(groupList), answer(callback))
        }

        private fun groups(groupList: List<SubscribeGroup>) =
            ArrayList(groupList.map { UserGroupType(it.groupType, it.groupId) })

        private fun answer(callback: ISubscribeGroupTypeCallback) =
            object : IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam> {
                override fun onSuccess(requestId: Int, response: BroadSubOrUnSubTask.ResponseParam) {
                    main.post { callback.onSuccess("", 0) }
                }

                override fun onFail(requestId: Int, errorCode: Int, reasonCode: Int, e: Exception?) {
                    main.post { callback.onFail(ServiceFailResult(errorCode, e?.message ?: ""), e) }
                }
            }
    }
}
