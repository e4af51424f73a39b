/*
 * Gson-mapped icon set module: a sort value plus a list of IconSetSource entries, each carrying
 * its own icons.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class IconSetModule
{
    @SerializedName("nSort")
    public int nSort;

    @SerializedName("arySource")
    public List<IconSetSource> arySource;
}
