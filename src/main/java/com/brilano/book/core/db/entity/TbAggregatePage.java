/*
 * Room entity for table tb_aggregate_page, one row per page keyed by the integer page_id. Each row
 * holds the page's name, type, a book-store flag, two text fields of base and detail info, the
 * last update date and three spare text columns. Room reads and writes the public fields directly,
 * and toString prints every field for logging.
 */
package com.brilano.book.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.brilano.book.ui.utils.DontProguardClass;

import java.util.Date;

@Entity(tableName = "tb_aggregate_page", indices = {@Index(value = {"page_id"}, unique = true)})
@DontProguardClass
public class TbAggregatePage {
    // Kept equal to the tableName in @Entity so the table can be named without a literal; change
    // both together.
    public static final String TB_NAME = "tb_aggregate_page";
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "page_id")
    public int pageId;
    @ColumnInfo(name = "page_name")
    public String pageName;
    @ColumnInfo(name = "page_type")
    public int pageType;
    @ColumnInfo(name = "is_book_store_page")
    public boolean isBookStorePage;
    @ColumnInfo(name = "page_base_info")
    public String pageBaseInfo;
    @ColumnInfo(name = "page_detail_info")
    public String pageDetailInfo;
    // Room has no built-in mapping for Date, so this column can only be stored through a
    // registered TypeConverter.
    @ColumnInfo(name = "recent_update_date")
    public Date recentUpdateDate;


    @ColumnInfo(name = "field_reverse1")
    public String reverse1;
    @ColumnInfo(name = "field_reverse2")
    public String reverse2;
    @ColumnInfo(name = "field_reverse3")
    public String reverse3;

    @Override
    public String toString() {
        return "TbAggregatePage{" +
                "pageId=" + pageId +
                ", pageName='" + pageName + '\'' +
                ", pageType=" + pageType +
                ", isBookStorePage=" + isBookStorePage +
                ", pageBaseInfo='" + pageBaseInfo + '\'' +
                ", pageDetailInfo='" + pageDetailInfo + '\'' +
                ", recentUpdateDate=" + recentUpdateDate +
                ", reverse1='" + reverse1 + '\'' +
                ", reverse2='" + reverse2 + '\'' +
                ", reverse3='" + reverse3 + '\'' +
                '}';
    }
}
