/* Stand-in for the Hiido statistics SDK (see HiidoSDK): the options a statistics API is started with. */
package com.yy.hiidostatis.api;

public class StatisOption {
    private String appkey;
    private String from;
    private String appId;
    private String ver;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "appkey=" + appkey + " from=" + from + " appId=" + appId + " ver=" + ver;
    }
}
