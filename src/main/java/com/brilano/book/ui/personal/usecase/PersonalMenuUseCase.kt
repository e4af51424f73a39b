/*
 * Supplies the fixed list of personal-center menu entries as a one-item observable. buildMenuList
 * creates each PersonalMenuData with its Menu key and title, an icon and an optional subtitle.
 * Each entry also gets either a route path or null routerData. MenuLogConsumer writes a log line
 * as the list passes through. Nothing here reads params or user state, so every call yields an
 * equal list.
 */
package com.brilano.book.ui.personal.usecase

import com.brilano.book.R
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.ui.model.Menu
import com.brilano.book.ui.model.PersonalMenuData
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

class PersonalMenuUseCase : UseCase<ArrayList<PersonalMenuData>, Any>(ThreadExecutor.SINGLE, PostThread.UIThread) {

    override fun buildObservable(params: Any?): Observable<ArrayList<PersonalMenuData>> {
        // Observable.just receives a value that is already computed, so the list is built when
        // buildObservable runs, not at subscription. Every subscriber to the returned observable
        // receives the same ArrayList instance.
        return Observable.just(buildMenuList())
            .doOnNext(MenuLogConsumer)
    }

    private fun buildMenuList(): ArrayList<PersonalMenuData> {
        val menuList = ArrayList<PersonalMenuData>()

        // Task and check-in entries carry no route path, unlike the read history, read style and
        // settings entries.
        val taskMenu = PersonalMenuData(
            menuKey = Menu.WELFARE_TASK.key,
            imageDrawable = R.drawable.ico_task,
            title = Menu.WELFARE_TASK.title,
            desc = "惊喜福利在这里",
            hasEntry = true,
            routerData = null
        )


        val readHistoryMenu = PersonalMenuData(
            menuKey = Menu.READ_RECORD.key,
            imageDrawable = R.drawable.reader_history_menu,
            title = Menu.READ_RECORD.title,
            hasEntry = true,
            routerData = PersonalMenuData.ARouterData("/AppPersonal/My_Read_Record")
        )


        val checkInMenu = PersonalMenuData(
            menuKey = Menu.CHECK_IN.key,
            imageDrawable = R.drawable.check_in_new,
            title = Menu.CHECK_IN.title,
            desc = "签到领追豆",
            hasEntry = true,
            routerData = null
        )


        val taster = PersonalMenuData(
            menuKey = Menu.READ_STYLE.key,
            imageDrawable = R.drawable.taster_menu,
            title = Menu.READ_STYLE.title,
            desc = "开启个性化阅读之旅",
            hasEntry = true,
            routerData = PersonalMenuData.ARouterData("/AppPersonal/My_Read_Style")
        )


        val setting = PersonalMenuData(
            menuKey = Menu.SETTING.key,
            imageDrawable = R.drawable.icon_setting,
            title = Menu.SETTING.title,
            hasEntry = true,
            routerData = PersonalMenuData.ARouterData("/AppPersonal/Setting")
        )


        val settingsMenu = PersonalMenuData(
            menuKey = Menu.ENT_SETTINGS.key,
            imageDrawable = R.drawable.ic_personal_about_us,
            title = Menu.ENT_SETTINGS.title,
            hasEntry = true,
            routerData = PersonalMenuData.ARouterData("/Home/EnvSetting")
        )

        // These adds fix the list order: task, read history, check-in, read style, then settings,
        // five entries in all.
        menuList.add(taskMenu)
        menuList.add(readHistoryMenu)
        menuList.add(checkInMenu)
        menuList.add(taster)
        menuList.add(setting)

        return menuList
    }

    object MenuLogConsumer : Consumer<ArrayList<PersonalMenuData>> {
        override fun accept(menus: ArrayList<PersonalMenuData>) {

            logMenuLoaded(menus)
        }


        private fun logMenuLoaded(menus: ArrayList<PersonalMenuData>) {



            // The tag and message are fixed, and the menus list is never read.
            KLog.info("PersonalMenuUseCase", "个人中心加广告")
        }
    }

    companion object
}
