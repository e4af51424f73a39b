package tv.athena.service.api

import com.google.protobuf.nano.g

/**
 * T is bounded by the nano protobuf type g. Failure may pass a null exception.
 */
interface IMessageCallback<T : g> {

    fun onMessageSuccess(request: ServiceRequest<T>)

    fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?)

    fun get(): T
}
