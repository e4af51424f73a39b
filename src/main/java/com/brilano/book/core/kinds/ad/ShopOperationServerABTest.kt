/*
 * Abstract Kind for the store experiment that reads three book ID strings from one layer value and
 * leaves the jump type to each variant.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind
import com.duowan.mobile.main.kinds.Kinds

@IntKindSetting(
    alias = "小说应用商店ABtest实验",
    defValue = 0,
    settingPath = "brilano_andr_13_store_method_good"
)
abstract class ShopOperationServerABTest : Kind {

    /**
     * All three getters repeat the annotation's settingPath literal and differ only by key, so a
     * change to that path must be made in each call too.
     */
    fun getBookIds(): String {
        return Kinds.getLayerValue("brilano_andr_13_store_method_good").optString("book_ids","")
    }


    fun getBoyBookIds(): String {
        return Kinds.getLayerValue("brilano_andr_13_store_method_good").optString("boy_book_ids","")
    }
    fun getGirlBookIds(): String {
        return Kinds.getLayerValue("brilano_andr_13_store_method_good").optString("girl_book_ids","")
    }

    /**
     * The JumpType value this variant uses.
     * **/
    abstract fun getJumpType(): Int
}
