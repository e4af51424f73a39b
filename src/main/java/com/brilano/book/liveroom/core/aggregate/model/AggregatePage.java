/*
 * Base model shared by every aggregate page: a page-type tag that subclasses overwrite in their
 * constructors, plus the page's base info. Until a subclass sets it, the tag stays UNKNOWN.
 */
package com.brilano.book.liveroom.core.aggregate.model;

import com.brilano.book.liveroom.core.aggregate.base.PageType;

/**
 * @Description: 聚合页
 */
public class AggregatePage {
    /**
     * Subclass constructors assign this, so a plain AggregatePage reports UNKNOWN.
     */
    protected PageType pageType = PageType.UNKNOWN;
    public BasePageInfo objBaseInfo;

    /**获取聚合页类型**/
    public PageType getPageType() {
        return pageType;
    }

    public void setObjBaseInfo(BasePageInfo objBaseInfo) {
        this.objBaseInfo = objBaseInfo;
    }

    /**获取聚合页基础信息**/
    public BasePageInfo getPageBaseInfo() {
        // Lazily creates an empty info object, so callers never get null here; after
        // setObjBaseInfo(null), the next call creates a fresh empty one.
        if (objBaseInfo == null) {
            objBaseInfo = new BasePageInfo();
        }
        return objBaseInfo;
    }

    @Override
    public String toString() {
        return "AggregatePage{" +
                "pageType=" + pageType +
                ", objBaseInfo=" + objBaseInfo +
                '}';
    }
}
