/*
 * Gson model of the settings that modules share: id, name, type, status, display count, scheduling
 * strings and source type. Module exposes one through getBaseModuleInfo, and ModuleInfo pairs one
 * with a raw module string.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BaseModuleInfo {
    /**
     * Int fields default to 0 when their key is missing, so an absent id cannot be told apart from
     * an id of 0.
     */
    @SerializedName("nModuleId")
    public int nModuleId;
    @SerializedName("szModuleName")
    public String szModuleName;
    @SerializedName("nModuleType")
    public int nModuleType; /// 模块类型
    @SerializedName("nStatus")
    public int nStatus; /// 模块状态: 0.正常 1.删除
    @SerializedName("nShowNum")
    public int nShowNum;    /// 分类显示数
    /**
     * Begin and end times stay plain strings, and this class neither parses them nor checks their
     * range.
     */
    @SerializedName("szBeginTime")
    public String szBeginTime;
    @SerializedName("szEndTime")
    public String szEndTime;
    @SerializedName("szRemark")
    public String szRemark;
    @SerializedName("nSourceType")
    public int nSourceType;

    @Override
    public String toString() {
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
