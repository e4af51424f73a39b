/*
 * Holds the web page URLs the app opens as mutable static strings, which default to production
 * hosts. initUrls asks the HttpEnvSetting feature whether the build runs against production and
 * rewrites the strings for that environment. Readers should use them only after initUrls runs,
 * because roomRankPath has no host until then.
 */
package com.brilano.book.config;

import com.duowan.mobile.main.feature.Features;
import com.brilano.book.features.HttpEnvSetting;

public class H5Urls {

    public static String taskIndexUrl = "https://web.h5host.example/task_xs201904/index.html";
    public static String taskAutoSignUrl = "https://web.h5host.example/task_xs201904/index.html?autosign=1";
    public static String taskExchangeUrl = "https://web.h5host.example/task_xs201904/exchange.html";
    public static String vipUrl = "https://web.h5host.example/vip_xs201904/vip.html";
    public static String rechargeUrl = "https://web.h5host.example/recharge_xs/index.html";
    public static String rechargeRecordUrl = "https://web.h5host.example/recharge_xs/record-gift.html";
    public static String incomeExchangeUrl = "https://web.h5host.example/recharge_xs/income-exchange.html";
    public static String myBonusUrl = "https://web.h5host.example/task_xs201904/mybouns.html";
    public static String checkUrl = "https://web.h5host.example/task_xs201904/check.html";

    /**
     * Starts as a host-less path; initUrls prepends the chosen host, so a second call to initUrls
     * would prepend it again.
     */
    public static String roomRankPath = "/room_rank_xs201907/index.html";
    public static String businessLicenseUrl = "https://read.readhost.example/businessLicense.html";



    public static void initUrls() {
        final HttpEnvSetting httpEnvSetting = Features.of(HttpEnvSetting.class);
        // Any environment that is not production gets the test hosts.
        if (!httpEnvSetting.isProduction()) {
            useTestUrls();
        } else {
            useProdUrls();
        }
    }

    /**
     * Production keeps the defaults for most fields; only roomRankPath gains its host, and
     * businessLicenseUrl is set back to its default value.
     */
    private static void useProdUrls() {
        roomRankPath = "https://web.h5host.example" + roomRankPath;
        businessLicenseUrl = "https://read.readhost.example/businessLicense.html";
    }

    /**
     * Swaps every URL to the test host, and businessLicenseUrl moves to a different test host and
     * path.
     */
    private static void useTestUrls() {
        taskIndexUrl = "https://webtest.h5host.example/task_xs201904/index.html";
        taskAutoSignUrl = "https://webtest.h5host.example/task_xs201904/index.html?autosign=1";
        taskExchangeUrl = "https://webtest.h5host.example/task_xs201904/exchange.html";
        vipUrl = "https://webtest.h5host.example/vip_xs201904/vip.html";
        myBonusUrl = "https://webtest.h5host.example/task_xs201904/mybouns.html";
        checkUrl = "https://webtest.h5host.example/task_xs201904/check.html";
        rechargeUrl = "https://webtest.h5host.example/recharge_xs/index.html";
        incomeExchangeUrl = "https://webtest.h5host.example/recharge_xs/income-exchange.html";
        rechargeRecordUrl = "https://webtest.h5host.example/recharge_xs/record-gift.html";
        roomRankPath = "https://webtest.h5host.example" + roomRankPath;
        businessLicenseUrl = "https://webtest.testhost.example/wyread/businessLicense.html";
    }
}
