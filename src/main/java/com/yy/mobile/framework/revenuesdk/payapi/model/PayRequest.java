/*
 * Mutable holder of the payer's identity and order context. Each setter only assigns its public
 * field, so callers may use either the setter or the field. Numeric fields start at 0 and strings
 * at null until set.
 */
package com.yy.mobile.framework.revenuesdk.payapi.model;

/**
 * Who pays and under which app, channel and currency; the SDK fills the order from it.
 */
public class PayRequest {
    public long uid;
    /**
     * Stays null unless setToken is called; nothing in this class checks it.
     */
    public String token;
    public int appId;
    public int usedChannel;
    public int currencyType;
    public int sid;
    public int payFlag;
    public String clientVersion;
    /**
     * Passed along as set; null when unset.
     */
    public String payload;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setUsedChannel(int usedChannel) {
        this.usedChannel = usedChannel;
    }

    public void setCurrencyType(int currencyType) {
        this.currencyType = currencyType;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
