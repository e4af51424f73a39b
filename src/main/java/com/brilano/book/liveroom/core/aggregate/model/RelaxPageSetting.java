/*
 * Gson model for the relax page's image settings: the JSON key relaxPageImageUrl holds a list of
 * objects, each carrying one url.
 */
package com.brilano.book.liveroom.core.aggregate.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelaxPageSetting {

    /**
     * Null when the key is missing from the JSON.
     */
    @SerializedName("relaxPageImageUrl")
    public ArrayList<RelaxPageImage> pageImages;

    public static class RelaxPageImage {
        @SerializedName("url")
        public String url;
    }
}
