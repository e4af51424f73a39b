/*
 * Maps an ad supplier's configured platform and type codes to one of three card layouts: picture
 * left, picture right, or text above picture. getLayoutStyle first picks the platform by
 * nAdvertBusiness, then tests that platform's three type/subType pairs in order and returns the
 * first that matches. Anything unmatched gets the picture-left layout. It keeps no state and only
 * reads the supplier object.
 */
package com.brilano.book.core.adunion.base

import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.sdk.bean.ReaderUnionAdType

/**
 * 广告布局样式：左文右图、左图右文、上文下图
 */
enum class AdLayoutStyle {
    // 左图右文
    LeftPicRightTxt,
    // 左文右图
    LeftTxtRightPic,
    // 上文下图
    TopTxtBottomPic;

    /**
     * For every platform except READER_UNION, a branch matches only when nType and nContentType
     * both equal the same pair. For example, a GDT supplier whose nType equals
     * NativeRender_LeftPicText.type but whose nContentType equals
     * NativeRender_RightPicText.subType matches no branch and falls through to LeftPicRightTxt.
     */
    companion object {
        // 根据广告商返回的广告数据、解析广告样式
        @JvmStatic
        fun getLayoutStyle(adSupplierInfo: AdSupplierInfo): AdLayoutStyle {
            /*
             * 按广告平台分别匹配nType和nContentType
             */
            if (adSupplierInfo.nAdvertBusiness == AdUnionType.GDT_UNION.type) {
                // 广点通 左图右文
                if (adSupplierInfo.nType == GDTUnionAdType.NativeRender_LeftPicText.type
                    && adSupplierInfo.nContentType == GDTUnionAdType.NativeRender_LeftPicText.subType
                ) {
                    // Pairs are tested top to bottom, so if two pairs ever held the same codes,
                    // the earlier layout would win.
                    return AdLayoutStyle.LeftPicRightTxt
                }
                // 广点通 左文右图
                else if (adSupplierInfo.nType == GDTUnionAdType.NativeRender_RightPicText.type
                    && adSupplierInfo.nContentType == GDTUnionAdType.NativeRender_RightPicText.subType
                ) {
                    return AdLayoutStyle.LeftTxtRightPic
                }
                // 广点通 上文下图
                else if (adSupplierInfo.nType == GDTUnionAdType.NativeRender_BottomPicText.type
                    && adSupplierInfo.nContentType == GDTUnionAdType.NativeRender_BottomPicText.subType
                ) {
                    // A GDT supplier that matches none of the three pairs does not go on to the
                    // other platforms; it drops straight to the default at the end.
                    return AdLayoutStyle.TopTxtBottomPic
                }
            }
            else if (adSupplierInfo.nAdvertBusiness == AdUnionType.TTNET_UNION.type) {
                // 穿山甲 左图右文
                if (adSupplierInfo.nType == TTNETUnionAdType.TTFeedAd_LeftPicText.type
                    && adSupplierInfo.nContentType == TTNETUnionAdType.TTFeedAd_LeftPicText.subType
                ) {
                    return AdLayoutStyle.LeftPicRightTxt
                }
                // 穿山甲 左文右图
                else if (adSupplierInfo.nType == TTNETUnionAdType.TTFeedAd_RightPicText.type
                    && adSupplierInfo.nContentType == TTNETUnionAdType.TTFeedAd_RightPicText.subType
                ) {
                    return AdLayoutStyle.LeftTxtRightPic
                }
                // 穿山甲 上文下图
                else if (adSupplierInfo.nType == TTNETUnionAdType.TTFeedAd_BottomPicText.type
                    && adSupplierInfo.nContentType == TTNETUnionAdType.TTFeedAd_BottomPicText.subType
                ) {
                    return AdLayoutStyle.TopTxtBottomPic
                }
            }
            else if (adSupplierInfo.nAdvertBusiness == AdUnionType.READER_UNION.type) {
                // 左图右文
                if (adSupplierInfo.nContentType == ReaderUnionAdType.NativeRender_LeftPicText.subType) {
                    // The reader union compares only nContentType, so any nType is accepted here.
                    return AdLayoutStyle.LeftPicRightTxt
                }
                // 左文右图
                else if (adSupplierInfo.nContentType == ReaderUnionAdType.NativeRender_RightPicText.subType) {
                    return AdLayoutStyle.LeftTxtRightPic
                }
                // 上文下图
                else if (adSupplierInfo.nContentType == ReaderUnionAdType.NativeRender_BottomPicText.subType) {
                    return AdLayoutStyle.TopTxtBottomPic
                }
            }
            else if (adSupplierInfo.nAdvertBusiness == AdUnionType.BD_UNION.type) {
                // 百度 左图右文
                if (adSupplierInfo.nType == BDUnionAdType.FeedAd_LeftPicText.type
                    && adSupplierInfo.nContentType == BDUnionAdType.FeedAd_LeftPicText.subType
                ) {
                    // The BD_UNION and AD_MOBILE branches use the same two-field rule as GDT, each
                    // with its own enum.
                    return AdLayoutStyle.LeftPicRightTxt
                }
                // 百度 左文右图
                else if (adSupplierInfo.nType == BDUnionAdType.FeedAd_RightPicText.type
                    && adSupplierInfo.nContentType == BDUnionAdType.FeedAd_RightPicText.subType
                ) {
                    return AdLayoutStyle.LeftTxtRightPic
                }
                // 百度 上文下图
                else if (adSupplierInfo.nType == BDUnionAdType.FeedAd_BottomPicText.type
                    && adSupplierInfo.nContentType == BDUnionAdType.FeedAd_BottomPicText.subType
                ) {
                    return AdLayoutStyle.TopTxtBottomPic
                }
            }
            else if (adSupplierInfo.nAdvertBusiness == AdUnionType.AD_MOBILE.type) {
                // 谷歌 左图右文
                if (adSupplierInfo.nType == AdMobUnionAdType.FeedAd_LeftPicText.type
                    && adSupplierInfo.nContentType == AdMobUnionAdType.FeedAd_LeftPicText.subType
                ) {
                    return AdLayoutStyle.LeftPicRightTxt
                }
                // 谷歌 左文右图
                else if (adSupplierInfo.nType == AdMobUnionAdType.FeedAd_RightPicText.type
                    && adSupplierInfo.nContentType == AdMobUnionAdType.FeedAd_RightPicText.subType
                ) {
                    return AdLayoutStyle.LeftTxtRightPic
                }
                // 谷歌 上文下图
                else if (adSupplierInfo.nType == AdMobUnionAdType.FeedAd_BottomPicText.type
                    && adSupplierInfo.nContentType == AdMobUnionAdType.FeedAd_BottomPicText.subType
                ) {
                    // Reaching the end without a return, whether from an unknown nAdvertBusiness
                    // or an unmatched pair, yields LeftPicRightTxt, so callers always get a
                    // non-null style.
                    return AdLayoutStyle.TopTxtBottomPic
                }
            }
            // 未匹配上现有的广告类型,作为默认返回
            return  AdLayoutStyle.LeftPicRightTxt
        }
    }
}
