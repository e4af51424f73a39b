/*
 * Keep-annotated data holder for an official account's uid, icon, app type and nickname, with
 * every field defaulting to zero or an empty string.
 */
package com.brilano.book.entity

import android.support.annotation.Keep

/**
 * 公众号实体
 */
@Keep
class ImOfficialEntity {
    /**
     * 公众号uid
     */
    var imOfficialUid: Long = 0L
    /**
     * 公众号头像
     */
    var imofficialIcon: String = ""
    var appType: String = ""
    /**
     * 公众号昵称
     */
    var nickName: String= ""

    override fun toString(): String {
        return "ImOfficialEntity(imOfficialUid=$imOfficialUid, imofficialIcon='$imofficialIcon', appType='$appType', nickName='$nickName')"
    }

}
