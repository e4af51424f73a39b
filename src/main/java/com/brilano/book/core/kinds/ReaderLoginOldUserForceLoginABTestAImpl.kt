/*
 * Variant for value 1 (group A): inherits getForceLogin from the default implementation and
 * changes only its display name.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * 应用名称：老用户强制登录实验
 * kindspath ：brilano_andr_32_login_old_user_force_login
 * 抽象类实现：老用户强制登录实验 A 登入
 */
@IntKindValue(
    1
)
class ReaderLoginOldUserForceLoginABTestAImpl : ReaderLoginOldUserForceLoginABTestDefaultImpl() {

    override val name get() = "A-不要强制登录对照组"
}
