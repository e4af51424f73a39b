/*
 * Part of the stand-in for the YY app-update SDK's front (see AppUpdateService): what one update
 * round knows, filled from the app's settings and then by the query and config download tasks.
 */
package com.yy.yyappupdate;

import java.util.List;

public class UpdateConfig {

    public static class Params {
        public String pid;
        public String sdkVersion;
        public String accessKey;
        public String country;
        public String guid;
        public String uinfoMc;
    }

    public static class Settings {
        /** Ends with a separator. */
        public String apkDir;
    }

    public static class UserInfo {
        public String downloadDir;
        public String sourceVersion;
    }

    public final Params params = new Params();
    public final Settings settings = new Settings();
    public final UserInfo uinfo = new UserInfo();

    public long uid;
    public long yid;
    public String productId;
    public String from;
    public String ruleId;
    public String forceLevel;

    // set by the update query
    public String route;
    public String link;
    public String note;
    public String updateInfo;
    public List<String> cdnList;
    public boolean popup;

    // set by the config download
    public String version;
    public String apkUrl;
    public String apkMd5;
}
