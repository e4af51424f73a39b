/*
 * App-wide config entries, each with a lookup key, a Chinese remark and a default value kept as a
 * string. The defaults hold numbers, a comma-separated list or JSON text, so callers must parse
 * them.
 */
package com.brilano.book.core.config.base;

import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
public enum  CommonConfigItems {
    BookStore("bookStorePageId", "首页书城pageId","1"),
    /**
     * This default is JSON text for a list of tab objects with nPageId and szPageName; the
     * backslashes only escape quotes inside the Java literal.
     */
    BookStoreTab("bookStoreTab","书城首页Tab配置","[{\"nPageId\":5,\"szPageName\":\"精选\"}]"),
    ReaderFont("readerFont", "阅读器字体"),
    ReaderAutoAddBookTime("readerAutoAddBookTime", "阅读器自动加书架时间", "600000"),
    BookRecommendModuleId("bookRecommendModuleId", "书籍推荐模块ID","25,26"),
    ADShowInterval("ADShowInterval","前后台切换时需要展示广告的时间间隔","10000");

    private String configKey;
    private String configRemark;
    private String configDefValue;

    /**
     * The two-argument constructor leaves configDefValue null. ReaderFont is the only entry built
     * this way, so getDefaultValue returns null for it.
     */
    CommonConfigItems(String key,String remark)
    {
        this.configKey = key;
        this.configRemark = remark;
    }

    CommonConfigItems(String key,String remark,String value)
    {
        this.configKey = key;
        this.configRemark = remark;
        this.configDefValue = value;
    }

    public String getKey()
    {
        return configKey;
    }

    public String getRemark()
    {
        return configRemark;
    }


    public String getDefaultValue()
    {
        return this.configDefValue;
    }

    @Override
    public String toString()
    {
        return "CommonConfigItems{" +
                "configKey='" + configKey + '\'' +
                ", configRemark='" + configRemark + '\'' +
                ", configDefValue='" + configDefValue + '\'' +
                '}';
    }
}
