/*
 * Variant for value 3 (group C): overrides getForceLogin to always return true, so this experiment
 * group requires login regardless of the default implementation.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * 应用名称：老用户强制登录实验
 * kindspath ：brilano_andr_32_login_old_user_force_login
 * 抽象类实现：老用户强制登录实验 C 登入
 */
@IntKindValue(
    3
)
class ReaderLoginOldUserForceLoginABTestCImpl : ReaderLoginOldUserForceLoginABTestDefaultImpl() {

    override val name get() = "C-要强制登录实验组"

    override fun getForceLogin(): Boolean {
        //强制登录
        return true
    }
}
