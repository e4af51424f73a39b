package com.brilano.book.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.brilano.book.ui.utils.DontProguardClass;

@Entity(tableName = "tb_book_category",
        indices = {
                @Index(value = {"id"}, unique = true),
                @Index(value = {"category_id"}),
                @Index(value = {"parent_category_id"})
        })
@DontProguardClass
public class TbBookCategory {
    public static final String TB_NAME = "tb_book_category";

    // With autoGenerate, inserting a row whose id is 0 lets SQLite assign the next id, so new
    // objects should leave id at 0.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;
    @ColumnInfo(name = "category_level")
    public int catLevel;
    @ColumnInfo(name = "category_id")
    public int catId;
    @ColumnInfo(name = "parent_category_id")
    public int parentId;
    @ColumnInfo(name = "category_name")
    public String ctName;
    @ColumnInfo(name = "category_desc")
    public String ctDescription;


    @ColumnInfo(name = "category_img_url")
    public String ctImageUrl;

    // Stored as a plain int rather than a boolean, so the column accepts values other than 0 and
    // 1.
    @ColumnInfo(name = "category_is_hot_spot")
    public int isHotSpot;


    @ColumnInfo(name = "field_reverse1")
    public String reverse1;
    @ColumnInfo(name = "field_reverse2")
    public String reverse2;
    @ColumnInfo(name = "field_reverse3")
    public String reverse3;

    @Override
    public String toString() {
        return "TbBookCategory{" +
                "id=" + id +
                ", catLevel=" + catLevel +
                ", catId=" + catId +
                ", parentId=" + parentId +
                ", ctName='" + ctName + '\'' +
                ", ctDescription='" + ctDescription + '\'' +
                ", ctImageUrl='" + ctImageUrl + '\'' +
                ", isHotSpot=" + isHotSpot +
                ", reverse1='" + reverse1 + '\'' +
                ", reverse2='" + reverse2 + '\'' +
                ", reverse3='" + reverse3 + '\'' +
                '}';
    }
}
