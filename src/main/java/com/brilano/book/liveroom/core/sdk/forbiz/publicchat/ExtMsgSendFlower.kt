/*
 * Extended chat message of type send_flower, recording the room plus sender and receiver uids and
 * nicknames.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.publicchat

import android.support.annotation.Keep

@Keep
class ExtMsgSendFlower(val roomId:Long, val fromUid:Long, val toUid:Long, val fromNickName:String, val toNickName:String) : ExtendMessage(ExtMsgType.SEND_FLOWER.type) {
}
