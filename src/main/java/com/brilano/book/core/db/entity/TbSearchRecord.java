package com.brilano.book.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.brilano.book.ui.utils.DontProguardClass;

import java.util.Date;

/**
 * 查询历史
 */
@Entity(tableName = "tb_search_record")
@DontProguardClass
public class TbSearchRecord {
    public static final String TB_NAME = "tb_search_record";

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "uid")
    public long uid;

    @ColumnInfo(name = "key_words")
    public String keyWords;

    /**
     * Date needs a registered Room TypeConverter before this column can be stored.
     */
    @ColumnInfo(name = "search_time")
    public Date searchTime;

    @ColumnInfo(name = "field_reverse1")
    public String reverse1;
    @ColumnInfo(name = "field_reverse2")
    public String reverse2;
    @ColumnInfo(name = "field_reverse3")
    public String reverse3;

    @Override
    public String toString() {
        return "TbSearchRecord{" +
                "id=" + id +
                ", uid=" + uid +
                ", keyWords='" + keyWords + '\'' +
                ", searchTime=" + searchTime +
                ", reverse1='" + reverse1 + '\'' +
                ", reverse2='" + reverse2 + '\'' +
                ", reverse3='" + reverse3 + '\'' +
                '}';
    }



}
