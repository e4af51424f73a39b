package tv.athena.service.api

import com.google.protobuf.nano.MessageNano

/**
 * T is bounded by the nano protobuf type MessageNano. Failure may pass a null exception.
 */
interface IMessageCallback<T : MessageNano> {

    fun onMessageSuccess(request: ServiceRequest<T>)

    fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?)

    fun get(): T
}
