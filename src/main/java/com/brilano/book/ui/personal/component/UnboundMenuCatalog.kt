/*
 * Lists the mobile-binding and verification entries with fixed not-bound and not-verified
 * descriptions and hasEntry set.
 */
package com.brilano.book.ui.personal.component

import com.brilano.book.ui.model.Menu
import com.brilano.book.ui.model.PersonalMenuData

val unboundMenus = listOf(
    PersonalMenuData(
        Menu.MOBILE_BINDER.key,
        title = Menu.MOBILE_BINDER.title,
        desc = "未绑定",
        hasEntry = true
    ),
    PersonalMenuData(
        Menu.VERIFIED.key,
        title = Menu.VERIFIED.title,
        desc = "未认证",
        hasEntry = true
    )
)
