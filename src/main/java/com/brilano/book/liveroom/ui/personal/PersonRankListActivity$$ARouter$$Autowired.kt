/*
 * Fills a PersonRankListActivity's autowired fields from the intent that launched it. Each field
 * is read under the activity's own extra key. When an extra is absent, the field's current value
 * is passed back as the fallback and kept.
 */
package com.brilano.book.liveroom.ui.personal

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PersonRankListActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type throws ClassCastException.
        val substitute = target as PersonRankListActivity

        // With no extras set, rankType stays 0 and personUid stays 0L.
        substitute.rankType = substitute.intent.getIntExtra(PersonRankListActivity.EXTRA_PERSON_RANK_TYPE, substitute.rankType)
        substitute.personUid = substitute.intent.getLongExtra(PersonRankListActivity.EXTRA_PERSON_UID, substitute.personUid)
    }
}
