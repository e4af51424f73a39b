/*
 * Gson-mapped banner module: a sort value plus a list of BannerSource entries. It does not extend
 * Module.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CommonBannerModule
{
    @SerializedName("nSort")
    public int nSort;

    @SerializedName("arySource")
    public List<BannerSource> arySource;
}
