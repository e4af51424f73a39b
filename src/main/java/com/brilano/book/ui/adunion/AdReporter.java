package com.brilano.book.ui.adunion;

import android.app.Activity;

/**
 * The express and banner loaders' reports, sent as the ad union's statistics (AdUnionStatistic).
 */
public class AdReporter {

    public static class ReportData {
        public String adUnionType;
        public String pageType;
        public String positionType;
        public String commonInfo;
        public String adPosition;
        public String extra;
        public String adSource;
        public String adType;
        public String slotId;
        public String activityInfo;
        public String serialNumber;
    }

    public static void reportShow(ReportData data) {
        AdUnionStatistic.reportExposure(toParams(data));
    }

    public static void reportClick(ReportData data) {
        AdUnionStatistic.reportClick(toParams(data));
    }

    public static void reportError(String code, String union, String msg) {
        AdUnionStatistic.reportEvent(union, code, msg);
    }

    /** The book the page shows ("" for none). */
    public static String getCommonInfo(Activity activity) {
        return AdUnionStatistic.getBookId(activity);
    }

    /** The page's name ("" for none). */
    public static String getActivityInfo(Activity activity) {
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    /** The union is the ad type's or the source's; page and book go to the extras. */
    private static AdUnionStatistic.StatisticParams toParams(ReportData data) {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = data.adUnionType != null ? data.adUnionType : data.adSource;
        params.adType = data.adType != null ? data.adType : data.pageType;
        params.adResType = data.positionType;
        params.adPosition = data.adPosition;
        params.extraOne = data.slotId != null ? data.slotId : data.extra;
        params.extraTwo = data.activityInfo != null ? data.activityInfo : data.commonInfo;
        params.extraThree = data.serialNumber;
        return params;
    }
}
