/* Part of the stand-in for the YY app-update SDK's front (see AppUpdateService): the app's settings. */
package com.yy.yyappupdate;

import android.content.Context;

public class AppUpdateConfig {
    final Context context;
    final String appId;
    final String userVersion;
    final boolean testEnv;
    final String url;

    private AppUpdateConfig(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        userVersion = builder.userVersion;
        testEnv = builder.testEnv;
        url = builder.url;
    }

    public static class Builder {
        private final Context context;
        private String appId;
        private String userVersion;
        private boolean testEnv;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder userVersion(String userVersion) {
            this.userVersion = userVersion;
            return this;
        }

        /** Selects the test update server, given by url. */
        public Builder env() {
            testEnv = true;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public AppUpdateConfig build() {
            return new AppUpdateConfig(this);
        }
    }
}
