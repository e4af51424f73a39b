/*
 * Gson model pairing a sort value with a list of IconSetSource entries; the class itself does not
 * extend Module.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class IconSetModule {
    @SerializedName("nSort")
    public int nSort;
    @SerializedName("arySource")
    public List<IconSetSource> arySource;
}
