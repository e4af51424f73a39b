/*
 * Carries a flower sent between two users in one room, with both uids and nicknames; resId
 * defaults to R.drawable.flower_selected.
 */
package com.brilano.book.liveroom.core.usercenter

import base.union.yy.com.liveroom.R
import com.brilano.book.ui.utils.DontProguardClass

@DontProguardClass
data class SameRoomSendFlowerInfo(var roomId:Long, var senderUid:Long, var senderNickName: String, var receiverUid: Long,
                             var receiverNickName: String, var resId: Int = R.drawable.flower_selected)
