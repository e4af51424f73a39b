/*
 * Gson model of a link module: a Module carrying a subtitle, a link type and address, an icon
 * address and a sort value, with a toString for logging.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LinkModule extends Module {
    @SerializedName("szModuleSubTitle")
    public String szModuleSubTitle;
    @SerializedName("nLinkType")
    public int nLinkType;
    @SerializedName("szLinkAddr")
    public String szLinkAddr;
    @SerializedName("szIconAddr")
    public String szIconAddr;
    @SerializedName("nSort")
    public int nSort;

    /**
     * The output leaves out the inherited baseModuleInfo and moduleType.
     */
    @Override
    public String toString() {
        return "LinkModule{" +
            "szModuleSubTitle='" + szModuleSubTitle + '\'' +
            ", nLinkType=" + nLinkType +
            ", szLinkAddr='" + szLinkAddr + '\'' +
            ", szIconAddr='" + szIconAddr + '\'' +
            ", nSort=" + nSort +
            '}';
    }
}
