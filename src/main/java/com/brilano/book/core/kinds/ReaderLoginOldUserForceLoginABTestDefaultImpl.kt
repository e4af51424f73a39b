/*
 * Default variant, tagged with value 0, of the old-user forced-login reader test; it never
 * requires login.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business:阅读器ab方案：老用户强制登录方案.
 */
@IntKindValue(0)
open class ReaderLoginOldUserForceLoginABTestDefaultImpl : ReaderLoginOldUserForceLoginABTest() {
    override val name: String
        get() = "默认配置-不要强制登录"

    /** 是否对老用户强制登录 */
    override fun getForceLogin(): Boolean = false
}
