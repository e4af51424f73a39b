/*
 * Supplies revenue request constants: the turnover channel name switches to its test variant
 * unless the HttpEnvSetting feature reports production, and the business type is always "im".
 */
package com.brilano.book.liveroom.revenue.gift.core;

import com.duowan.mobile.main.feature.Features;
import com.brilano.book.features.HttpEnvSetting;

public class RevenueConstants {

    public static String getTurnoverChannel() {
        HttpEnvSetting setting = Features.of(HttpEnvSetting.class);
        if (setting.isProduction()) {
            return "turnover_cn_im";
        }
        return "turnover_cn_im_test";
    }

    public static String getBizType() {
        return "im";
    }
}
