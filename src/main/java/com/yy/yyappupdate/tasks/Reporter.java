/*
 * Builds one report request through UpdateRequest.Builder and sends it with report(). Each
 * ReportBuilder setter stores its value in an UpdateRequest field of a different name, e.g. the
 * event id as the update type, the error code as the tag and the app key as the extra field.
 */
package com.yy.yyappupdate.tasks;

import android.content.Context;

import com.yy.yyappupdate.UpdateConfig;

/**
 * Sends one update event (event id and error code) to the update server's report URL.
 */
public class Reporter {

    private final UpdateRequest request;

    private Reporter(UpdateRequest request) {
        this.request = request;
    }

    /**
     * Sending is left entirely to UpdateRequest.send; the reporter keeps no result.
     */
    public void report() {
        request.send();
    }

    /**
     * Setters return the builder for chaining, and build() turns whatever has been set so far into
     * the request.
     */
    public static class ReportBuilder {
        private final UpdateRequest.Builder builder = new UpdateRequest.Builder();

        public ReportBuilder setContext(Context context) {
            builder.setContext(context);
            return this;
        }

        /** Fills the fields that the query left on the config. */
        public ReportBuilder setConfig(UpdateConfig config) {
            builder.fromConfig(config);
            return this;
        }

        public ReportBuilder setEventId(int eventId) {
            builder.setUpdateType(eventId);
            return this;
        }

        public ReportBuilder setErrorCode(int errorCode) {
            builder.setTag(errorCode);
            return this;
        }

        public ReportBuilder setAppKey(String appKey) {
            builder.setExtra(appKey);
            return this;
        }

        public ReportBuilder setChannel(String channel) {
            builder.setChannel(channel);
            return this;
        }

        /**
         * The rule id, source and target versions, force level and app version each go into the
         * request field named by the builder call, such as the rule id as the app id and the
         * target version as the product id.
         */
        public ReportBuilder setRuleId(String ruleId) {
            builder.setAppId(ruleId);
            return this;
        }

        public ReportBuilder setSourceVer(String sourceVer) {
            builder.setSdkVersion(sourceVer);
            return this;
        }

        public ReportBuilder setTargetVer(String targetVer) {
            builder.setProductId(targetVer);
            return this;
        }

        public ReportBuilder setForceLevel(String forceLevel) {
            builder.setMode(forceLevel);
            return this;
        }

        public ReportBuilder setAppVersion(String appVersion) {
            builder.setOsVersion(appVersion);
            return this;
        }

        public ReportBuilder setExtraInfo(String extraInfo) {
            builder.setUinfo(extraInfo);
            return this;
        }

        public Reporter build() {
            return new Reporter(builder.build());
        }
    }
}
