/*
 * Gson-mapped base record of a module, each field bound to the JSON key of the same name.
 * ModuleInfo holds one of these beside the module body, which it keeps as a string.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BaseModuleInfo
{
    @SerializedName("nModuleId") // 模块ID
    public int nModuleId;

    @SerializedName("szModuleName") // 模块名称
    public String szModuleName;

    /**
     * Kept as a raw int rather than a ModuleType constant, so any integer code, including unknown
     * ones, deserializes without error.
     */
    @SerializedName("nModuleType") // 模块类型
    public int nModuleType;

    @SerializedName("nStatus") // 状态
    public int nStatus;

    @SerializedName("nShowNum") // 展示的个数
    public int nShowNum;

    /**
     * Begin and end times stay as strings; no date parsing or range check is done here.
     */
    @SerializedName("szBeginTime") // 开始时间
    public String szBeginTime;

    @SerializedName("szEndTime") // 结束时间
    public String szEndTime;

    @SerializedName("szRemark") // 备注
    public String szRemark;

    @SerializedName("nSourceType") // 模块source类型
    public int nSourceType;

    @Override
    public String toString()
    {
        return "BaseModuleInfo{" +
                "nModuleId=" + nModuleId +
                ", szModuleName='" + szModuleName + '\'' +
                ", nModuleType=" + nModuleType +
                ", nStatus=" + nStatus +
                ", nShowNum=" + nShowNum +
                ", szBeginTime='" + szBeginTime + '\'' +
                ", szEndTime='" + szEndTime + '\'' +
                ", szRemark='" + szRemark + '\'' +
                ", nSourceType=" + nSourceType +
                '}';
    }
}
