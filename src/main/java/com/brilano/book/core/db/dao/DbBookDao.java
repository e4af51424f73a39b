/*
 * Room DAO for cached book rows keyed by book_id. It offers single, list and full-table queries,
 * insert-or-replace, a full update, and two partial updates: one for reading progress, one for
 * version with name and cover.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brilano.book.core.db.entity.TbBook;

import java.util.List;

@Dao
public interface DbBookDao {
    /**
     * Returns null when no book has this id.
     */
    @Query("SELECT * FROM tb_book where book_id = :bookId")
    TbBook queryBook(String bookId);

    @Query("SELECT * FROM tb_book")
    List<TbBook> queryAllBooks();

    @Query("SELECT * FROM tb_book where book_id IN (:bookIds)")
    List<TbBook> queryBookList(List<String> bookIds);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> batchInsertBooks(List<TbBook> tbBooks);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(TbBook tbBooks);

    @Update
    int update(TbBook tbBook);


    /**
     * Changes only the three progress columns and leaves the rest as stored; returns 0 when the
     * book is absent.
     */
    @Query("UPDATE tb_book Set read_chapter_count = :readChapterCount, read_chapter_id = :chapterId, word_count = :wordCount WHERE book_id = :bookId")
    int updateBookReadChapterCount(String bookId, int readChapterCount, String chapterId, int wordCount);

    /**
     * Parameters bind by name, not by position, so coverUrl, bookName and version each reach their
     * own column despite the different order.
     */
    @Query("UPDATE tb_book Set book_name = :bookName, cover_url = :coverUrl, book_version = :version WHERE book_id = :bookId")
    int updateBookVersion(String bookId, String coverUrl, String bookName, int version);
}
