/*
 * Room entity for table tb_book_rack, one row per book in the rack, keyed by book_id. Each row
 * holds the time the book was added, a sync-to-server flag, chapter and read-word counts, cover,
 * version, name, a recommend flag, sync uids and an update flag. It implements Serializable so a
 * row can be passed around as a single object.
 */
package com.brilano.book.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.brilano.book.ui.utils.DontProguardClass;

import java.io.Serializable;

@Entity(tableName = "tb_book_rack",
        indices = {@Index(value = {"book_id"}, unique = true)})
@DontProguardClass
public class TbBookRack implements Serializable {
    public static final String TB_NAME = "tb_book_rack";
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "book_id")
    public String bookId;
    @ColumnInfo(name = "add_timestamp")
    public long addTimestamp;
    @ColumnInfo(name = "is_sync_to_server")
    public boolean isSyncToServer;
    @ColumnInfo(name = "total_chapter_count")
    public int chapterCount;
    @ColumnInfo(name = "read_words")
    public int readWords;

    @ColumnInfo(name = "cover_url")
    public String coverUrl;
    @ColumnInfo(name = "book_version")
    public int bookVersion;
    @ColumnInfo(name = "book_name")
    public String bookName;

    @ColumnInfo(name = "is_from_recommend")
    public boolean isFromRecommend;
    @ColumnInfo(name = "sync_uids")
    public String   syncUids;
    // Has no @ColumnInfo but Room still persists it, under the column name lastModifyTime.
    // getLastModufyTime does not read it.
    public long lastModifyTime;

    @ColumnInfo(name = "is_has_update")
    public boolean isHasUpdate;
    @ColumnInfo(name = "field_reverse1")
    public String reverse1;
    @ColumnInfo(name = "field_reverse2")
    public String reverse2;
    @ColumnInfo(name = "field_reverse3")
    public String reverse3;

    // No-arg constructor that Room uses to build the rows it reads back.
    public TbBookRack() {
    }

    // @Ignore hides this constructor from Room so only the no-arg one is used. It sets only bookId
    // and leaves every other field at its default.
    @Ignore
    public TbBookRack(String bookId){
        this.bookId = bookId;
    }


    @Override
    public String toString() {
        return "TbBookRack{" +
                "bookId='" + bookId + '\'' +
                ", addTimestamp=" + addTimestamp +
                ", isSyncToServer=" + isSyncToServer +
                ", chapterCount=" + chapterCount +
                ", readWords=" + readWords +
                ", coverUrl='" + coverUrl + '\'' +
                ", bookVersion=" + bookVersion +
                ", bookName='" + bookName + '\'' +
                ", isFromRecommend=" + isFromRecommend +
                ", syncUids='" + syncUids + '\'' +
                ", isHasUpdate=" + isHasUpdate +
                ", reverse1='" + reverse1 + '\'' +
                ", reverse2='" + reverse2 + '\'' +
                ", reverse3='" + reverse3 + '\'' +
                ", lastModifyTime=" + lastModifyTime +
                '}';
    }

    // Returns the later of the given time and addTimestamp. For example, a modifyTime of 1000 with
    // an addTimestamp of 1500 gives 1500, so the result is never earlier than when the book was
    // added.
    public long getLastModufyTime(long modifyTime) {
        return Math.max(modifyTime, addTimestamp);
    }
}
