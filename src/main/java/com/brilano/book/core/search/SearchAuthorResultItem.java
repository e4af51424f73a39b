/*
 * Public-field holder for one search result, with the same fields as SearchResultItem plus a long
 * popularity value. It has no equals, hashCode or item-type logic, so two instances are equal only
 * when they are the same object.
 */
package com.brilano.book.core.search;

import com.brilano.book.ui.utils.DontProguardClass;

import java.util.List;

/**
 * 搜索结果项
 */
@DontProguardClass
public class SearchAuthorResultItem {

    // 书籍封面图片
    public String szCover;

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

    // 书籍热度值
    public long nPopularity;


    /**
     * Arguments are stored as given. nScore is a String. szBookID comes before aryThrdTypeData in
     * this parameter list, although the fields are declared the other way round, so a call must
     * follow the parameter order. The list is kept by reference.
     */
    public SearchAuthorResultItem(String szCover, String szBookName,
                            String szBriefDescp, String szAuthor,
                            String nScore, int nType, String szBookID,
                            List<ThridType> aryThrdTypeData, long nPopularity) {
        this.szCover = szCover;
        this.szBookName = szBookName;
        this.szBriefDescp = szBriefDescp;
        this.szAuthor = szAuthor;
        this.nScore = nScore;
        this.nType = nType;
        this.aryThrdTypeData = aryThrdTypeData;
        this.szBookID = szBookID;
        this.nPopularity = nPopularity;
    }

    @Override
    public String toString() {
        return "SearchAuthorResultItem{" +
                "nPopularity=" + nPopularity +
                ", szCover='" + szCover + '\'' +
                ", szBookName='" + szBookName + '\'' +
                ", szBriefDescp='" + szBriefDescp + '\'' +
                ", szAuthor='" + szAuthor + '\'' +
                ", nScore='" + nScore + '\'' +
                ", nType=" + nType +
                ", szBookID='" + szBookID + '\'' +
                ", aryThrdTypeData=" + aryThrdTypeData +
                '}';
    }
}
