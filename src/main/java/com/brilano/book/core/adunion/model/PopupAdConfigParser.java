/*
 * Decides whether popup ads are enabled by parsing the config's extend-info JSON into
 * PopupAdPerDay.
 */
package com.brilano.book.core.adunion.model;

import com.google.gson.GsonBuilder;
import com.brilano.book.utils.FP;

/**
 * @desc: 广告配置项的解析器
 */
public class PopupAdConfigParser {

    /**
     * 浮层广告是否启用
     * @param adConfig 广告配置
     */
    public static boolean isPopupAdEnabled(AdConfig adConfig) {
        String result = adConfig.getSzExtendInfo();
        // When FP.empty reports no extend info, the answer is false and Gson is not called;
        // {"popupAdPerDay":1} gives true.
        if (!FP.empty(result)) {
            return new GsonBuilder().create().fromJson(result,
                    PopupAdPerDay.class).isEnable();
        }
        return false;
    }
}
