/*
 * ARouter injector for RoomModulePageFragment, run by ARouter.inject in the fragment's onCreate,
 * which copies mPageId out of the fragment arguments.
 */
package com.brilano.book.liveroom.ui.home.pages

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RoomModulePageFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RoomModulePageFragment
        // The arguments must be set before onCreate, as the !! throws otherwise.
        substitute.mPageId = substitute.arguments!!.getInt("extra_voice_home_tab_page_id")
    }
}
