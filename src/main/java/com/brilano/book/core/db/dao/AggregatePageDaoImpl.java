/*
 * Maps TbAggregatePage objects to and from rows of tb_aggregate_page through a RoomDatabase handle
 * supplied by the caller. The constructor builds two reusable pieces once: an insertion adapter
 * that binds the ten entity fields to placeholders in column order, and a shared delete statement
 * keyed on is_book_store_page. Each write wraps its single statement in a transaction that is
 * marked successful only after the statement returns, so an exception rolls it back. Each read
 * acquires a pooled query, resolves columns by name, builds at most one entity from the first row,
 * and then closes the cursor and releases the query.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.brilano.book.core.db.entity.TbAggregatePage;

/**
 * 聚合页面
 */

public class AggregatePageDaoImpl implements DbAggregatePageDao{
    /**
     * Database that every statement here runs against; the adapter and shared statement built in
     * the constructor hold the same instance.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by insertAggregatePage; its query text and its bind
     * method must keep the same ten columns in the same order.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTbAggregatePage;

    /**
     * Reusable compiled delete; each caller must acquire it, bind argument 1, and release it
     * afterwards so the next caller can have it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBookStorePage;

    public AggregatePageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTbAggregatePage = new EntityInsertionAdapter<TbAggregatePage>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with a stored one on a unique or primary key
                // replaces it instead of failing, so if page_id is such a key, inserting a page
                // whose id is already stored overwrites that page.
                return "INSERT OR REPLACE INTO `tb_aggregate_page`(`page_id`,`page_name`,`page_type`,`is_book_store_page`,`page_base_info`,`page_detail_info`,`recent_update_date`,`field_reverse1`,`field_reverse2`,`field_reverse3`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TbAggregatePage value) {
                // Placeholder indexes are 1-based and follow the column list in createQuery;
                // page_id and page_type are bound directly with no null check.
                stmt.bindLong(1, value.pageId);
                if (value.pageName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.pageName);
                }
                stmt.bindLong(3, value.pageType);
                final int _tmp;
                // The flag is stored as the integer BooleanConverter produces, the same conversion
                // deleteBookStorePage and queryRecentBookStorePage apply to their argument, so
                // stored values and query arguments compare equal.
                _tmp = com.brilano.book.core.db.converter.BooleanConverter.toInt(value.isBookStorePage);
                stmt.bindLong(4, _tmp);
                if (value.pageBaseInfo == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.pageBaseInfo);
                }
                if (value.pageDetailInfo == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.pageDetailInfo);
                }
                final Long _tmp_1;
                // The date becomes a nullable Long first; a null result is written as SQL NULL
                // instead of being passed to bindLong, which would fail on unboxing.
                _tmp_1 = com.brilano.book.core.db.converter.DateConverter.toLong(value.recentUpdateDate);
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                // The Java fields reverse1 to reverse3 go into the columns field_reverse1 to
                // field_reverse3; the names differ, so keep both lists in step when editing.
                if (value.reverse1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.reverse1);
                }
                if (value.reverse2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.reverse2);
                }
                if (value.reverse3 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.reverse3);
                }
            }
        };
        this.__preparedStmtOfDeleteBookStorePage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tb_aggregate_page WHERE is_book_store_page = ?";
                return _query;
            }
        };
    }

    @Override
    public long insertAggregatePage(TbAggregatePage page) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // finally rolls the insert back before the exception reaches the caller.
        __db.beginTransaction();
        try {
            // Returns the rowid SQLite reports for the row just written.
            long rowId = __insertionAdapterOfTbAggregatePage.insertAndReturnId(page);
            __db.setTransactionSuccessful();
            return rowId;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteBookStorePage(boolean isBookStorePage) {
        // The statement is acquired before the transaction starts and released in finally only
        // after endTransaction, so it goes back to the shared slot on success and on failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookStorePage.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            // The argument is converted exactly as bind converts isBookStorePage, so passing true
            // deletes every row that was inserted with isBookStorePage true.
            _tmp = com.brilano.book.core.db.converter.BooleanConverter.toInt(isBookStorePage);
            _stmt.bindLong(_argIndex, _tmp);
            // Number of rows deleted; 0 when no row carries the flag.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBookStorePage.release(_stmt);
        }
    }

    @Override
    public TbAggregatePage queryAggregatePage(int pageId) {
        // Looks up one page by page_id; the int argument is bound with bindLong.
        final String _sql = "SELECT * FROM tb_aggregate_page WHERE page_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, pageId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are found by name, so the order of SELECT * does not matter; a column
            // missing from the table makes getColumnIndexOrThrow throw before any row is read.
            final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("page_id");
            final int _cursorIndexOfPageName = _cursor.getColumnIndexOrThrow("page_name");
            final int _cursorIndexOfPageType = _cursor.getColumnIndexOrThrow("page_type");
            final int _cursorIndexOfIsBookStorePage = _cursor.getColumnIndexOrThrow("is_book_store_page");
            final int _cursorIndexOfPageBaseInfo = _cursor.getColumnIndexOrThrow("page_base_info");
            final int _cursorIndexOfPageDetailInfo = _cursor.getColumnIndexOrThrow("page_detail_info");
            final int _cursorIndexOfRecentUpdateDate = _cursor.getColumnIndexOrThrow("recent_update_date");
            final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
            final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
            final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
            final TbAggregatePage _result;
            // Only the first row is read; when nothing matches, the method returns null, so
            // callers must check for it.
            if(_cursor.moveToFirst()) {
                _result = new TbAggregatePage();
                _result.pageId = _cursor.getInt(_cursorIndexOfPageId);
                _result.pageName = _cursor.getString(_cursorIndexOfPageName);
                _result.pageType = _cursor.getInt(_cursorIndexOfPageType);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsBookStorePage);
                _result.isBookStorePage = com.brilano.book.core.db.converter.BooleanConverter.toBoolean(_tmp);
                _result.pageBaseInfo = _cursor.getString(_cursorIndexOfPageBaseInfo);
                _result.pageDetailInfo = _cursor.getString(_cursorIndexOfPageDetailInfo);
                final Long _tmp_1;
                // A NULL date is kept as a null Long instead of being read with getLong, and
                // DateConverter.toDate receives that null.
                if (_cursor.isNull(_cursorIndexOfRecentUpdateDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfRecentUpdateDate);
                }
                _result.recentUpdateDate = com.brilano.book.core.db.converter.DateConverter.toDate(_tmp_1);
                _result.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
                _result.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
                _result.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even when
            // reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public TbAggregatePage queryRecentBookStorePage(boolean isBookStorePage) {
        // Rows whose is_book_store_page matches the converted flag are sorted by date, newest
        // first, and only one is kept. SQLite sorts NULL below every value, so in DESC order a
        // page with no recent_update_date is chosen only when no matching page has a date; with
        // dates 100, 200 and NULL, the page dated 200 is returned.
        final String _sql = "SELECT * FROM tb_aggregate_page WHERE is_book_store_page = ? ORDER BY recent_update_date DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = com.brilano.book.core.db.converter.BooleanConverter.toInt(isBookStorePage);
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("page_id");
            final int _cursorIndexOfPageName = _cursor.getColumnIndexOrThrow("page_name");
            final int _cursorIndexOfPageType = _cursor.getColumnIndexOrThrow("page_type");
            final int _cursorIndexOfIsBookStorePage = _cursor.getColumnIndexOrThrow("is_book_store_page");
            final int _cursorIndexOfPageBaseInfo = _cursor.getColumnIndexOrThrow("page_base_info");
            final int _cursorIndexOfPageDetailInfo = _cursor.getColumnIndexOrThrow("page_detail_info");
            final int _cursorIndexOfRecentUpdateDate = _cursor.getColumnIndexOrThrow("recent_update_date");
            final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
            final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
            final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
            final TbAggregatePage _result;
            // Same field mapping as queryAggregatePage; the result is null when no page carries
            // the flag.
            if(_cursor.moveToFirst()) {
                _result = new TbAggregatePage();
                _result.pageId = _cursor.getInt(_cursorIndexOfPageId);
                _result.pageName = _cursor.getString(_cursorIndexOfPageName);
                _result.pageType = _cursor.getInt(_cursorIndexOfPageType);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsBookStorePage);
                _result.isBookStorePage = com.brilano.book.core.db.converter.BooleanConverter.toBoolean(_tmp_2);
                _result.pageBaseInfo = _cursor.getString(_cursorIndexOfPageBaseInfo);
                _result.pageDetailInfo = _cursor.getString(_cursorIndexOfPageDetailInfo);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfRecentUpdateDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfRecentUpdateDate);
                }
                _result.recentUpdateDate = com.brilano.book.core.db.converter.DateConverter.toDate(_tmp_1);
                _result.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
                _result.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
                _result.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
