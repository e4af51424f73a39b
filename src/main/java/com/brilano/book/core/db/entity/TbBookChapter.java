package com.brilano.book.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.brilano.book.ui.utils.DontProguardClass;

@Entity(tableName = "tb_book_chapter",
        foreignKeys = {
                @ForeignKey(entity = TbBook.class, parentColumns = "book_id", childColumns = "book_id")
        },
        indices = {
                @Index(value = {"book_id"})
        })
@DontProguardClass
public class TbBookChapter {
    public static final String TB_NAME = "tb_book_chapter";

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;
    // Indexed because it is the foreign-key child column. Without the index Room warns at compile
    // time, and lookups by book or changes to a parent row would scan the whole chapter table.
    @ColumnInfo(name = "book_id")
    public String bookId;

    @ColumnInfo(name = "chapter_id")
    public String chapterId;
    @ColumnInfo(name = "chapter_name")
    public String chapterName;
    @ColumnInfo(name = "chapter_version")
    public String chapterVersion;
    @ColumnInfo(name = "chapter_content_url")
    public String chapterContentUrl;
    // Unlike the other columns, this one is named in camel case as chapterMd5, and queries must
    // use that exact name.
    @ColumnInfo(name = "chapterMd5")
    public String chapterMd5;
    @ColumnInfo(name = "chapter_read_idx")
    public int chapterReadIdx;

    @ColumnInfo(name = "field_reverse1")
    public String reverse1;
    @ColumnInfo(name = "field_reverse2")
    public String reverse2;
    @ColumnInfo(name = "field_reverse3")
    public String reverse3;

    @Override
    public String toString() {
        return "TbBookChapter{" +
                "id=" + id +
                ", bookId='" + bookId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", chapterVersion='" + chapterVersion + '\'' +
                ", chapterContentUrl='" + chapterContentUrl + '\'' +
                ", chapterMd5='" + chapterMd5 + '\'' +
                ", chapterReadIdx=" + chapterReadIdx +
                ", reverse1='" + reverse1 + '\'' +
                ", reverse2='" + reverse2 + '\'' +
                ", reverse3='" + reverse3 + '\'' +
                '}';
    }
}
