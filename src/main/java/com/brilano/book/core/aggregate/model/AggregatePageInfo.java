/*
 * Gson-mapped pair of a page's base info and a page-specific string; getObjBaseInfo creates an
 * empty BasePageInfo when the field is null, so that getter never returns null.
 */
package com.brilano.book.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AggregatePageInfo {
    @SerializedName("objBaseInfo")
    public BasePageInfo objBaseInfo;

    @SerializedName("szPageInfo")
    public String szPageInfo;

    public BasePageInfo getObjBaseInfo() {
        if (objBaseInfo == null) {
            objBaseInfo = new BasePageInfo();
        }
        return objBaseInfo;
    }
}
