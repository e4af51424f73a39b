/*
 * Maps TbBookCategory objects to and from rows of tb_book_category through a RoomDatabase handle
 * supplied by the caller. The constructor builds an insertion adapter, a delete-by-id adapter, an
 * update-by-id adapter and one shared statement that empties the table. Every write method runs
 * its adapter or statement inside its own transaction that is marked successful only after the
 * work returns, so a thrown exception rolls back the whole call, including every element of a list
 * call. Reads bind their arguments to a pooled query, resolve columns by name and copy every row
 * into a new list, which is empty rather than null when nothing matches. Filtering is by
 * category_level and parent_category_id, and queryBookCategoryByParentList builds its SQL text at
 * call time to fit the size of its list.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.brilano.book.core.db.entity.TbBookCategory;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryDaoImpl implements DbBookCategoryDao{
    /**
     * Database shared by all adapters and the statement below.
     */
    private final RoomDatabase __db;

    /**
     * Reused by insertBookCategory and batchInsertBookCategorys; binds eleven columns in the order
     * named in its query.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTbBookCategory;

    /**
     * Matches on id only; every other field of the entity passed in is ignored when deleting.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTbBookCategory;

    /**
     * Rewrites every column of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTbBookCategory;

    /**
     * Shared statement with no arguments that deletes all rows; it is acquired and released around
     * each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBookCategory;

    public BookCategoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTbBookCategory = new EntityInsertionAdapter<TbBookCategory>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, which lets SQLite choose the value itself
                // when id is an integer primary key; any other id is written as given, and OR
                // REPLACE then overwrites a row that clashes on a unique or primary key instead of
                // failing. Example: a category with id 0 gets a fresh id, while one with id 12
                // replaces the stored row 12 when id is the key.
                return "INSERT OR REPLACE INTO `tb_book_category`(`id`,`category_level`,`category_id`,`parent_category_id`,`category_name`,`category_desc`,`category_img_url`,`category_is_hot_spot`,`field_reverse1`,`field_reverse2`,`field_reverse3`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TbBookCategory value) {
                // Index 1 feeds the nullif(?, 0) placeholder; level, category id, parent id and
                // hot-spot value are bound as numbers with no null check, while each text field
                // maps null to SQL NULL.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.catLevel);
                stmt.bindLong(3, value.catId);
                stmt.bindLong(4, value.parentId);
                if (value.ctName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.ctName);
                }
                if (value.ctDescription == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.ctDescription);
                }
                if (value.ctImageUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.ctImageUrl);
                }
                // isHotSpot is bound as a plain number with no converter, so whatever integer the
                // caller sets is stored as it is.
                stmt.bindLong(8, value.isHotSpot);
                if (value.reverse1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.reverse1);
                }
                if (value.reverse2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.reverse2);
                }
                if (value.reverse3 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.reverse3);
                }
            }
        };
        this.__deletionAdapterOfTbBookCategory = new EntityDeletionOrUpdateAdapter<TbBookCategory>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tb_book_category` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TbBookCategory value) {
                // Only the id is bound; a category whose id is not stored deletes nothing and
                // counts as 0.
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfTbBookCategory = new EntityDeletionOrUpdateAdapter<TbBookCategory>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement with an exception,
                // which then rolls back the caller's transaction. The id is written over itself
                // because the same value.id fills both the SET and the WHERE placeholders.
                return "UPDATE OR ABORT `tb_book_category` SET `id` = ?,`category_level` = ?,`category_id` = ?,`parent_category_id` = ?,`category_name` = ?,`category_desc` = ?,`category_img_url` = ?,`category_is_hot_spot` = ?,`field_reverse1` = ?,`field_reverse2` = ?,`field_reverse3` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TbBookCategory value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.catLevel);
                stmt.bindLong(3, value.catId);
                stmt.bindLong(4, value.parentId);
                if (value.ctName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.ctName);
                }
                if (value.ctDescription == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.ctDescription);
                }
                if (value.ctImageUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.ctImageUrl);
                }
                stmt.bindLong(8, value.isHotSpot);
                if (value.reverse1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.reverse1);
                }
                if (value.reverse2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.reverse2);
                }
                if (value.reverse3 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.reverse3);
                }
                // Placeholder 12 is the WHERE id; binding it from value.id means an update can
                // never move a row to a different id.
                stmt.bindLong(12, value.id);
            }
        };
        this.__preparedStmtOfDeleteBookCategory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every category row is removed.
                final String _query = "DELETE FROM tb_book_category";
                return _query;
            }
        };
    }

    @Override
    public long insertBookCategory(TbBookCategory category) {
        __db.beginTransaction();
        try {
            // Returns the rowid SQLite reports for the row just written.
            long rowId = __insertionAdapterOfTbBookCategory.insertAndReturnId(category);
            __db.setTransactionSuccessful();
            return rowId;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> batchInsertBookCategorys(List<TbBookCategory> categorys) {
        __db.beginTransaction();
        try {
            // All inserts share one transaction, so either every category is written or, on an
            // exception, none is; the returned ids follow the input order, one per element, so
            // three categories give a list of three ids.
            List<Long> result = __insertionAdapterOfTbBookCategory.insertAndReturnIdsList(categorys);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteBookCategory(TbBookCategory category) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle returns how many rows the delete removed; since _total starts at 0, a
            // category that is not stored yields 0.
            _total += __deletionAdapterOfTbBookCategory.handle(category);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int batchDeleteBookChaptersSet(List<TbBookCategory> categorys) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // Deletes each listed category by id inside one transaction; the result is the sum of
            // rows removed, so three entities of which one is not stored give 2 when each stored
            // id matches one row.
            _total += __deletionAdapterOfTbBookCategory.handleMultiple(categorys);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateBookCategory(TbBookCategory category) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // A result of 0 means no stored row had this id and nothing was written.
            _total += __updateAdapterOfTbBookCategory.handle(category);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateBookCategorys(List<TbBookCategory> categorys) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // Sum of rows changed over the whole list; an abort on any element also rolls back the
            // updates already applied to earlier elements.
            _total += __updateAdapterOfTbBookCategory.handleMultiple(categorys);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteBookCategory() {
        // Acquired before the transaction and released in finally after endTransaction, so the
        // shared statement is returned on success and on failure alike.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookCategory.acquire();
        __db.beginTransaction();
        try {
            // Returns how many rows were removed, which is the number of rows the table held
            // before the call.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBookCategory.release(_stmt);
        }
    }

    @Override
    public List<TbBookCategory> queryBookChapters() {
        // No filter and no ORDER BY, so every category comes back in whatever order SQLite returns
        // the rows.
        final String _sql = "SELECT * FROM tb_book_category";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are resolved by name once per call so the loop below reads only by
            // index; a column missing from the table makes this line throw.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCatLevel = _cursor.getColumnIndexOrThrow("category_level");
            final int _cursorIndexOfCatId = _cursor.getColumnIndexOrThrow("category_id");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_category_id");
            final int _cursorIndexOfCtName = _cursor.getColumnIndexOrThrow("category_name");
            final int _cursorIndexOfCtDescription = _cursor.getColumnIndexOrThrow("category_desc");
            final int _cursorIndexOfCtImageUrl = _cursor.getColumnIndexOrThrow("category_img_url");
            final int _cursorIndexOfIsHotSpot = _cursor.getColumnIndexOrThrow("category_is_hot_spot");
            final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
            final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
            final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
            // Presized to the row count; the list is empty, never null, when the table holds no
            // rows.
            final List<TbBookCategory> _result = new ArrayList<TbBookCategory>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TbBookCategory _item;
                _item = new TbBookCategory();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.catLevel = _cursor.getInt(_cursorIndexOfCatLevel);
                _item.catId = _cursor.getInt(_cursorIndexOfCatId);
                _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
                _item.ctName = _cursor.getString(_cursorIndexOfCtName);
                _item.ctDescription = _cursor.getString(_cursorIndexOfCtDescription);
                _item.ctImageUrl = _cursor.getString(_cursorIndexOfCtImageUrl);
                _item.isHotSpot = _cursor.getInt(_cursorIndexOfIsHotSpot);
                _item.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
                _item.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
                _item.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TbBookCategory> queryBookCategoryByLevel(int categoryLevel) {
        // Returns the categories at one level in no set order; an empty list when the level has
        // none.
        final String _sql = "SELECT * FROM tb_book_category WHERE category_level = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryLevel);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCatLevel = _cursor.getColumnIndexOrThrow("category_level");
            final int _cursorIndexOfCatId = _cursor.getColumnIndexOrThrow("category_id");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_category_id");
            final int _cursorIndexOfCtName = _cursor.getColumnIndexOrThrow("category_name");
            final int _cursorIndexOfCtDescription = _cursor.getColumnIndexOrThrow("category_desc");
            final int _cursorIndexOfCtImageUrl = _cursor.getColumnIndexOrThrow("category_img_url");
            final int _cursorIndexOfIsHotSpot = _cursor.getColumnIndexOrThrow("category_is_hot_spot");
            final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
            final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
            final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
            final List<TbBookCategory> _result = new ArrayList<TbBookCategory>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TbBookCategory _item;
                _item = new TbBookCategory();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.catLevel = _cursor.getInt(_cursorIndexOfCatLevel);
                _item.catId = _cursor.getInt(_cursorIndexOfCatId);
                _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
                _item.ctName = _cursor.getString(_cursorIndexOfCtName);
                _item.ctDescription = _cursor.getString(_cursorIndexOfCtDescription);
                _item.ctImageUrl = _cursor.getString(_cursorIndexOfCtImageUrl);
                _item.isHotSpot = _cursor.getInt(_cursorIndexOfIsHotSpot);
                _item.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
                _item.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
                _item.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TbBookCategory> queryBookCategoryByPid(int categoryLevel, int parentId) {
        // Both conditions must hold; the two arguments bind to placeholders 1 and 2 in the order
        // they appear in the SQL.
        final String _sql = "SELECT * FROM tb_book_category WHERE category_level = ? AND parent_category_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryLevel);
        _argIndex = 2;
        _statement.bindLong(_argIndex, parentId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCatLevel = _cursor.getColumnIndexOrThrow("category_level");
            final int _cursorIndexOfCatId = _cursor.getColumnIndexOrThrow("category_id");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_category_id");
            final int _cursorIndexOfCtName = _cursor.getColumnIndexOrThrow("category_name");
            final int _cursorIndexOfCtDescription = _cursor.getColumnIndexOrThrow("category_desc");
            final int _cursorIndexOfCtImageUrl = _cursor.getColumnIndexOrThrow("category_img_url");
            final int _cursorIndexOfIsHotSpot = _cursor.getColumnIndexOrThrow("category_is_hot_spot");
            final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
            final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
            final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
            final List<TbBookCategory> _result = new ArrayList<TbBookCategory>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TbBookCategory _item;
                _item = new TbBookCategory();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.catLevel = _cursor.getInt(_cursorIndexOfCatLevel);
                _item.catId = _cursor.getInt(_cursorIndexOfCatId);
                _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
                _item.ctName = _cursor.getString(_cursorIndexOfCtName);
                _item.ctDescription = _cursor.getString(_cursorIndexOfCtDescription);
                _item.ctImageUrl = _cursor.getString(_cursorIndexOfCtImageUrl);
                _item.isHotSpot = _cursor.getInt(_cursorIndexOfIsHotSpot);
                _item.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
                _item.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
                _item.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TbBookCategory> queryBookCategoryByParentList(int categoryLevel,
            List<Integer> parentList) {
        // The IN list gets one placeholder per element of parentList, so the SQL text and the
        // argument count change with the list size. Example: level 2 and parents [5, 7, 9] give
        // "... category_level = ? AND parent_category_id IN(?,?,?)" with four arguments, bound in
        // order as 2, 5, 7, 9.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM tb_book_category WHERE category_level = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND parent_category_id IN(");
        // parentList must not be null, because size() is called here before anything is bound.
        final int _inputSize = parentList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument for category_level plus one per list element; the pooled query must be
        // acquired with this count so it matches the placeholders built above.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryLevel);
        _argIndex = 2;
        for (Integer _item : parentList) {
            // A null element is bound as SQL NULL, and parent_category_id IN(...) is never true
            // for a NULL entry, so that element matches no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            // Moves to the next placeholder so element k of the list lands on argument k + 2.
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCatLevel = _cursor.getColumnIndexOrThrow("category_level");
            final int _cursorIndexOfCatId = _cursor.getColumnIndexOrThrow("category_id");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_category_id");
            final int _cursorIndexOfCtName = _cursor.getColumnIndexOrThrow("category_name");
            final int _cursorIndexOfCtDescription = _cursor.getColumnIndexOrThrow("category_desc");
            final int _cursorIndexOfCtImageUrl = _cursor.getColumnIndexOrThrow("category_img_url");
            final int _cursorIndexOfIsHotSpot = _cursor.getColumnIndexOrThrow("category_is_hot_spot");
            final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
            final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
            final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
            final List<TbBookCategory> _result = new ArrayList<TbBookCategory>(_cursor.getCount());
            // Each matching row becomes a new TbBookCategory with the same field mapping as the
            // other list queries; rows for different parents come back mixed, in the order SQLite
            // returns them.
            while(_cursor.moveToNext()) {
                final TbBookCategory _item_1;
                _item_1 = new TbBookCategory();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.catLevel = _cursor.getInt(_cursorIndexOfCatLevel);
                _item_1.catId = _cursor.getInt(_cursorIndexOfCatId);
                _item_1.parentId = _cursor.getInt(_cursorIndexOfParentId);
                _item_1.ctName = _cursor.getString(_cursorIndexOfCtName);
                _item_1.ctDescription = _cursor.getString(_cursorIndexOfCtDescription);
                _item_1.ctImageUrl = _cursor.getString(_cursorIndexOfCtImageUrl);
                _item_1.isHotSpot = _cursor.getInt(_cursorIndexOfIsHotSpot);
                _item_1.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
                _item_1.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
                _item_1.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // Runs even if mapping a row throws, so the cursor is closed and the pooled query
            // released on every path.
            _cursor.close();
            _statement.release();
        }
    }
}
