/*
 * Room DAO for search history: the newest records by search_time up to a caller-given count, plus
 * insert, update and delete.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brilano.book.core.db.entity.TbSearchRecord;

import java.util.List;

@Dao
public interface DbSearchRecordDao {
    /**
     * maxCount bounds the rows returned; for example, 10 yields at most the ten latest searches.
     */
    @Query("SELECT * FROM tb_search_record ORDER BY search_time DESC LIMIT :maxCount")
    List<TbSearchRecord> querySearchRecordList(int maxCount);

    @Insert
    Long insertBookRecord(TbSearchRecord tbSearchRecord);

    @Update
    int updateWord(TbSearchRecord tbSearchRecord);

    @Delete
    int deleteWord(TbSearchRecord tbSearchRecord);

    @Insert
    List<Long> insertBookRecordList(List<TbSearchRecord> tbSearchRecordList);

    @Delete
    void deleteAll(List<TbSearchRecord> tbSearchRecordList);
}
