/*
 * Gson body of the exit-app recommendation call, holding a link type and a list of books.
 */
package com.brilano.book.core.home;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

/**
 * ExitAppResp
 *
 */
@Keep
public class ExitAppRecoResp {
    public static final int LINK_TYPE_BOOK_INTRO = 1;
    public static final int LINK_TYPE_BOOK_READER = 2;

    /**
     * 跳转类型，1代表“拉起书籍详情页”，2代表“拉起阅读器”
     */
    @SerializedName("nLinkType")
    public int nLinkType;

    @SerializedName("aryBook")
    public List<ExitAppBook> aryBook;

    /**
     * When FP.size reports zero items, a new empty ArrayList is returned. Otherwise aryBook itself
     * is returned, so edits to that list change this response.
     */
    public List<ExitAppBook> getBookList() {
        if (FP.size(aryBook) == 0) {
            return new ArrayList<>();
        }
        return aryBook;
    }

    @Override
    public String toString() {
        return "ExitAppRecoResp{" +
            "nLinkType=" + nLinkType +
            ", aryBook=" + aryBook +
            '}';
    }
}
