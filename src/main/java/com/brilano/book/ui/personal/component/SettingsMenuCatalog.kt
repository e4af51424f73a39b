/*
 * Declares the settings-screen menu entries as one fixed list, each built from a Menu constant's
 * key and title with hasEntry set. Feedback, common problems and about-us carry an ARouterData
 * path, the help page also carrying its URL in Bundle extras; the other four carry no route.
 */
package com.brilano.book.ui.personal.component

import android.os.Bundle
import com.duowan.mobile.main.feature.Features
import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.ui.model.Menu
import com.brilano.book.ui.model.PersonalMenuData

/**
 * As a top-level property this list is built once, on first access, so every reader shares the
 * same PersonalMenuData and Bundle instances.
 */
val settingsMenus = listOf(
    PersonalMenuData(
            Menu.FEEDBACK.key,
            title = Menu.FEEDBACK.title,
            routerData = PersonalMenuData.ARouterData("/AppPersonal/Feed_Back"),
            hasEntry = true
    ),
    PersonalMenuData(
            Menu.COMMON_PROBLEM.key,
            title = Menu.COMMON_PROBLEM.title,
            desc = "追言小说怎么玩",
            routerData = PersonalMenuData.ARouterData(
                    "/Web/WebActPage",
                    Bundle().apply {
                        // The host prefix is fixed when the list is built: isProduction() true
                        // gives "web", false gives "webtest", and a later environment switch does
                        // not rebuild this URL.
                        putString(
                                "extra_web_url",
                                "https://${if (Features.of(HttpEnvSetting::class.java).isProduction()) "web" else "webtest"}.reader.example/wyread/help.html"
                        )
                    }
            ),
            hasEntry = true
    ),
    PersonalMenuData(
            Menu.CHECK_UPDATE.key,
            title = Menu.CHECK_UPDATE.title,
            hasEntry = true
    ),
    PersonalMenuData(
            Menu.ABOUT_US.key,
            title = Menu.ABOUT_US.title,
            routerData = PersonalMenuData.ARouterData("/AppPersonal/About_Us"),
            hasEntry = true
    ),
    PersonalMenuData(
            Menu.ACCOUNT_SETTING.key,
            title = Menu.ACCOUNT_SETTING.title,
            hasEntry = true
    ),
    PersonalMenuData(
            Menu.PERMISSION_SET.key,
            title = Menu.PERMISSION_SET.title,
            hasEntry = true
    ),
    PersonalMenuData(
            Menu.POLICY_RULE.key,
            title = Menu.POLICY_RULE.title,
            hasEntry = true
    )
)
