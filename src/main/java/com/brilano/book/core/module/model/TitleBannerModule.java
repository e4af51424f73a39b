/*
 * Gson-mapped title banner module with the same shape as CommonBannerModule: a sort value and a
 * BannerSource list.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TitleBannerModule
{
    @SerializedName("nSort") // 排序
    public int nSort;

    @SerializedName("arySource") // 数据
    public List<BannerSource> arySource;

    public TitleBannerModule()
    {

    }
}
