/*
 * Gson model for the metadata common to every aggregate page: id, name, numeric type, status,
 * validity window and remark. All fields are public and filled straight from the JSON keys given
 * in the annotations; fields missing from the JSON stay 0 or null.
 */
package com.brilano.book.liveroom.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BasePageInfo {
    /**页面ID*/
    @SerializedName("nPageId")
    public int nPageId;
    /**页面名称*/
    @SerializedName("szPageName")
    public String szPageName;
    /**页面类型:1.数据源，2.模块化聚合页，3.聚合页组**/
    @SerializedName("nPageType")
    public int nPageType;
    /**页面状态*/
    @SerializedName("nPageStatus")
    public int nPageStatus;
    /**生效时间**/
    @SerializedName("szBeginTime")
    public String szBeginTime;
    /**失效时间**/
    @SerializedName("szEndTime")
    public String szEndTime;
    /**备注**/
    @SerializedName("szRemark")
    public String szRemark;

    /**
     * Prints every field, using null for strings that were absent from the JSON.
     */
    @Override
    public String toString() {
        return "BasePageInfo{" +
                "nPageId=" + nPageId +
                ", szPageName='" + szPageName + '\'' +
                ", nPageType=" + nPageType +
                ", nPageStatus=" + nPageStatus +
                ", szBeginTime='" + szBeginTime + '\'' +
                ", szEndTime='" + szEndTime + '\'' +
                ", szRemark='" + szRemark + '\'' +
                '}';
    }
}
