/*
 * Copies the title and image URL string extras from the launching intent into an
 * OnePhotoDisplayActivity's fields.
 */
package com.brilano.book.ui.personal

import com.alibaba.android.arouter.facade.template.ISyringe

class `OnePhotoDisplayActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(`object`: Any) {
        val substitute = `object` as OnePhotoDisplayActivity
        substitute.title = substitute.intent.getStringExtra("ARG_TITLE")
        substitute.imgUrl = substitute.intent.getStringExtra("ARG_IMG_URL")
    }
}
