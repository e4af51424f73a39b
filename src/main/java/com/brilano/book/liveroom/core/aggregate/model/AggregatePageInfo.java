/*
 * Gson model for a page's response: base info plus the page payload kept as a raw string, with a
 * getter that never returns null base info.
 */
package com.brilano.book.liveroom.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AggregatePageInfo {

    @SerializedName("objBaseInfo")
    public BasePageInfo objBaseInfo;
    @SerializedName("szPageInfo")
    public String szPageInfo;

    public BasePageInfo getObjBaseInfo() {
        // If the JSON lacked objBaseInfo, an empty BasePageInfo is created and kept, so later
        // calls return the same instance.
        if (objBaseInfo == null) {
            objBaseInfo = new BasePageInfo();
        }
        return objBaseInfo;
    }
}
