/*
 * Gson model of a book module: a Module carrying display switches, a template number, a link
 * target, and the arySource list of BookDataSource entries whose books it shows.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BookModule extends Module {
    /**
     * The switch and rule fields are ints taken as given, and this class checks none of them
     * against allowed values.
     */
    @SerializedName("nSort")
    public int nSort;
    @SerializedName("szModuleSubTitle")
    public String szModuleSubTitle;
    @SerializedName("nShowChangeBook")
    public int nShowChangeBook;
    @SerializedName("nShowScore")
    public int nShowScore;
    @SerializedName("nShowSuperscript")
    public int nShowSuperscript;
    @SerializedName("nBookShowRule")
    public int nBookShowRule; ///< 展示规则： 默认SQL阅读量排序 后台配置ID排序
    @SerializedName("nJumpReader")
    public int nJumpReader; ///< 1.从头开始阅读 2.从上次阅读位置开始阅读
    @SerializedName("nBookModuleTemplate")
    public int nBookModuleTemplate;
    @SerializedName("nLinkType")
    public int nLinkType;
    @SerializedName("szLinkAddr")
    public String szLinkAddr;

    /**
     * This field is null when absent. Each BookDataSource holds its own book list, so reaching a
     * book takes two list lookups.
     */
    @SerializedName("arySource")
    public List<BookDataSource> arySource;
}
