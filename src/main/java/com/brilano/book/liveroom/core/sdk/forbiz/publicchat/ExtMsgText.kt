/*
 * Extended chat message of type send_text, in which gender is the only mutable field.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.publicchat

import android.support.annotation.Keep

@Keep
class ExtMsgText(val nickName:String, val userPortrait:String,var gender:Int) : ExtendMessage(ExtMsgType.SEND_TEXT.type) {
}
