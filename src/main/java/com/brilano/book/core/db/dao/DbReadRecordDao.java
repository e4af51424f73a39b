/*
 * Room DAO for per-book read records. It has a blocking lookup by book id and reactive queries for
 * a list of ids or all records, and it inserts with replace, updates and deletes, singly or in
 * batches.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brilano.book.core.db.entity.TbReadRecord;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface DbReadRecordDao {
    /**
     * Blocking call; returns null when the book has no record.
     */
    @Query("SELECT * FROM tb_read_record WHERE book_id = :bookId")
    TbReadRecord queryRecordRecord(String bookId);

    /**
     * Single emits the matching records once, as an empty list when no id matches.
     */
    @Query("SELECT * FROM tb_read_record WHERE book_id IN (:bookIds)")
    Single<List<TbReadRecord>> queryReadRecords(List<String> bookIds);

    /**
     * Reads the whole table when subscribed, unlike the blocking lookup above.
     */
    @Query("SELECT * FROM tb_read_record")
    Maybe<List<TbReadRecord>> queryReadRecords();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertReadRecord(TbReadRecord readRecord);

    @Update
    int updateReadRecord(TbReadRecord readRecord);

    @Update
    int updateReadRecords(List<TbReadRecord> readRecords);

    @Delete
    int deleteReadRecord(TbReadRecord readRecord);

    /**
     * Overload of deleteReadRecord that takes a book id instead of an entity and returns the rows
     * removed.
     */
    @Query("DELETE FROM tb_read_record WHERE book_id = :bookId")
    int deleteReadRecord(String bookId);

    @Query("DELETE FROM tb_read_record WHERE book_id IN (:bookIdList)")
    int batchDeleteReadRecords(List<String> bookIdList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> batchInsertReadRecords(List<TbReadRecord> readRecord);

    @Delete
    int batchDeleteReadRecordsSet(List<TbReadRecord> readRecords);
}
