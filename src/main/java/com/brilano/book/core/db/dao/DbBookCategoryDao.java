/*
 * Room DAO for the book category table. It queries by level, by level with one or several parent
 * ids, or returns all rows, and it inserts with replace, updates and deletes, singly or in
 * batches.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brilano.book.core.db.entity.TbBookCategory;

import java.util.List;

@Dao
public interface DbBookCategoryDao {
    @Query("SELECT * FROM tb_book_category WHERE category_level = :level AND parent_category_id = :parentId")
    List<TbBookCategory> queryBookCategoryByPid(int level, int parentId);

    /**
     * Room expands parentIds into one bind argument per element; an empty list matches no rows.
     */
    @Query("SELECT * FROM tb_book_category WHERE category_level = :level AND parent_category_id IN(:parentIds)")
    List<TbBookCategory> queryBookCategoryByParentList(int level, List<Integer> parentIds);

    @Query("SELECT * FROM tb_book_category WHERE category_level = :level")
    List<TbBookCategory> queryBookCategoryByLevel(int level);

    /**
     * Returns every row of tb_book_category, with no filter.
     */
    @Query("SELECT * FROM tb_book_category")
    List<TbBookCategory> queryBookChapters();

    /**
     * REPLACE removes any row that clashes on a key and inserts the new one, returning its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertBookCategory(TbBookCategory item);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> batchInsertBookCategorys(List<TbBookCategory> chapters);

    /**
     * Matches rows by the entity's primary key and returns how many rows changed; rows not found
     * are skipped.
     */
    @Update
    int updateBookCategory(TbBookCategory chapter);

    @Update
    int updateBookCategorys(List<TbBookCategory> chapters);

    @Delete
    int deleteBookCategory(TbBookCategory chapter);

    /**
     * Overload without arguments: clears the whole table and returns the count of rows deleted.
     */
    @Query("DELETE FROM tb_book_category")
    int deleteBookCategory();

    @Delete
    int batchDeleteBookChaptersSet(List<TbBookCategory> chapters);
}
