/*
 * Declares one accuse operation overloaded for four report payloads: user, room, published chat
 * and generic detail. Each overload reports its outcome through an ICallback and may also throw
 * JSONException.
 */
package com.brilano.book.im.api.accuse

import com.brilano.book.im.api.accuse.dto.AccusationDetail
import com.brilano.book.im.api.accuse.dto.AccusedPublishChat
import com.brilano.book.im.api.accuse.dto.AccusedRoom
import com.brilano.book.im.api.accuse.dto.AccusedUser
import com.brilano.book.im.api.callback.ICallback
import org.json.JSONException

interface IAccusationService {
    @Throws(JSONException::class)
    fun accuse(accusedUser: AccusedUser, callback: ICallback)
    @Throws(JSONException::class)
    fun accuse(accusedRoom: AccusedRoom, callback: ICallback)
    @Throws(JSONException::class)
    fun accuse(accusedPublishChat: AccusedPublishChat, callback: ICallback)
    @Throws(JSONException::class)
    fun accuse(accused: AccusationDetail, callback: ICallback)
}
