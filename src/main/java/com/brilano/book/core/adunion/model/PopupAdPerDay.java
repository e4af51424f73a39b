/*
 * Gson target for the extend-info JSON; @Keep keeps the class intact under code shrinking.
 */
package com.brilano.book.core.adunion.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PopupAdPerDay {

    @SerializedName("popupAdPerDay")
    int popupAdPerDay; //浮层广告每天是否展示

    /**
     * Only the value 1 enables; 0, any other number, or a missing key (int default 0) disable.
     */
    public boolean isEnable() {
        return popupAdPerDay == 1;
    }

    @Override
    public String toString() {
        return "PopupAdPerDay{" +
                "popupAdPerDay=" + popupAdPerDay +
                '}';
    }
}
