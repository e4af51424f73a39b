/*
 * Gson model holding only the datatype field, written under JSON key "datatype" and 0 by default.
 */
package com.yy.mobile.perf.loggable.model;

import com.google.gson.annotations.SerializedName;

public class DataTypeLogData {
    @SerializedName("datatype")
    public int dataType = 0;
}
