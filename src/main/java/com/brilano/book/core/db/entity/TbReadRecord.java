/*
 * Room entity for table tb_read_record, holding one reading-progress row per book, keyed by
 * book_id. The two conver factories build a row from either a network history item or a local
 * BookReadProgress. Each factory fills only the fields its source carries and leaves the rest at
 * Java defaults of 0 or null. Because bookId is a NOT NULL primary key, the source must supply a
 * non-null book id before the row is inserted.
 */
package com.brilano.book.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.brilano.book.ui.book.progress.BookReadHistoryNetInfo;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.utils.DontProguardClass;

import java.util.Date;

/**
 * 阅读的进度
 */

@Entity(tableName = "tb_read_record",
        indices = {
                @Index(value = {"book_id"}, unique = true)
        })
@DontProguardClass
public class TbReadRecord {
    public static final String TB_NAME = "tb_read_record";

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "book_id")
    public String bookId;
    @ColumnInfo(name = "read_chapter_count")
    public int readChapterCount;
    @ColumnInfo(name = "read_chapter_id")
    public String readChapterId;
    @ColumnInfo(name = "read_Chapter_progress")
    public int readChapterProgress;
    @ColumnInfo(name = "book_version")
    public int bookVersion;
    // Stored as an int flag; conver(BookReadProgress) writes 1 for read over and 0 otherwise.
    @ColumnInfo(name = "is_read_over")
    public int isReadOver;
    @ColumnInfo(name = "read_version")
    public int readVersion;
    @ColumnInfo(name = "first_read_date")
    public Date firstReadDate;
    @ColumnInfo(name = "recent_read_date")
    public Date recentReadDate;


    @ColumnInfo(name = "field_reverse1")
    public String reverse1;
    @ColumnInfo(name = "field_reverse2")
    public String reverse2;
    @ColumnInfo(name = "field_reverse3")
    public String reverse3;

    @Override
    public String toString() {
        return "TbReadRecord{" +
                "bookId='" + bookId + '\'' +
                ", readChapterCount=" + readChapterCount +
                ", readChapterId='" + readChapterId + '\'' +
                ", bookVersion=" + bookVersion +
                ", isReadOver=" + isReadOver +
                ", readVersion=" + readVersion +
                ", firstReadDate=" + firstReadDate +
                ", recentReadDate=" + recentReadDate +
                ", reverse1='" + reverse1 + '\'' +
                ", reverse2='" + reverse2 + '\'' +
                ", reverse3='" + reverse3 + '\'' +
                '}';
    }

    // Maps a network history item. Only the book id, chapter id, chapter number and version are
    // set, so readChapterProgress, isReadOver and both dates stay 0 or null.
    public static TbReadRecord conver(BookReadHistoryNetInfo.Data data){
        TbReadRecord tbReadRecord = new TbReadRecord();
        tbReadRecord.bookId = data.szBookId;
        tbReadRecord.readChapterId = data.szChapterId;
        tbReadRecord.readChapterCount = data.nChapter;
        tbReadRecord.readVersion = data.nVersion;
        return tbReadRecord;
    }

    // Maps local progress into a row, carrying more fields than the network form but still leaving
    // firstReadDate null and bookVersion 0. A totalReadTime of 3600 is stored as the text "3600"
    // in reverse1, so it has to be parsed back into a number when read.
    public static TbReadRecord conver(BookReadProgress data){
        TbReadRecord tbReadRecord = new TbReadRecord();
        tbReadRecord.bookId = data.bookid;
        tbReadRecord.readChapterId = data.chapterId;
        tbReadRecord.readChapterProgress = data.charProgress;
        tbReadRecord.readVersion = data.version;
        // Date(long) treats lastReadTime as milliseconds since the epoch.
        tbReadRecord.recentReadDate = new Date(data.lastReadTime);
        tbReadRecord.isReadOver = data.isReadOver ? 1 : 0;
        // The chapter index lands in readChapterCount, the same column that the network factory
        // fills with nChapter.
        tbReadRecord.readChapterCount = data.chapterIdx;
        // total read time is kept in the spare column
        tbReadRecord.reverse1 = String.valueOf(data.totalReadTime);
        return tbReadRecord;
    }
}
