/*
 * Gson model for the reading-taste categories a user can pick, split into aryBoy and aryGirl lists
 * of Data plus the uid. Each Data carries second- and third-level class ids, a display name, and
 * the bIsChoose and bIsHot flags as ints rather than booleans; the outer toString prints both
 * lists through Data's toString.
 */
package com.brilano.book.core.readtaste;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.ui.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class ReadTasteInfo {
    @SerializedName("aryBoy")
    public List<Data> aryBoy;

    @SerializedName("aryGirl")
    public List<Data> aryGirl;

    @SerializedName("uid")
    public long uid;

    public static class Data implements Serializable {
        @SerializedName("nClass2Id")
        public int nClass2Id;

        @SerializedName("nClass3Id")
        public int nClass3Id;

        @SerializedName("szClassName")
        public String szClassName;

        @SerializedName("bIsChoose")
        public int bIsChoose;

        @SerializedName("bIsHot")
        public int bIsHot;

        @Override
        public String toString() {
            return "ReadTasteInfo{nClass2Id = " + nClass2Id
                    + ",nClass3Id = " + nClass3Id
                    + ",szClassName = " + szClassName
                    + ",bIsChoose = " + bIsChoose
                    + ",bIsHot = " + bIsHot;
        }
    }

    @Override
    public String toString() {
        return "ReadTasteInfo{uid = " + uid
                + ",aryBoy = " + aryBoy
                + ",aryGirl = " + aryGirl;
    }
}
