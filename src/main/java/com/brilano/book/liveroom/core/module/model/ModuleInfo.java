/*
 * Gson model pairing a parsed BaseModuleInfo with szModuleInfo, which Gson keeps as a plain string
 * without parsing its contents.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ModuleInfo {
    @SerializedName("objBaseInfo")
    public BaseModuleInfo objBaseInfo;
    @SerializedName("szModuleInfo")
    public String szModuleInfo;

    @Override
    public String toString() {
        return "ModuleInfo{" +
            "objBaseInfo=" + objBaseInfo +
            ", szModuleInfo='" + szModuleInfo + '\'' +
            '}';
    }
}
