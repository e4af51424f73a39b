/*
 * Maps TbBookRack objects to and from the fifteen columns of the tb_book_rack table through Room's
 * support SQLite API. The constructor builds one insertion adapter, one update adapter and six
 * reusable shared statements over the same RoomDatabase. Each write method runs its statement
 * inside a database transaction that is marked successful only after the statement returns, so an
 * exception leaves that change uncommitted. Shared statements follow a strict acquire, bind,
 * execute, release sequence. The four read methods run SELECT queries through pooled
 * RoomSQLiteQuery objects and copy each cursor row into a new TbBookRack, turning integer flag
 * columns back into booleans with BooleanConverter.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.brilano.book.core.db.converter.BooleanConverter;
import com.brilano.book.core.db.entity.TbBookRack;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for the book rack table; every method goes through the single database passed to
 * the constructor, and all SQL text is fixed at construction except the IN list built by
 * deleteBookRacks.
 */
public class BookRackDaoImpl implements DbBookRackDao {
    /**
     * Database that owns the transactions, compiles the statements and runs the queries for every
     * method in this class.
     */
    private final RoomDatabase database;
    /**
     * Binds a whole TbBookRack into an INSERT OR REPLACE statement; used by both insert and
     * insertBookRacks, so a change to its column list affects both.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Writes every column of an existing row, matched by book_id; used only by updateBookRacks.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Each SharedSQLiteStatement field holds one fixed SQL string whose compiled statement Room
     * can reuse between calls, provided each caller releases it after use.
     */
    private final SharedSQLiteStatement deleteStatement;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement updateTimestampStatement;
    private final SharedSQLiteStatement updateInfoStatement;
    private final SharedSQLiteStatement updateVersionStatement;
    private final SharedSQLiteStatement updateStatusStatement;

    public BookRackDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Placeholder positions in the INSERT below and the indexes used in bind must stay in
        // step: position 1 is book_id and position 15 is lastModifyTime.
        this.insertAdapter = new EntityInsertionAdapter<TbBookRack>(roomDatabase) {

            @Override
            public String createQuery() {
                // OR REPLACE means that when a new row breaks a uniqueness constraint, SQLite
                // deletes the old row and stores this one, so re-adding a book overwrites all of
                // its stored fields, not only some of them.
                return "INSERT OR REPLACE INTO `tb_book_rack`(`book_id`,`add_timestamp`,`is_sync_to_server`,`total_chapter_count`,`read_words`,`cover_url`,`book_version`,`book_name`,`is_from_recommend`,`sync_uids`,`is_has_update`,`field_reverse1`,`field_reverse2`,`field_reverse3`,`lastModifyTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, TbBookRack tbBookRack) {
                // Android's bindString rejects a null value, so each nullable String column is
                // bound with bindNull instead, which stores SQL NULL.
                if (tbBookRack.bookId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, tbBookRack.bookId);
                }
                // Primitive fields are never null and are bound directly as 64-bit integers; int
                // fields such as chapterCount are widened without loss.
                supportSQLiteStatement.bindLong(2, tbBookRack.addTimestamp);
                // Boolean fields are stored as integers through BooleanConverter; the read methods
                // reverse this with BooleanConverter.toBoolean, so both sides must use the same
                // mapping.
                supportSQLiteStatement.bindLong(3, BooleanConverter.toInt(tbBookRack.isSyncToServer));
                supportSQLiteStatement.bindLong(4, tbBookRack.chapterCount);
                supportSQLiteStatement.bindLong(5, tbBookRack.readWords);
                if (tbBookRack.coverUrl == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, tbBookRack.coverUrl);
                }
                supportSQLiteStatement.bindLong(7, tbBookRack.bookVersion);
                if (tbBookRack.bookName == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, tbBookRack.bookName);
                }
                supportSQLiteStatement.bindLong(9, BooleanConverter.toInt(tbBookRack.isFromRecommend));
                if (tbBookRack.syncUids == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, tbBookRack.syncUids);
                }
                supportSQLiteStatement.bindLong(11, BooleanConverter.toInt(tbBookRack.isHasUpdate));
                if (tbBookRack.reverse1 == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, tbBookRack.reverse1);
                }
                if (tbBookRack.reverse2 == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, tbBookRack.reverse2);
                }
                if (tbBookRack.reverse3 == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, tbBookRack.reverse3);
                }
                // Binding stops at 15 because the statement has exactly 15 placeholders; adding a
                // column means adding a placeholder, a column name and a bind call.
                supportSQLiteStatement.bindLong(15, tbBookRack.lastModifyTime);
            }
        };
        // Update adapter that rewrites all fifteen columns of the row selected by book_id.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TbBookRack>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw; the exception reaches
                // updateBookRacks, whose transaction then ends without being marked successful, so
                // the batch is not committed.
                return "UPDATE OR ABORT `tb_book_rack` SET `book_id` = ?,`add_timestamp` = ?,`is_sync_to_server` = ?,`total_chapter_count` = ?,`read_words` = ?,`cover_url` = ?,`book_version` = ?,`book_name` = ?,`is_from_recommend` = ?,`sync_uids` = ?,`is_has_update` = ?,`field_reverse1` = ?,`field_reverse2` = ?,`field_reverse3` = ?,`lastModifyTime` = ? WHERE `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, TbBookRack tbBookRack) {
                if (tbBookRack.bookId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, tbBookRack.bookId);
                }
                supportSQLiteStatement.bindLong(2, tbBookRack.addTimestamp);
                supportSQLiteStatement.bindLong(3, BooleanConverter.toInt(tbBookRack.isSyncToServer));
                supportSQLiteStatement.bindLong(4, tbBookRack.chapterCount);
                supportSQLiteStatement.bindLong(5, tbBookRack.readWords);
                if (tbBookRack.coverUrl == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, tbBookRack.coverUrl);
                }
                supportSQLiteStatement.bindLong(7, tbBookRack.bookVersion);
                if (tbBookRack.bookName == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, tbBookRack.bookName);
                }
                supportSQLiteStatement.bindLong(9, BooleanConverter.toInt(tbBookRack.isFromRecommend));
                if (tbBookRack.syncUids == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, tbBookRack.syncUids);
                }
                supportSQLiteStatement.bindLong(11, BooleanConverter.toInt(tbBookRack.isHasUpdate));
                if (tbBookRack.reverse1 == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, tbBookRack.reverse1);
                }
                if (tbBookRack.reverse2 == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, tbBookRack.reverse2);
                }
                if (tbBookRack.reverse3 == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, tbBookRack.reverse3);
                }
                supportSQLiteStatement.bindLong(15, tbBookRack.lastModifyTime);
                // Position 16 is the WHERE key and takes the same bookId as the SET value at
                // position 1, so this update can never change a row's book_id. A null bookId binds
                // NULL, and book_id = NULL matches no row, so such an object updates nothing.
                if (tbBookRack.bookId == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, tbBookRack.bookId);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // A null key bound here matches no row, because comparing with NULL is never true
                // in SQL.
                return "DELETE FROM tb_book_rack WHERE book_id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // No placeholders, so callers execute it without binding anything; it removes
                // every row of the table.
                return "DELETE FROM tb_book_rack";
            }
        };
        this.updateTimestampStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the new timestamp and placeholder 2 the book key;
                // updateBookRack binds them in that order.
                return "UPDATE tb_book_rack Set add_timestamp = ? WHERE book_id = ?";
            }
        };
        this.updateInfoStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Sets both name and cover in one statement; placeholder 3 is the key.
                return "UPDATE tb_book_rack Set book_name = ?, cover_url = ? WHERE book_id = ?";
            }
        };
        this.updateVersionStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the version number and placeholder 2 the key.
                return "UPDATE tb_book_rack Set book_version = ? WHERE book_id = ?";
            }
        };
        this.updateStatusStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Placeholder 1 receives the converted flag value and placeholder 2 the key.
                return "UPDATE tb_book_rack Set is_has_update = ? WHERE book_id = ?";
            }
        };
    }

    /**
     * Returns the SQLite row id that insertAndReturnId reports for the inserted or replacing row,
     * boxed as a Long.
     */
    @Override
    public Long insert(TbBookRack tbBookRack) {
        this.database.beginTransaction();
        try {
            // The transaction makes the insert commit only if no exception occurs before
            // setTransactionSuccessful.
            long id = this.insertAdapter.insertAndReturnId(tbBookRack);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            // Runs on success and on failure; without the earlier success mark, endTransaction
            // rolls the work back.
            this.database.endTransaction();
        }
    }

    /**
     * Inserts every item in one transaction, so either all rows commit or, if any insert throws,
     * none do. The returned list holds one row id per input item, in input order.
     */
    @Override
    public List<Long> insertBookRacks(List<TbBookRack> list) {
        this.database.beginTransaction();
        try {
            List<Long> ids = this.insertAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the total number of rows changed by all updates together; an item whose book_id
     * matches no stored row adds 0 and is not inserted. For example, three items of which one is
     * missing give 2.
     */
    @Override
    public int updateBookRacks(List<TbBookRack> list) {
        this.database.beginTransaction();
        try {
            int count = this.updateAdapter.handleMultiple(list) + 0;
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns how many rows were deleted: 1 for a stored key, 0 for an unknown or null key.
     */
    @Override
    public int delete(String bookId) {
        // The statement is acquired before the transaction starts and released only after it ends,
        // so it cannot be handed to another caller while still in use.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            if (bookId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, bookId);
            }
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            // Release must follow endTransaction and must always run, or later calls cannot reuse
            // the cached statement.
            this.deleteStatement.release(statement);
        }
    }

    /**
     * Returns the number of rows that were removed, which is 0 on an empty table.
     */
    @Override
    public int deleteAll() {
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    /**
     * Changes only add_timestamp for the matching row and returns the number of rows updated.
     */
    @Override
    public int updateBookRack(String bookId, long addTimestamp) {
        SupportSQLiteStatement statement = this.updateTimestampStatement.acquire();
        this.database.beginTransaction();
        try {
            // Binding order follows the SQL: the value comes first, the key comes second.
            statement.bindLong(1, addTimestamp);
            if (bookId == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, bookId);
            }
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateTimestampStatement.release(statement);
        }
    }

    /**
     * Overwrites both the name and the cover together; a null argument writes SQL NULL into its
     * column rather than leaving the old value in place.
     */
    @Override
    public int updateBookInfo(String bookId, String bookName, String coverUrl) {
        SupportSQLiteStatement statement = this.updateInfoStatement.acquire();
        this.database.beginTransaction();
        try {
            if (bookName == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, bookName);
            }
            if (coverUrl == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, coverUrl);
            }
            if (bookId == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, bookId);
            }
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateInfoStatement.release(statement);
        }
    }

    /**
     * The int version is bound through bindLong; the result is 0 when no row has this book_id.
     */
    @Override
    public int updateBookVersion(String bookId, int bookVersion) {
        SupportSQLiteStatement statement = this.updateVersionStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.bindLong(1, bookVersion);
            if (bookId == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, bookId);
            }
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateVersionStatement.release(statement);
        }
    }

    /**
     * Stores the flag through the same BooleanConverter mapping used by the insert and update
     * adapters, so the read methods decode it the same way.
     */
    @Override
    public int updateBookUpdateStatus(String bookId, boolean hasUpdate) {
        SupportSQLiteStatement statement = this.updateStatusStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.bindLong(1, BooleanConverter.toInt(hasUpdate));
            if (bookId == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, bookId);
            }
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateStatusStatement.release(statement);
        }
    }

    /**
     * Loads every row of the table in whatever order SQLite returns them, as there is no ORDER BY;
     * an empty table yields an empty list, never null.
     */
    @Override
    public List<TbBookRack> getBookRackList() {
        TbBookRack tbBookRack;
        // Takes a query object from Room's shared pool with zero bind arguments; it must be given
        // back with release.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tb_book_rack", 0);
        // The read runs without an explicit transaction; it sees whatever has been committed when
        // the cursor is filled.
        Cursor cursor = this.database.query(query);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws if a column is missing, so a schema that lacks any of these fifteen names
            // makes this method fail instead of reading the wrong column.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("book_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("add_timestamp");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("is_sync_to_server");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("total_chapter_count");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("read_words");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("cover_url");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("book_version");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("book_name");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("is_from_recommend");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("sync_uids");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("is_has_update");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("field_reverse1");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("field_reverse2");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("field_reverse3");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("lastModifyTime");
            // Pre-sizing with the cursor's row count avoids resizing the list while rows are
            // added.
            List<TbBookRack> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tbBookRack = new TbBookRack();
                // getString gives null for a NULL cell, while getLong and getInt give 0, so a NULL
                // numeric column reads back as 0.
                tbBookRack.bookId = cursor.getString(columnIndexOrThrow);
                tbBookRack.addTimestamp = cursor.getLong(columnIndexOrThrow2);
                // Turns the stored integer back into a boolean, the reverse of the conversion used
                // when writing.
                tbBookRack.isSyncToServer = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow3));
                tbBookRack.chapterCount = cursor.getInt(columnIndexOrThrow4);
                tbBookRack.readWords = cursor.getInt(columnIndexOrThrow5);
                tbBookRack.coverUrl = cursor.getString(columnIndexOrThrow6);
                tbBookRack.bookVersion = cursor.getInt(columnIndexOrThrow7);
                tbBookRack.bookName = cursor.getString(columnIndexOrThrow8);
                tbBookRack.isFromRecommend = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow9));
                tbBookRack.syncUids = cursor.getString(columnIndexOrThrow10);
                tbBookRack.isHasUpdate = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow11));
                tbBookRack.reverse1 = cursor.getString(columnIndexOrThrow12);
                tbBookRack.reverse2 = cursor.getString(columnIndexOrThrow13);
                tbBookRack.reverse3 = cursor.getString(columnIndexOrThrow14);
                tbBookRack.lastModifyTime = cursor.getLong(columnIndexOrThrow15);
                arrayList.add(tbBookRack);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the pooled query is released, and both steps run even if
            // a column lookup throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns a list rather than one object; it is empty when nothing matches, including when
     * bookId is null, since the WHERE clause compares with NULL.
     */
    @Override
    public List<TbBookRack> getRackByBookId(String bookId) {
        TbBookRack tbBookRack;
        // Acquired with room for one bind argument, which is filled in before the query runs.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tb_book_rack WHERE book_id = ?", 1);
        if (bookId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, bookId);
        }
        Cursor cursor = this.database.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("book_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("add_timestamp");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("is_sync_to_server");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("total_chapter_count");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("read_words");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("cover_url");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("book_version");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("book_name");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("is_from_recommend");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("sync_uids");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("is_has_update");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("field_reverse1");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("field_reverse2");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("field_reverse3");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("lastModifyTime");
            List<TbBookRack> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tbBookRack = new TbBookRack();
                tbBookRack.bookId = cursor.getString(columnIndexOrThrow);
                tbBookRack.addTimestamp = cursor.getLong(columnIndexOrThrow2);
                tbBookRack.isSyncToServer = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow3));
                tbBookRack.chapterCount = cursor.getInt(columnIndexOrThrow4);
                tbBookRack.readWords = cursor.getInt(columnIndexOrThrow5);
                tbBookRack.coverUrl = cursor.getString(columnIndexOrThrow6);
                tbBookRack.bookVersion = cursor.getInt(columnIndexOrThrow7);
                tbBookRack.bookName = cursor.getString(columnIndexOrThrow8);
                tbBookRack.isFromRecommend = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow9));
                tbBookRack.syncUids = cursor.getString(columnIndexOrThrow10);
                tbBookRack.isHasUpdate = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow11));
                tbBookRack.reverse1 = cursor.getString(columnIndexOrThrow12);
                tbBookRack.reverse2 = cursor.getString(columnIndexOrThrow13);
                tbBookRack.reverse3 = cursor.getString(columnIndexOrThrow14);
                tbBookRack.lastModifyTime = cursor.getLong(columnIndexOrThrow15);
                arrayList.add(tbBookRack);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Runs the same SQL and row mapping as getBookRackList, so the two return the same rows; an
     * edit to one method does not carry over to the other.
     */
    @Override
    public List<TbBookRack> getBookRackAll() {
        TbBookRack tbBookRack;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tb_book_rack", 0);
        Cursor cursor = this.database.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("book_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("add_timestamp");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("is_sync_to_server");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("total_chapter_count");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("read_words");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("cover_url");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("book_version");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("book_name");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("is_from_recommend");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("sync_uids");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("is_has_update");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("field_reverse1");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("field_reverse2");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("field_reverse3");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("lastModifyTime");
            List<TbBookRack> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tbBookRack = new TbBookRack();
                tbBookRack.bookId = cursor.getString(columnIndexOrThrow);
                tbBookRack.addTimestamp = cursor.getLong(columnIndexOrThrow2);
                tbBookRack.isSyncToServer = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow3));
                tbBookRack.chapterCount = cursor.getInt(columnIndexOrThrow4);
                tbBookRack.readWords = cursor.getInt(columnIndexOrThrow5);
                tbBookRack.coverUrl = cursor.getString(columnIndexOrThrow6);
                tbBookRack.bookVersion = cursor.getInt(columnIndexOrThrow7);
                tbBookRack.bookName = cursor.getString(columnIndexOrThrow8);
                tbBookRack.isFromRecommend = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow9));
                tbBookRack.syncUids = cursor.getString(columnIndexOrThrow10);
                tbBookRack.isHasUpdate = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow11));
                tbBookRack.reverse1 = cursor.getString(columnIndexOrThrow12);
                tbBookRack.reverse2 = cursor.getString(columnIndexOrThrow13);
                tbBookRack.reverse3 = cursor.getString(columnIndexOrThrow14);
                tbBookRack.lastModifyTime = cursor.getLong(columnIndexOrThrow15);
                arrayList.add(tbBookRack);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns only the rows whose is_sync_to_server column holds the integer 0; which boolean that
     * value stands for is set by BooleanConverter.
     */
    @Override
    public List<TbBookRack> getBookRackNotSync() {
        TbBookRack tbBookRack;
        // The 0 is written into the SQL text, so no bind argument is needed and the argument count
        // is 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tb_book_rack WHERE is_sync_to_server = 0", 0);
        Cursor cursor = this.database.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("book_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("add_timestamp");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("is_sync_to_server");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("total_chapter_count");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("read_words");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("cover_url");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("book_version");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("book_name");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("is_from_recommend");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("sync_uids");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("is_has_update");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("field_reverse1");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("field_reverse2");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("field_reverse3");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("lastModifyTime");
            List<TbBookRack> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tbBookRack = new TbBookRack();
                tbBookRack.bookId = cursor.getString(columnIndexOrThrow);
                tbBookRack.addTimestamp = cursor.getLong(columnIndexOrThrow2);
                tbBookRack.isSyncToServer = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow3));
                tbBookRack.chapterCount = cursor.getInt(columnIndexOrThrow4);
                tbBookRack.readWords = cursor.getInt(columnIndexOrThrow5);
                tbBookRack.coverUrl = cursor.getString(columnIndexOrThrow6);
                tbBookRack.bookVersion = cursor.getInt(columnIndexOrThrow7);
                tbBookRack.bookName = cursor.getString(columnIndexOrThrow8);
                tbBookRack.isFromRecommend = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow9));
                tbBookRack.syncUids = cursor.getString(columnIndexOrThrow10);
                tbBookRack.isHasUpdate = BooleanConverter.toBoolean(cursor.getInt(columnIndexOrThrow11));
                tbBookRack.reverse1 = cursor.getString(columnIndexOrThrow12);
                tbBookRack.reverse2 = cursor.getString(columnIndexOrThrow13);
                tbBookRack.reverse3 = cursor.getString(columnIndexOrThrow14);
                tbBookRack.lastModifyTime = cursor.getLong(columnIndexOrThrow15);
                arrayList.add(tbBookRack);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Deletes all rows whose book_id is in the list within one transaction and returns the total
     * number of rows removed. Keys that are null or not stored add nothing to that count.
     */
    @Override
    public int deleteBookRacks(List<String> list) {
        StringBuilder builder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        builder.append("DELETE FROM tb_book_rack WHERE book_id IN (");
        // Adds one comma-separated placeholder per list item; for example, a list of two ids gives
        // DELETE FROM tb_book_rack WHERE book_id IN (?,?).
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(builder, list.size());
        builder.append(")");
        // Compiled fresh on each call because the number of placeholders depends on the size of
        // the list, so a single cached statement cannot serve every call.
        SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
        int i = 1;
        // SQLite bind indexes start at 1, and the loop binds the ids in list order, one per
        // placeholder.
        for (String bookId : list) {
            if (bookId == null) {
                statement.bindNull(i);
            } else {
                statement.bindString(i, bookId);
            }
            i++;
        }
        // Only the execution runs inside the transaction; the statement was compiled and bound
        // before it began.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
        }
    }
}
