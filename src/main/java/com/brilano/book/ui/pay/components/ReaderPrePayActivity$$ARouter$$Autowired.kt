/*
 * Fills ReaderPrePayActivity's autowired field when ARouter injects it: inject casts the target
 * and copies the EXTRA_PAY_GOODS_INFO string extra from its intent into payGoodsInfo.
 */
package com.brilano.book.ui.pay.components

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ReaderPrePayActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    // 注入 @Autowired 字段
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target that is not a ReaderPrePayActivity, including null, makes this cast throw.
        val substitute = target as ReaderPrePayActivity
        substitute.payGoodsInfo = substitute.intent.getStringExtra("EXTRA_PAY_GOODS_INFO")
    }
}
