/*
 * Reports a failed basic-info change as a RoomRes with success false and the error's extra passed
 * through. A null SDK error gives code -101 and a fixed message.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.model.completion.OnFailure
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog

internal class SetRoomPropFailureCallback(private val emitter: SingleEmitter<RoomRes>) : OnFailure {
    override fun onFailure(e: Error?) {
        KLog.info(TAG, "setRoomPropString: fail:$e")
        emitter.onSuccess(
            RoomRes(
                false,
                e?.code ?: -101,
                e?.desc ?: "setRoomPropString failed",
                e?.extra
            )
        )
    }

}
