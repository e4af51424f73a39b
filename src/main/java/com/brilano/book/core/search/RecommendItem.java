/*
 * Public-field holder for one recommended word with its link, hot icon and two int codes. It has
 * only the implicit no-arg constructor, so each field starts null or 0.
 */
package com.brilano.book.core.search;

import com.brilano.book.ui.utils.DontProguardClass;

/**
 * 推荐词的内容项
 *
 */
@DontProguardClass
public class RecommendItem {
    public int nIsHot;

    // 跳转链接
    public String szAddress;

    public int nType;

    // 热词icon
    public String szHotIcon;

    //显示给用户关键词
    public String szWord;

    @Override
    public String toString() {
        return "RecommendItem{" +
                "szWord='" + szWord + '\'' +
                ", szAddress='" + szAddress + '\'' +
                ", nIsHot=" + nIsHot +
                ", nType=" + nType +
                ", szHotIcon='" + szHotIcon + '\'' +
                '}';
    }
}
