/*
 * Room DAO for aggregate page rows: fetch the most recently updated page by store flag, delete all
 * pages with a given flag, insert-or-replace a page, and look one up by page id.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.brilano.book.core.db.entity.TbAggregatePage;

@Dao
public interface DbAggregatePageDao {

    /**
     * LIMIT 1 keeps only the newest row by recent_update_date; with no matching row the
     * single-entity return is null.
     */
    @Query("SELECT * FROM tb_aggregate_page WHERE is_book_store_page = :isBookStore ORDER BY recent_update_date DESC LIMIT 1")
    TbAggregatePage queryRecentBookStorePage(boolean isBookStore);

    @Query("DELETE FROM tb_aggregate_page WHERE is_book_store_page = :isDel")
    int deleteBookStorePage(boolean isDel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertAggregatePage(TbAggregatePage tbAggregatePage);

    @Query("SELECT * FROM tb_aggregate_page WHERE page_id = :pageId")
    TbAggregatePage queryAggregatePage(int pageId);
}
