package com.brilano.book.liveroom.core.sdk.forbiz.publicchat

import android.support.annotation.Keep

/**
 * 注意：该类的子类，其属性成员名称不能进行混淆。
 */
@Keep
open class  ExtendMessage(val type:String) {
}
