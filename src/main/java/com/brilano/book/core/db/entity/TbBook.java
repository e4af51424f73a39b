/*
 * Room entity for table tb_book, one row per book keyed by the string book_id. Each row holds
 * catalogue data (name, author, status, cover, description, word count, popularity, score), the
 * total chapter count, the reader's position as a chapter count and chapter id, a version, an
 * update date and a timestamp. The SQL column names in @ColumnInfo, not the field names, define
 * the schema.
 */
package com.brilano.book.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.brilano.book.ui.utils.DontProguardClass;

import java.util.Date;

@Entity(tableName = "tb_book",
        indices = {
                @Index(value = {"book_id"}, unique = true)
        })
@DontProguardClass
public class TbBook {
    public static final String TB_NAME = "tb_book";


    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "book_id")
    public String bookId;

    @ColumnInfo(name = "book_name")
    public String szBookName;
    @ColumnInfo(name = "book_author")
    public String author;

    @ColumnInfo(name = "book_status")
    public int bookStatus;
    @ColumnInfo(name = "cover_url")
    public String coverUrl;
    @ColumnInfo(name = "book_desc")
    public String bookDesc;
    @ColumnInfo(name = "word_count")
    public int wordCount;
    @ColumnInfo(name = "book_popularity")
    public Long popularity;
    @ColumnInfo(name = "book_score")
    public int score;

    @ColumnInfo(name = "total_chapter_count")
    public int chapterCount;
    @ColumnInfo(name = "read_chapter_count")
    public int readChapterCount;
    @ColumnInfo(name = "read_chapter_id")
    public String readChapterId;

    @ColumnInfo(name = "book_version")
    public int bookVersion;
    // The stored column name is spelled lastet_update_time. Queries must use that exact spelling,
    // and changing it here alters the table schema.
    @ColumnInfo(name = "lastet_update_time")
    public Date updateTime;
    @ColumnInfo(name = "timestamp")
    public long nTimestamp;

    @ColumnInfo(name = "field_reverse1")
    public String reverse1;
    @ColumnInfo(name = "field_reverse2")
    public String reverse2;
    @ColumnInfo(name = "field_reverse3")
    public String reverse3;

    @Override
    public String toString() {
        return "TbBook{" +
                "bookId='" + bookId + '\'' +
                ", szBookName='" + szBookName + '\'' +
                ", author='" + author + '\'' +
                ", bookStatus=" + bookStatus +
                ", coverUrl='" + coverUrl + '\'' +
                ", bookDesc='" + bookDesc + '\'' +
                ", wordCount=" + wordCount +
                ", popularity=" + popularity +
                ", score=" + score +
                ", chapterCount=" + chapterCount +
                ", readChapterCount=" + readChapterCount +
                ", readChapterId='" + readChapterId + '\'' +
                ", bookVersion=" + bookVersion +
                ", updateTime=" + updateTime +
                ", nTimestamp=" + nTimestamp +
                ", reverse1='" + reverse1 + '\'' +
                ", reverse2='" + reverse2 + '\'' +
                ", reverse3='" + reverse3 + '\'' +
                '}';
    }

}
