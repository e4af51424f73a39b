/*
 * Copies the extra_personal_uid long extra from the activity's launch intent into its personalUid
 * field, keeping the field's current value when the extra is absent; ARouter runs it when the
 * activity calls inject.
 */
package com.brilano.book.ui.personal

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewPersonalAlbumActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = `object` as NewPersonalAlbumActivity
        substitute.personalUid = substitute.intent.getLongExtra("extra_personal_uid", substitute.personalUid)
    }
}
