/*
 * Gson-mapped book module that adds a sort order, a link, display switches, a template code and a
 * subtitle to the inherited Module fields. Its books arrive grouped in arySource as BookDataSource
 * entries.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.module.uimodel.Module;

import java.util.List;

@Keep
public class BookModule extends Module
{
    @SerializedName("nSort")
    public int nSort;

    @SerializedName("szLinkAddr")
    public String szLinkAddr;

    @SerializedName("nLinkType")
    public int nLinkType;       // 跳转类型

    @SerializedName("nShowChangeBook")
    public int nShowChangeBook;

    @SerializedName("nBookShowRule")
    public int nBookShowRule;

    @SerializedName("nShowSuperscript")
    public int nShowSuperscript;

    @SerializedName("nShowScore")
    public int nShowScore;

    /**
     * A raw int; BookTplType defines codes 0 to 4, but nothing here converts or checks the value.
     */
    @SerializedName("nBookModuleTemplate")
    public int nBookModuleTemplate;

    @SerializedName("szModuleSubTitle")
    public String szModuleSubTitle;

    @SerializedName("arySource")
    public List<BookDataSource> arySource;

}
