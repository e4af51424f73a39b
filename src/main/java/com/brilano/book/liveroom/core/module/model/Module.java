/*
 * Base Gson model for the module types. It holds the shared BaseModuleInfo and a ModuleType that
 * stays UNKNOWN unless the payload supplies one.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.liveroom.core.module.base.ModuleType;

@Keep
public class Module {
    @SerializedName("baseModuleInfo")
    protected BaseModuleInfo baseModuleInfo;
    @SerializedName("moduleType")
    protected ModuleType moduleType = ModuleType.UNKNOWN;

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setBaseModuleInfo(BaseModuleInfo baseModuleInfo) {
        this.baseModuleInfo = baseModuleInfo;
    }

    public BaseModuleInfo getBaseModuleInfo() {
        // When unset, each call returns a new empty BaseModuleInfo without storing it, so any
        // edits to that object are lost.
        if (baseModuleInfo == null) {
            return new BaseModuleInfo();
        }
        return baseModuleInfo;
    }
}
