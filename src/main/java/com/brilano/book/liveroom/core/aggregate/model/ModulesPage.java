/*
 * Gson model for a modular aggregate page: a module count and an ordered list of module ids as
 * strings. Its constructor tags it MODULARITY.
 */
package com.brilano.book.liveroom.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.liveroom.core.aggregate.base.PageType;

import java.util.List;

/**
 * @Description: 模块化聚合页
 */
@Keep
public class ModulesPage extends AggregatePage {
    /**模块数量*/
    @SerializedName("nModuleNum")
    public int nModuleNum;
    /**排序模块数组**/
    @SerializedName("aryModule")
    public List<String> aryModule;

    /**
     * Runs on Gson deserialization as well, so the type tag is always MODULARITY.
     */
    public ModulesPage() {
        pageType = PageType.MODULARITY;
    }

    /**
     * Leaves out nModuleNum and aryModule, printing only the inherited fields.
     */
    @Override
    public String toString() {
        return "ModulesPage{" +
                "pageType=" + pageType +
                ", objBaseInfo=" + objBaseInfo +
                '}';
    }
}
