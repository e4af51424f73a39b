/*
 * Extended chat message of type send_image, holding a nickname and an image URL.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.publicchat

import android.support.annotation.Keep

@Keep
class ExtMsgImage(val nickName:String, val imageUrl:String) : ExtendMessage(ExtMsgType.SEND_IMAGE.type) {
}
