/*
 * Forwards connect-status, bind, unbind, send and broadcast-subscription calls to one IService
 * kept in a private field. setService must be called first: until then, or after null is passed,
 * every forwarding method does nothing, so its callback is not invoked here, and getConnectStatus
 * returns ConnectStatus.UNKNOWN. The @JvmStatic methods let Java callers write
 * ServiceFacade.send(...) without going through INSTANCE.
 */
package tv.athena.service.api

import tv.athena.service.api.hide.IService

object ServiceFacade {

    private var service: IService? = null

    fun setService(service: IService?) {
        this.service = service
    }

    @JvmStatic
    fun getConnectStatus(): ConnectStatus {
        // With no service set, this reports UNKNOWN instead of throwing.
        val connectStatus = service?.getConnectStatus() ?: ConnectStatus.UNKNOWN
        return connectStatus
    }

    @JvmStatic
    fun bind(appId: Long, sCode: Int, tokenProvider: ITokenProvider, callback: IBindCallback) {
        service?.bind(appId, sCode, tokenProvider, callback)
    }

    @JvmStatic
    fun unbind(callback: IUnbindCallback) {
        service?.unbind(callback)
    }

    @JvmStatic
    fun <K : IUnPack> send(
        context: String,
        serverName: String,
        funcName: String,
        message: ByteArray,
        clientHeader: Map<String, String>,
        callback: IByteArrayCallback<K>,
    ) {
        service?.send(context, serverName, funcName, message, clientHeader, callback)
    }

    /**
     * 希望包含的活动业务线
     * */
    @JvmStatic
    fun subscribeBroadcast(
        groupList: ArrayList<SubscribeGroup>,
        callback: ISubscribeGroupTypeCallback
    ) {
        service?.subscribeBroadcast(groupList, callback)
    }

    /**
     * 取消希望包含的活动业务线
     * */
    @JvmStatic
    fun unsubscribeBroadcast(
        groupList: ArrayList<SubscribeGroup>,
        callback: ISubscribeGroupTypeCallback
    ) {
        service?.unsubscribeBroadcast(groupList, callback)
    }

}
