/*
 * Holds one search-box suggestion: author, book id, resource type and book name, all public and
 * mutable.
 */
package com.brilano.book.core.search;

import com.brilano.book.ui.utils.DontProguardClass;

/**
 * 搜索框-联想词结果
 */
@DontProguardClass
public class SearchAssociationItem {

    // 作者名
    public String szAuthor;
    
    // 书ID
    public String szBookID;

    // 资源类型
    public int nType;
    
    // 结果书名
    public String szBookName;

    /**
     * The only constructor, so every instance gets all four values up front; they are stored as
     * given, without null checks.
     */
    public SearchAssociationItem(String szAuthor, String szBookID, int nType, String szBookName) {
        this.szAuthor = szAuthor;
        this.szBookID = szBookID;
        this.nType = nType;
        this.szBookName = szBookName;
    }

    @Override
    public String toString() {
        return "SearchAssociationItem{" +
                "szAuthor='" + szAuthor + '\'' +
                ", szBookID='" + szBookID + '\'' +
                ", nType=" + nType +
                ", szBookName='" + szBookName + '\'' +
                '}';
    }
}
