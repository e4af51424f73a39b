/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): sending kept statistics to the YY push server, which is not reachable: nothing is sent. */
package com.yy.pushsvc.report;

import android.content.Context;

import org.json.JSONArray;

public class YYPushReportStatisticsHttp {

    private static final YYPushReportStatisticsHttp INSTANCE = new YYPushReportStatisticsHttp();

    public static YYPushReportStatisticsHttp getInstance() {
        return INSTANCE;
    }

    public void doReportStatisticsByHttp(Context context, JSONArray statistics) {
    }
}
