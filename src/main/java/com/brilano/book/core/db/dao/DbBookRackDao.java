/*
 * Room DAO for the bookshelf table keyed by book_id. It queries by book, all rows, or rows not yet
 * synced to the server, and inserts with replace on conflict. It updates single columns for
 * version, add time and update flag, or name with cover, and deletes by id, by id list or all
 * rows.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brilano.book.core.db.entity.TbBookRack;

import java.util.List;

@Dao
public interface DbBookRackDao {
    /**
     * Returns a list, so a book with no shelf row gives an empty list rather than null.
     */
    @Query("SELECT * FROM tb_book_rack WHERE book_id = :bookId")
    List<TbBookRack> getRackByBookId(String bookId);

    @Query("SELECT * FROM tb_book_rack")
    List<TbBookRack> getBookRackList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(TbBookRack tbBookRack);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertBookRacks(List<TbBookRack> tbBookRack);

    @Query("UPDATE tb_book_rack Set book_version = :version WHERE book_id = :bookId")
    int updateBookVersion(String bookId, int version);

    /**
     * Changes only add_timestamp; returns 0 when the book is not on the shelf.
     */
    @Query("UPDATE tb_book_rack Set add_timestamp = :timestamp WHERE book_id = :bookId")
    int updateBookRack(String bookId, long timestamp);

    @Query("UPDATE tb_book_rack Set is_has_update = :isHasUpdate WHERE book_id = :bookId")
    int updateBookUpdateStatus(String bookId, boolean isHasUpdate);

    /**
     * Matches each entity by primary key and returns the total number of rows changed.
     */
    @Update
    int updateBookRacks(List<TbBookRack> tbBookRacks);

    @Query("UPDATE tb_book_rack Set book_name = :bookName, cover_url = :coverUrl WHERE book_id = :bookId")
    int updateBookInfo(String bookId, String coverUrl, String bookName);

    @Query("DELETE FROM tb_book_rack WHERE book_id = :bookId")
    int delete(String bookId);

    @Query("DELETE FROM tb_book_rack WHERE book_id IN (:bookIds)")
    int deleteBookRacks(List<String> bookIds);

    /**
     * Compares against 0 because BooleanConverter stores false as 0.
     */
    @Query("SELECT * FROM tb_book_rack WHERE is_sync_to_server = 0")
    List<TbBookRack> getBookRackNotSync();

    @Query("SELECT * FROM tb_book_rack")
    List<TbBookRack> getBookRackAll();

    @Query("DELETE FROM tb_book_rack")
    int deleteAll();
}
