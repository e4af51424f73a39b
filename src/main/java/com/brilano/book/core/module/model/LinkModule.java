/*
 * Gson-mapped link module that extends Module: a subtitle, a link type with its address, an icon
 * address and a sort value.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.module.uimodel.Module;

@Keep
public class LinkModule extends Module
{
    @SerializedName("szModuleSubTitle")
    public String szModuleSubTitle;

    /**
     * A raw int; LinkCmdType lists codes 0 to 5, but nothing here converts or checks it.
     */
    @SerializedName("nLinkType")
    public int nLinkType;       // 跳转类型

    @SerializedName("szLinkAddr")            // 跳转地址
    public String szLinkAddr;

    @SerializedName("szIconAddr")
    public String szIconAddr;   // 图标地址

    @SerializedName("nSort")
    public int nSort;

    public LinkModule()
    {

    }

    @Override
    public String toString()
    {
        // Prints only this class's own fields, not the inherited Module fields.
        return "LinkModule{" +
                "szModuleSubTitle='" + szModuleSubTitle + '\'' +
                ", nLinkType=" + nLinkType +
                ", szLinkAddr='" + szLinkAddr + '\'' +
                ", szIconAddr='" + szIconAddr + '\'' +
                ", nSort=" + nSort +
                '}';
    }
}
