/*
 * Aggregate page made of modules, read from JSON as a module count and a list of module
 * identifiers kept as strings. The constructor tags it MODULARITY, and toString prints only the
 * type and base info.
 */
package com.brilano.book.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.aggregate.base.PageType;

import java.util.List;

@Keep
public class ModulesPage extends AggregatePage {

    @SerializedName("nModuleNum")
    public int nModuleNum;

    @SerializedName("aryModule")
    public List<String> aryModule;

    public ModulesPage() {
        pageType = PageType.MODULARITY;
    }

    @Override
    public String toString() {
        return "ModulesPage{" +
                "pageType=" + pageType +
                ", objBaseInfo=" + objBaseInfo +
                '}';
    }
}
