/*
 * Search result row for a multi-type list. Through MultiItemEntity, getItemType derives the row's
 * view type from nType. equals and hashCode count two items with the same nType and the same book
 * id, ignoring case, as one book.
 */
package com.brilano.book.core.search;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brilano.book.ui.utils.DontProguardClass;

import java.util.List;

/**
 * 搜索结果项
 */
@DontProguardClass
public class SearchResultItem implements MultiItemEntity {

    // 书籍封面图片
    public String szConver;

    // 书籍名称
    public String szBookName;

    // 简要介绍
    public String szBriefDescp;

    // 作者名称
    public String szAuthor;

    // 评分
    public String nScore;

    // 资源类型
    public int nType;

    // 二级分类内容
    public List<ThridType> aryThrdTypeData;

    // 书籍ID
    public String szBookID;

    public SearchResultItem() {}

    public SearchResultItem(String szConver, String szBookName,
                            String szBriefDescp, String szAuthor,
                            String nScore, int nType, String szBookID,
                            List<ThridType> aryThrdTypeData) {
        this.szConver = szConver;
        this.szBookName = szBookName;
        this.szBriefDescp = szBriefDescp;
        this.szAuthor = szAuthor;
        this.nScore = nScore;
        this.nType = nType;
        this.aryThrdTypeData = aryThrdTypeData;
        this.szBookID = szBookID;
    }

    @Override
    public boolean equals(Object obj) {
        // A match needs equal nType and a non-empty szBookID on the other item equal to this one
        // ignoring case, as type 1 ab12 against type 1 AB12; otherwise Object.equals decides,
        // which holds only for the same instance.
        if(obj instanceof SearchResultItem) {
            SearchResultItem resultItem = (SearchResultItem) obj;
            if(resultItem.nType == this.nType && !TextUtils.isEmpty(resultItem.szBookID)
                    && resultItem.szBookID.equalsIgnoreCase(this.szBookID)){
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Seeds with nType and folds in each character upper-cased then lower-cased, so ids equal
        // ignoring case hash alike, as equals requires; nType 1, id Ab: 31+97=128, then
        // 31*128+98=4066.
        int h = nType;
        if (szBookID != null) {
            for (int i = 0; i < szBookID.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(szBookID.charAt(i)));
            }
        }
        return h;
    }

    @Override
    public String toString() {
        return "SearchResultItem{" +
                "szConver='" + szConver + '\'' +
                ", szBookName='" + szBookName + '\'' +
                ", szBriefDescp='" + szBriefDescp + '\'' +
                ", szAuthor='" + szAuthor + '\'' +
                ", nScore='" + nScore + '\'' +
                ", nType=" + nType +
                ", szBookID='" + szBookID + '\'' +
                ", aryThrdTypeData=" + aryThrdTypeData +
                '}';
    }

    @Override
    public int getItemType() {
        // nType 0 to 4 and 999 pass through as view types; any other value, such as 7 or -1, maps
        // to 1000.
        return (nType >= 0 && nType <= 4) || nType == 999 ? nType : 1000;
    }
}
