/*
 * Gson model with one request field, written under JSON key "req" and "-" by default.
 */
package com.yy.mobile.perf.loggable.model;

import com.google.gson.annotations.SerializedName;

public class RequestLogData {
    @SerializedName("req")
    public String request = "-";
}
