/*
 * Stand-in for the revenue SDK base (package absent, outside code): the statistics switch, report names and one report's fields.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.reporter;

public final class HiidoReport {
    private static final HiidoReport INSTANCE = new HiidoReport();
    private boolean enabled = true;

    public static HiidoReport getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String buildReportContent(String name, ReportResponse response) {
        return name + "?code=" + response.code + "&result=" + response.result + "&msg=" + response.resultMsg;
    }

    public String buildSummaryContent(String name, ReportResponse response) {
        return name + "?code=" + response.code + "&description=" + response.description;
    }

    public static final class ReportParam {
        public static final String ACT = "revenuesdk";
        public static final int RETURN_CODE = 50338;
        public static final int SUMMARY_CODE = 50339;
    }

    public static class ReportResponse {
        public static String mCountry = "";
        public long uid;
        public String code = "";
        public String description = "";
        public String result = "";
        public String resultMsg = "";
        public String msg = "";
        public String orderId = "";
        public String eventId = "";
        public String eventAliae = "";
        public String delay = "";
        public String gpOrderId = "";
        public String purchaseTime = "";
    }
}
