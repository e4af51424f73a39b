/*
 * Stores and reads reading-progress rows in tb_read_record through Room, with each row keyed by
 * book_id. The constructor builds three entity adapters and one shared delete statement against
 * the given database. Every write method wraps one adapter or statement call in a transaction that
 * is marked successful only after the call returns, so a thrown error rolls the whole call back.
 * Reads map each cursor row into a TbReadRecord column by column, passing the two date columns
 * through DateConverter. The two list queries run lazily when an RxJava subscriber arrives, while
 * the single-book lookup runs at once on the calling thread.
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

import com.brilano.book.core.db.converter.DateConverter;
import com.brilano.book.core.db.entity.TbReadRecord;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ReadRecordDaoImpl implements DbReadRecordDao {
    private final RoomDatabase database;
    /**
     * Binds all twelve columns in the column order of its INSERT text. Both single and batch
     * inserts use it, so the two paths can never store a record differently.
     */
    private final EntityInsertionAdapter<TbReadRecord> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<TbReadRecord> deleteAdapter;
    /**
     * Binds twelve SET values and then the key, thirteen parameters in all. A column added to the
     * table must be added here, to the insert adapter and to all three cursor mappings, or it will
     * be silently dropped.
     */
    private final EntityDeletionOrUpdateAdapter<TbReadRecord> updateAdapter;
    /**
     * A SharedSQLiteStatement is compiled once and reused between calls that acquire and release
     * it, so repeated deletes by id do not recompile the SQL.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    public ReadRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<TbReadRecord>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TbReadRecord record) {
                // Android's bindString rejects null, so each nullable String column binds NULL
                // explicitly. The int fields bind straight through bindLong.
                if (record.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.bookId);
                }

                statement.bindLong(2, record.readChapterCount);
                if (record.readChapterId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, record.readChapterId);
                }

                statement.bindLong(4, record.bookVersion);
                statement.bindLong(5, record.isReadOver);
                statement.bindLong(6, record.readVersion);
                // A null from DateConverter is stored as SQL NULL. The same local is then reused
                // for the second date column.
                Long time = DateConverter.toLong(record.firstReadDate);
                if (time == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, time);
                }

                time = DateConverter.toLong(record.recentReadDate);
                if (time == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, time);
                }

                statement.bindLong(9, record.readChapterProgress);
                if (record.reverse1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, record.reverse1);
                }

                if (record.reverse2 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, record.reverse2);
                }

                if (record.reverse3 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, record.reverse3);
                }

            }

            @Override
            public String createQuery() {
                // OR REPLACE means an insert that clashes with an existing row on a unique key
                // replaces that row instead of failing, so saving the same book again overwrites
                // its progress.
                return "INSERT OR REPLACE INTO `tb_read_record`(`book_id`,`read_chapter_count`,`read_chapter_id`,`book_version`,`is_read_over`,`read_version`,`first_read_date`,`recent_read_date`,`read_Chapter_progress`,`field_reverse1`,`field_reverse2`,`field_reverse3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TbReadRecord>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TbReadRecord record) {
                // A null bookId binds NULL, and `book_id = NULL` matches no row in SQL, so
                // deleting such a record counts 0.
                if (record.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.bookId);
                }

            }

            @Override
            public String createQuery() {
                return "DELETE FROM `tb_read_record` WHERE `book_id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TbReadRecord>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TbReadRecord record) {
                // Parameters 1 to 12 follow the insert order. Parameter 13 is the WHERE key bound
                // at the end of this method.
                if (record.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.bookId);
                }

                statement.bindLong(2, record.readChapterCount);
                if (record.readChapterId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, record.readChapterId);
                }

                statement.bindLong(4, record.bookVersion);
                statement.bindLong(5, record.isReadOver);
                statement.bindLong(6, record.readVersion);
                Long time = DateConverter.toLong(record.firstReadDate);
                if (time == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, time);
                }

                time = DateConverter.toLong(record.recentReadDate);
                if (time == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, time);
                }

                statement.bindLong(9, record.readChapterProgress);
                if (record.reverse1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, record.reverse1);
                }

                if (record.reverse2 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, record.reverse2);
                }

                if (record.reverse3 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, record.reverse3);
                }

                // Key for the WHERE clause
                if (record.bookId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, record.bookId);
                }

            }

            @Override
            public String createQuery() {
                // The same bookId is bound both as the new book_id and in the WHERE clause, so an
                // update can never move a row to another book. A record whose bookId has no row
                // updates nothing and counts 0. OR ABORT makes a constraint clash throw, and the
                // transaction in the caller then rolls back.
                return "UPDATE OR ABORT `tb_read_record` SET `book_id` = ?,`read_chapter_count` = ?,`read_chapter_id` = ?,`book_version` = ?,`is_read_over` = ?,`read_version` = ?,`first_read_date` = ?,`recent_read_date` = ?,`read_Chapter_progress` = ?,`field_reverse1` = ?,`field_reverse2` = ?,`field_reverse3` = ? WHERE `book_id` = ?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The single placeholder is bound per call in deleteReadRecord(String) after
                // acquire.
                return "DELETE FROM tb_read_record WHERE book_id = ?";
            }
        };
    }

    @Override
    public long insertReadRecord(TbReadRecord record) {
        // Each write method follows the same pattern. The transaction begins before the try, and
        // setTransactionSuccessful is reached only when the call returns. endTransaction runs in
        // finally, so it commits after success and rolls back after any exception.
        this.database.beginTransaction();

        long id;
        try {
            // insertAndReturnId gives the SQLite rowid of the inserted row.
            id = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return id;
    }

    @Override
    public List<Long> batchInsertReadRecords(List<TbReadRecord> list) {
        this.database.beginTransaction();

        List ids;
        try {
            // The ids come back in the same order as the input list. One failing row throws and
            // rolls back every row inserted before it in this call.
            ids = this.insertAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return ids;
    }

    @Override
    public int deleteReadRecord(TbReadRecord record) {
        this.database.beginTransaction();

        int count;
        try {
            // handle returns the number of rows the DELETE removed, either 0 or 1 for one key.
            count = 0 + this.deleteAdapter.handle(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public int batchDeleteReadRecordsSet(List<TbReadRecord> list) {
        this.database.beginTransaction();

        int count;
        try {
            // handleMultiple runs the DELETE once per record and sums the counts. For example,
            // three records of which two exist in the table give 2.
            count = 0 + this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public int updateReadRecord(TbReadRecord record) {
        this.database.beginTransaction();

        int count;
        try {
            // Returns 1 when a row with the record's bookId was rewritten and 0 when none matched.
            count = 0 + this.updateAdapter.handle(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public int updateReadRecords(List<TbReadRecord> list) {
        this.database.beginTransaction();

        int count;
        try {
            // The counts are summed across the records as with the batch delete, and all the
            // updates commit together.
            count = 0 + this.updateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public int deleteReadRecord(String bookId) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction. This returns it for reuse even when the delete throws.
        SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
        this.database.beginTransaction();

        int count;
        try {
            if (bookId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, bookId);
            }

            // A null bookId binds NULL, which matches no row, so the count is 0.
            count = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(statement);
        }

        return count;
    }

    @Override
    public Maybe<List<TbReadRecord>> queryReadRecords() {
        // The query is acquired once, when this method is called. Each subscription runs that same
        // query again, and the query goes back to the pool only in finalize below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tb_read_record", 0);
        // call() never returns null, so the Maybe always emits a list and never completes empty.
        // An empty table gives an empty list, and a database error reaches onError.
        return Maybe.fromCallable(new Callable<List<TbReadRecord>>() {
            @Override
            public List<TbReadRecord> call() throws Exception {
                Cursor cursor = ReadRecordDaoImpl.this.database.query(query);

                ArrayList list;
                try {
                    // Columns are found by name once before the loop, so the mapping does not
                    // depend on the column order of SELECT *. A missing column throws
                    // IllegalArgumentException.
                    int bookIdIndex = cursor.getColumnIndexOrThrow("book_id");
                    int readChapterCountIndex = cursor.getColumnIndexOrThrow("read_chapter_count");
                    int readChapterIdIndex = cursor.getColumnIndexOrThrow("read_chapter_id");
                    int bookVersionIndex = cursor.getColumnIndexOrThrow("book_version");
                    int isReadOverIndex = cursor.getColumnIndexOrThrow("is_read_over");
                    int readVersionIndex = cursor.getColumnIndexOrThrow("read_version");
                    int firstReadDateIndex = cursor.getColumnIndexOrThrow("first_read_date");
                    int recentReadDateIndex = cursor.getColumnIndexOrThrow("recent_read_date");
                    int readChapterProgressIndex = cursor.getColumnIndexOrThrow("read_Chapter_progress");
                    int reverse1Index = cursor.getColumnIndexOrThrow("field_reverse1");
                    int reverse2Index = cursor.getColumnIndexOrThrow("field_reverse2");
                    int reverse3Index = cursor.getColumnIndexOrThrow("field_reverse3");
                    // The list is sized to the row count, so adding the rows never grows it.
                    list = new ArrayList(cursor.getCount());

                    while (cursor.moveToNext()) {
                        TbReadRecord record = new TbReadRecord();
                        record.bookId = cursor.getString(bookIdIndex);
                        record.readChapterCount = cursor.getInt(readChapterCountIndex);
                        record.readChapterId = cursor.getString(readChapterIdIndex);
                        record.bookVersion = cursor.getInt(bookVersionIndex);
                        record.isReadOver = cursor.getInt(isReadOverIndex);
                        record.readVersion = cursor.getInt(readVersionIndex);
                        Long time;
                        // The NULL check comes before getLong, so a stored NULL reaches
                        // DateConverter as null and not as a number.
                        if (cursor.isNull(firstReadDateIndex)) {
                            time = null;
                        } else {
                            time = cursor.getLong(firstReadDateIndex);
                        }

                        record.firstReadDate = DateConverter.toDate(time);
                        if (cursor.isNull(recentReadDateIndex)) {
                            time = null;
                        } else {
                            time = cursor.getLong(recentReadDateIndex);
                        }

                        record.recentReadDate = DateConverter.toDate(time);
                        record.readChapterProgress = cursor.getInt(readChapterProgressIndex);
                        record.reverse1 = cursor.getString(reverse1Index);
                        record.reverse2 = cursor.getString(reverse2Index);
                        record.reverse3 = cursor.getString(reverse3Index);
                        list.add(record);
                    }
                } finally {
                    cursor.close();
                }

                return list;
            }

            // The pooled query is returned once this callable is collected
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public TbReadRecord queryRecordRecord(String bookId) {
        // Unlike the list queries, this lookup runs synchronously on the caller's thread.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tb_read_record WHERE book_id = ?", 1);
        if (bookId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, bookId);
        }

        Cursor cursor = this.database.query(query);

        TbReadRecord result;
        try {
            int bookIdIndex = cursor.getColumnIndexOrThrow("book_id");
            int readChapterCountIndex = cursor.getColumnIndexOrThrow("read_chapter_count");
            int readChapterIdIndex = cursor.getColumnIndexOrThrow("read_chapter_id");
            int bookVersionIndex = cursor.getColumnIndexOrThrow("book_version");
            int isReadOverIndex = cursor.getColumnIndexOrThrow("is_read_over");
            int readVersionIndex = cursor.getColumnIndexOrThrow("read_version");
            int firstReadDateIndex = cursor.getColumnIndexOrThrow("first_read_date");
            int recentReadDateIndex = cursor.getColumnIndexOrThrow("recent_read_date");
            int readChapterProgressIndex = cursor.getColumnIndexOrThrow("read_Chapter_progress");
            int reverse1Index = cursor.getColumnIndexOrThrow("field_reverse1");
            int reverse2Index = cursor.getColumnIndexOrThrow("field_reverse2");
            int reverse3Index = cursor.getColumnIndexOrThrow("field_reverse3");
            TbReadRecord record;
            // Only the first matching row is read. With no match the method returns null rather
            // than an empty record.
            if (cursor.moveToFirst()) {
                record = new TbReadRecord();
                record.bookId = cursor.getString(bookIdIndex);
                record.readChapterCount = cursor.getInt(readChapterCountIndex);
                record.readChapterId = cursor.getString(readChapterIdIndex);
                record.bookVersion = cursor.getInt(bookVersionIndex);
                record.isReadOver = cursor.getInt(isReadOverIndex);
                record.readVersion = cursor.getInt(readVersionIndex);
                Long time;
                if (cursor.isNull(firstReadDateIndex)) {
                    time = null;
                } else {
                    time = cursor.getLong(firstReadDateIndex);
                }

                record.firstReadDate = DateConverter.toDate(time);
                if (cursor.isNull(recentReadDateIndex)) {
                    time = null;
                } else {
                    time = cursor.getLong(recentReadDateIndex);
                }

                record.recentReadDate = DateConverter.toDate(time);
                record.readChapterProgress = cursor.getInt(readChapterProgressIndex);
                record.reverse1 = cursor.getString(reverse1Index);
                record.reverse2 = cursor.getString(reverse2Index);
                record.reverse3 = cursor.getString(reverse3Index);
            } else {
                record = null;
            }

            result = record;
        } finally {
            cursor.close();
            // The pooled query goes back to the pool only after the cursor that reads it is
            // closed.
            query.release();
        }

        return result;
    }

    @Override
    public Single<List<TbReadRecord>> queryReadRecords(List<String> bookIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM tb_read_record WHERE book_id IN (");
        // The SQL holds one placeholder per id. For example, three ids build "... WHERE book_id IN
        // (?,?,?)", and the query is acquired with an argument count of 3.
        int size = bookIds.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + size);
        int index = 1;
        Iterator iterator = bookIds.iterator();

        // Arguments are bound eagerly at call time, from index 1 in list order, so later changes
        // to bookIds do not reach the query. A null id binds NULL and matches nothing.
        while(iterator.hasNext()) {
            String bookId = (String)iterator.next();
            if (bookId == null) {
                query.bindNull(index);
            } else {
                query.bindString(index, bookId);
            }

            ++index;
        }

        // Single.fromCallable emits the list, which may be empty, or passes a database error to
        // onError. Rows come back in the table's order, not in the order of bookIds.
        return Single.fromCallable(new Callable<List<TbReadRecord>>() {
            @Override
            public List<TbReadRecord> call() throws Exception {
                Cursor cursor = ReadRecordDaoImpl.this.database.query(query);

                ArrayList list;
                try {
                    int bookIdIndex = cursor.getColumnIndexOrThrow("book_id");
                    int readChapterCountIndex = cursor.getColumnIndexOrThrow("read_chapter_count");
                    int readChapterIdIndex = cursor.getColumnIndexOrThrow("read_chapter_id");
                    int bookVersionIndex = cursor.getColumnIndexOrThrow("book_version");
                    int isReadOverIndex = cursor.getColumnIndexOrThrow("is_read_over");
                    int readVersionIndex = cursor.getColumnIndexOrThrow("read_version");
                    int firstReadDateIndex = cursor.getColumnIndexOrThrow("first_read_date");
                    int recentReadDateIndex = cursor.getColumnIndexOrThrow("recent_read_date");
                    int readChapterProgressIndex = cursor.getColumnIndexOrThrow("read_Chapter_progress");
                    int reverse1Index = cursor.getColumnIndexOrThrow("field_reverse1");
                    int reverse2Index = cursor.getColumnIndexOrThrow("field_reverse2");
                    int reverse3Index = cursor.getColumnIndexOrThrow("field_reverse3");
                    list = new ArrayList(cursor.getCount());

                    while (cursor.moveToNext()) {
                        TbReadRecord record = new TbReadRecord();
                        record.bookId = cursor.getString(bookIdIndex);
                        record.readChapterCount = cursor.getInt(readChapterCountIndex);
                        record.readChapterId = cursor.getString(readChapterIdIndex);
                        record.bookVersion = cursor.getInt(bookVersionIndex);
                        record.isReadOver = cursor.getInt(isReadOverIndex);
                        record.readVersion = cursor.getInt(readVersionIndex);
                        Long time;
                        if (cursor.isNull(firstReadDateIndex)) {
                            time = null;
                        } else {
                            time = cursor.getLong(firstReadDateIndex);
                        }

                        record.firstReadDate = DateConverter.toDate(time);
                        if (cursor.isNull(recentReadDateIndex)) {
                            time = null;
                        } else {
                            time = cursor.getLong(recentReadDateIndex);
                        }

                        record.recentReadDate = DateConverter.toDate(time);
                        record.readChapterProgress = cursor.getInt(readChapterProgressIndex);
                        record.reverse1 = cursor.getString(reverse1Index);
                        record.reverse2 = cursor.getString(reverse2Index);
                        record.reverse3 = cursor.getString(reverse3Index);
                        list.add(record);
                    }
                } finally {
                    cursor.close();
                }

                return list;
            }

            // The pooled query is returned once this callable is collected
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public int batchDeleteReadRecords(List<String> bookIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM tb_read_record WHERE book_id IN (");
        StringUtil.appendPlaceholders(builder, bookIds.size());
        builder.append(")");
        String sql = builder.toString();
        // A new statement is compiled on each call because the placeholder count changes with the
        // list size, so one shared statement could not serve every call.
        SupportSQLiteStatement statement = this.database.compileStatement(sql);
        int index = 1;
        Iterator iterator = bookIds.iterator();

        while(iterator.hasNext()) {
            String bookId = (String)iterator.next();
            if (bookId == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, bookId);
            }

            ++index;
        }

        // The ids are bound before the transaction starts, and only the DELETE itself runs inside
        // it. The count is the total number of rows removed across all the ids.
        this.database.beginTransaction();

        int count;
        try {
            count = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }
}
