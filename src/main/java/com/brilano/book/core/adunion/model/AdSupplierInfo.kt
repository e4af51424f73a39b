/*
 * Holds one supplier's ad slot settings and works out which ad platform serves it. adPlatform maps
 * the supplier code to an AdUnionType. GDT and SIG_MOB codes switch to TTNET_UNION when their
 * permissions are missing, and unknown codes give NONE.
 */
package com.brilano.book.core.adunion.model

import android.support.annotation.Keep
import com.brilano.book.core.adunion.AdUnionType

@Keep
data class AdSupplierInfo(
    /*
    此厂商广告类型
     */
    val nAdvertBusiness: Int,

    /*
		广告类型
     */
    var nType: Int,

    /*
		广告内容类型
    */
    var nContentType: Int,

    /*
		广告权重
     */
    var weight: Int,

    /*
		 厂商的广告ID
     */
    var nAdvertID: String
) {

    /**
     * Recomputed on every read, so granting a permission later changes the result without
     * rebuilding the object.
     */
    val adPlatform: AdUnionType get() =
        when {
            nAdvertBusiness == AdUnionType.GDT_UNION.type -> {
                // 未授予手机和存储权限时使用穿山甲SDK
                if (AdConfigCheckUtils.isPhoneAndStorageGranted()) {
                    AdUnionType.GDT_UNION
                } else {
                    AdUnionType.TTNET_UNION
                }
            }
            nAdvertBusiness == AdUnionType.TTNET_UNION.type -> {
                AdUnionType.TTNET_UNION
            }
            nAdvertBusiness == AdUnionType.READER_UNION.type -> {
                AdUnionType.READER_UNION
            }
            nAdvertBusiness == AdUnionType.BD_UNION.type -> {
                AdUnionType.BD_UNION
            }
            nAdvertBusiness == AdUnionType.SIG_MOB.type -> {
                // SIG_MOB checks phone permission alone, while GDT needs phone and storage.
                if (AdConfigCheckUtils.isPhonePermissionGranted()) {
                    AdUnionType.SIG_MOB
                } else {
                    AdUnionType.TTNET_UNION
                }
            }
            nAdvertBusiness == AdUnionType.AD_MOBILE.type -> {
                AdUnionType.AD_MOBILE
            }
            else -> {
                AdUnionType.NONE // 其他类型返回 NONE
            }
        }

}
