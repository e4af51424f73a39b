/*
 * Declares the old-user force-login experiment as an int kind with default 0; each variant answers
 * getForceLogin for its group.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

@IntKindSetting (
    defValue = 0,
    alias ="老用户强制登录实验",
    settingPath = "brilano_andr_32_login_old_user_force_login"
)
abstract class ReaderLoginOldUserForceLoginABTest: Kind{

    /** 是否需要强制登录。true：需要。false：不需要 */
    abstract fun getForceLogin():Boolean
}
