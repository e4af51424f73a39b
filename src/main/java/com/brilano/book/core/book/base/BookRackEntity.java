/*
 * Serializable list row for a multi-item adapter, carrying a shelf book item and a recommendation
 * entry as public fields.
 */
package com.brilano.book.core.book.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BookRackEntity implements Serializable, MultiItemEntity {

    /**
     * Returned by getItemType, so it decides which view type the adapter uses for this row.
     */
    public int type;
    public BookTraceRsp.BookTraceItem mBookTraceItem;

    @Override
    public int getItemType() {
        return type;
    }

    public BookRackRecommendEntity mBookRackRecommendEntity;

}
