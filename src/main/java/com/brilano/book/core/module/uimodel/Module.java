/*
 * Base UI model for one page module, read and written by Gson under the keys moduleType and
 * baseModuleInfo. Subclasses set moduleType in their constructors; otherwise it stays UNKNOWN.
 */
package com.brilano.book.core.module.uimodel;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.module.base.ModuleType;
import com.brilano.book.core.module.model.BaseModuleInfo;

@Keep
public class Module {
    @SerializedName("moduleType")
    protected ModuleType moduleType = ModuleType.UNKNOWN;

    @SerializedName("baseModuleInfo")
    protected BaseModuleInfo baseModuleInfo;


    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setBaseModuleInfo(BaseModuleInfo baseModuleInfo) {
        this.baseModuleInfo = baseModuleInfo;
    }

    public BaseModuleInfo getBaseModuleInfo() {
        // A null info returns a new object each call that is not stored, so changes to it are lost
        // unless it is passed to setBaseModuleInfo.
        if (baseModuleInfo == null) return new BaseModuleInfo();
        return baseModuleInfo;
    }
}
