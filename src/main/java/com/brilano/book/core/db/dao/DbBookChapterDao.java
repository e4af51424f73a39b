/*
 * Room DAO for stored chapter rows. It looks up and deletes chapters by book id, by row id, or by
 * lists of either, and inserts, updates and deletes by entity. Inserts replace on conflict and
 * return row ids; updates and deletes return affected row counts.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brilano.book.core.db.entity.TbBookChapter;

import java.util.List;

@Dao
public interface DbBookChapterDao {
    @Query("SELECT * FROM tb_book_chapter WHERE book_id = :bookId")
    List<TbBookChapter> queryBookChapter(String bookId);

    @Query("SELECT * FROM tb_book_chapter WHERE id = :id")
    List<TbBookChapter> queryBookChapterById(int id);

    /**
     * Room binds each list element as its own argument, so the result holds the chapters of every
     * listed book together.
     */
    @Query("SELECT * FROM tb_book_chapter WHERE book_id IN (:bookIds)")
    List<TbBookChapter> queryBookChapters(List<String> bookIds);

    @Query("SELECT * FROM tb_book_chapter WHERE id IN (:ids)")
    List<TbBookChapter> queryBookChaptersByIds(List<Integer> ids);

    @Query("SELECT * FROM tb_book_chapter")
    List<TbBookChapter> queryBookChapters();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertBookChapter(TbBookChapter bookChapter);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> batchInsertBookChapters(List<TbBookChapter> chapters);

    /**
     * Matches rows by the entity's primary key; entities with no stored row are skipped and not
     * counted.
     */
    @Update
    int updateBookChapter(TbBookChapter chapter);

    @Update
    int updateBookChapters(List<TbBookChapter> chapters);

    @Delete
    int deleteBookChapter(TbBookChapter chapter);

    @Delete
    int batchDeleteBookChaptersSet(List<TbBookChapter> chapters);

    /**
     * Overload of deleteBookChapter that takes a book id and removes all of that book's chapters
     * in one statement.
     */
    @Query("DELETE FROM tb_book_chapter WHERE book_id = :bookId")
    int deleteBookChapter(String bookId);

    @Query("DELETE FROM tb_book_chapter WHERE book_id IN (:bookIdList)")
    int batchDeleteBookChapters(List<String> bookIdList);

    @Query("DELETE FROM tb_book_chapter WHERE id = :id")
    int deleteBookChapterById(int id);

    @Query("DELETE FROM tb_book_chapter WHERE id IN (:ids)")
    int batchDeleteBookChaptersByIds(List<Integer> ids);
}
