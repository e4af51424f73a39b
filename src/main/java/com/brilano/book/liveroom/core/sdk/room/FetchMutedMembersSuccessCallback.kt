/*
 * Converts the SDK's set of muted users into a list of their ids, logs the count, emits that list
 * once and completes. An empty set gives an empty list, not an error.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.OnSuccessArg
import com.syroren.im.model.id.User
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.ObservableEmitter
import tv.athena.klog.api.KLog

internal class FetchMutedMembersSuccessCallback(private val emitter: ObservableEmitter<List<Long>>) :
    OnSuccessArg<Set<@JvmSuppressWildcards User>> {
    override fun onSuccess(users: Set<User>) {
        val list = ArrayList<Long>()
        users.forEach {
            list.add(it.getId())
        }
        KLog.info(TAG, "fetchMutedMembers: success size:${users.size}")
        emitter.onNext(list)
        emitter.onComplete()
    }
}
