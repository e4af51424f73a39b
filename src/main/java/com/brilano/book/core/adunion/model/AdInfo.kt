/*
 * Holds one ad's displayable content together with its click action, source union type and layout
 * style. adTag keeps the underlying SDK object as Any, and AdCacheData.onDestroy checks it for
 * NativeUnifiedADData. Each instance creates its own PublishSubject for callbacks unless one is
 * passed in.
 */
package com.brilano.book.core.adunion.model

import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.command.IAdAction
import io.reactivex.subjects.PublishSubject
import tv.athena.annotation.ProguardKeepClass

/**
 * Data class equality covers callBackSubject too, so two AdInfo with the same content but default
 * subjects are not equal.
 */
@ProguardKeepClass
data class AdInfo(
    var logo: String? = null,
    var title: String? = null,
    var desc: String? = null,
    var images: MutableList<String>? = null,
    var action: IAdAction? = null,
    var callBackSubject: PublishSubject<AdInfoCallBack> = PublishSubject.create(),
    var adTag: Any? = null,
    val adUnionType: AdUnionType = AdUnionType.NONE,
    var adLabel: String? = "广告",
    var adLayoutStyle: AdLayoutStyle = AdLayoutStyle.LeftPicRightTxt
) {

    /**
     * Leaves out action, callBackSubject and adTag, so logs show only content, type and layout.
     */
    override fun toString(): String {
        return "AdInfo {title: \"$title\", desc: \"$desc\", logo: $logo, images: $images, adLabel: \"$adLabel\"，" +
                " adUnionType: $adUnionType, adLayoutStyle: $adLayoutStyle}"
    }
}
