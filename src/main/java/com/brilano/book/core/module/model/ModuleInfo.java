/*
 * Pairs a module's parsed base info with its body kept as a raw string. The body needs a second
 * parse to become a typed module object.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ModuleInfo
{
    @SerializedName("objBaseInfo")
    public BaseModuleInfo objBaseInfo;

    @SerializedName("szModuleInfo")
    public String szModuleInfo;


    @Override
    public String toString()
    {
        return "ModuleInfo{" +
                "objBaseInfo=" + objBaseInfo +
                ", szModuleInfo='" + szModuleInfo + '\'' +
                '}';
    }
}
