/*
 * Gson model pairing a sort value with a list of BannerSource entries, without extending Module.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TitleBannerModule{
    @SerializedName("nSort")
    public int nSort;
    @SerializedName("arySource")
    public List<BannerSource> arySource;
}
