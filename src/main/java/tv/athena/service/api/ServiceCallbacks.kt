package tv.athena.service.api

import android.os.Bundle

/** Turns a response's bytes into the caller's message. */
interface IUnPack {
    fun unpack(data: ByteArray)
}

/** A request's answer: the service's result code and description, and the unpacked message. */
class ServiceResponse<K : IUnPack>(val resultCode: Int, val description: String, val response: K)

/** Why a request or subscription failed. */
class ServiceFailResult(val resultCode: Int, val description: String)

/** A broadcast group: its type and id. */
class SubscribeGroup(val groupType: Long, val groupId: Long)

/** Answer of ServiceFacade.send. */
interface IByteArrayCallback<K : IUnPack> {
    /** A fresh unpacker for the answer. */
    fun get(): K

    fun onMessageSuccess(response: ServiceResponse<K>)

    fun onMessageFail(result: ServiceFailResult, ex: Exception?)
}

/** An IByteArrayCallback that also says how to retry (the delays under "retrystrategy"). */
interface IByteArrayCusRetryCallback<K : IUnPack> : IByteArrayCallback<K> {
    fun getRetryStrategy(): Bundle
}

/** Answer of a broadcast subscription change. */
interface ISubscribeGroupTypeCallback {
    fun onSuccess(context: String, resultCode: Int)

    fun onFail(result: ServiceFailResult, ex: Exception?)
}

/** Gives the token the channel binds the user with. */
interface ITokenProvider

/** Answer of ServiceFacade.bind. */
interface IBindCallback

/** Answer of ServiceFacade.unbind. */
interface IUnbindCallback
