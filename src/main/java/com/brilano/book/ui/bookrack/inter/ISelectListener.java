/*
 * Receives the adapter's live selection list whenever selection is toggled or cleared.
 */
package com.brilano.book.ui.bookrack.inter;

import com.brilano.book.core.book.base.BookTraceRsp;

import java.util.List;

public interface ISelectListener {
    void onSelect(List<BookTraceRsp.BookTraceItem> selectList);
}
