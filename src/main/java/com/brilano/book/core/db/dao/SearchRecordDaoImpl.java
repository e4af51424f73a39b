/*
 * Keeps a search history in tb_search_record through Room, with each row keyed by an integer id.
 * The constructor builds insert, delete and update adapters against the given database. Each write
 * method runs one adapter call inside a transaction that commits only if the call returns, so a
 * batch lands either whole or not at all. The one read returns the newest searches first, capped
 * by a limit the caller gives, and runs synchronously on the calling thread.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.brilano.book.core.db.converter.DateConverter;
import com.brilano.book.core.db.entity.TbSearchRecord;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordDaoImpl implements DbSearchRecordDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<TbSearchRecord> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<TbSearchRecord> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<TbSearchRecord> updateAdapter;

    public SearchRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<TbSearchRecord>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TbSearchRecord record) {
                // The id is bound as given, and the SQL below turns 0 into NULL.
                statement.bindLong(1, record.id);
                statement.bindLong(2, record.uid);
                if (record.keyWords == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, record.keyWords);
                }

                // A null from DateConverter is stored as SQL NULL in search_time.
                Long time = DateConverter.toLong(record.searchTime);
                if (time == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, time);
                }

                if (record.reverse1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, record.reverse1);
                }

                if (record.reverse2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, record.reverse2);
                }

                if (record.reverse3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, record.reverse3);
                }

            }

            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 as NULL, so the database assigns the key. A
                // nonzero id is inserted as given, and a clash with an existing id throws under OR
                // ABORT and rolls the transaction back.
                return "INSERT OR ABORT INTO `tb_search_record`(`id`,`uid`,`key_words`,`search_time`,`field_reverse1`,`field_reverse2`,`field_reverse3`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TbSearchRecord>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TbSearchRecord record) {
                // Only the id matters for a delete; the other fields of the record are ignored.
                statement.bindLong(1, record.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `tb_search_record` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TbSearchRecord>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TbSearchRecord record) {
                // Parameters 1 to 7 are the SET values in insert order, and parameter 8 repeats
                // the id for the WHERE clause.
                statement.bindLong(1, record.id);
                statement.bindLong(2, record.uid);
                if (record.keyWords == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, record.keyWords);
                }

                Long time = DateConverter.toLong(record.searchTime);
                if (time == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, time);
                }

                if (record.reverse1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, record.reverse1);
                }

                if (record.reverse2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, record.reverse2);
                }

                if (record.reverse3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, record.reverse3);
                }

                // Key for the WHERE clause
                statement.bindLong(8, record.id);
            }

            @Override
            public String createQuery() {
                // Because the id is bound both in SET and in WHERE, an update rewrites the row
                // with that id but can never change its key. A record whose id has no row updates
                // nothing and counts 0.
                return "UPDATE OR ABORT `tb_search_record` SET `id` = ?,`uid` = ?,`key_words` = ?,`search_time` = ?,`field_reverse1` = ?,`field_reverse2` = ?,`field_reverse3` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public Long insertBookRecord(TbSearchRecord record) {
        this.database.beginTransaction();

        long id;
        try {
            // Returns the rowid of the new row. When the record's id was 0, this is the id the
            // database just assigned.
            id = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return id;
    }

    @Override
    public List<Long> insertBookRecordList(List<TbSearchRecord> list) {
        this.database.beginTransaction();

        List ids;
        try {
            // The ids come back in input order. A clash on any record rolls back the whole list.
            ids = this.insertAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return ids;
    }

    @Override
    public int deleteWord(TbSearchRecord record) {
        this.database.beginTransaction();

        int count;
        try {
            // Returns 1 if a row with that id was removed, otherwise 0.
            count = 0 + this.deleteAdapter.handle(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public void deleteAll(List<TbSearchRecord> list) {
        this.database.beginTransaction();

        try {
            // The summed delete count from handleMultiple is discarded, so callers cannot tell how
            // many records matched.
            this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public int updateWord(TbSearchRecord record) {
        this.database.beginTransaction();

        int count;
        try {
            // Returns 1 when the row with the record's id was rewritten and 0 when none matched.
            count = 0 + this.updateAdapter.handle(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public List<TbSearchRecord> querySearchRecordList(int limit) {
        // Newest searches come first. A NULL search_time sorts last under DESC in SQLite, and a
        // negative limit removes the cap.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tb_search_record ORDER BY search_time DESC LIMIT ?", 1);
        query.bindLong(1, limit);
        Cursor cursor = this.database.query(query);

        ArrayList list;
        try {
            // Columns are found by name once before the loop. A missing column throws
            // IllegalArgumentException.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int keyWordsIndex = cursor.getColumnIndexOrThrow("key_words");
            int searchTimeIndex = cursor.getColumnIndexOrThrow("search_time");
            int reverse1Index = cursor.getColumnIndexOrThrow("field_reverse1");
            int reverse2Index = cursor.getColumnIndexOrThrow("field_reverse2");
            int reverse3Index = cursor.getColumnIndexOrThrow("field_reverse3");
            list = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
                TbSearchRecord record = new TbSearchRecord();
                // id is read as an int and uid as a long, matching the entity's field types.
                record.id = cursor.getInt(idIndex);
                record.uid = cursor.getLong(uidIndex);
                record.keyWords = cursor.getString(keyWordsIndex);
                Long time;
                // The NULL check keeps an absent search time null instead of reading it as a
                // number.
                if (cursor.isNull(searchTimeIndex)) {
                    time = null;
                } else {
                    time = cursor.getLong(searchTimeIndex);
                }

                record.searchTime = DateConverter.toDate(time);
                record.reverse1 = cursor.getString(reverse1Index);
                record.reverse2 = cursor.getString(reverse2Index);
                record.reverse3 = cursor.getString(reverse3Index);
                list.add(record);
            }
        } finally {
            cursor.close();
            // The pooled query is released only after the cursor is closed, including when the
            // mapping throws.
            query.release();
        }

        return list;
    }
}
