/*
 * Plain holder of a page id, a start index and a page size for paging an aggregate page, with a
 * toString that prints all three.
 */
package com.brilano.book.core.aggregate.usecase;

public class AggregatePagingParams {
    public int nPageId;
    public long nIndex;
    public long nPageSize;

    @Override
    public String toString() {
        return "AggregatePagingParams{" +
                "nPageId=" + nPageId +
                ", nIndex=" + nIndex +
                ", nPageSize=" + nPageSize +
                '}';
    }
}
