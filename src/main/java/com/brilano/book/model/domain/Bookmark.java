/*
 * Maps one bookmark table row to an object the same way as the book entity: convertFrom matches
 * cursor column-name hashes against Bookmark_-prefixed constants, stores each value and sets a
 * numbered bit through the inherited setBit. getId and getId3 treat bit 1 as the marker of a
 * stored id; without it they derive the id from bookMarkId through hashKey and keep it. Unlike the
 * book entity it extends RecordBase.
 */
package com.brilano.book.model.domain;

import android.database.AbstractCursor;
import android.database.Cursor;

import com.brilano.book.stroage.RecordBase;

import java.util.LinkedHashMap;

public class Bookmark extends RecordBase implements Cloneable {

    /**
     * Hashes of Bookmark_-prefixed names; a cursor column is read only when its name hashes like
     * Bookmark_<field>.
     */
    private static final int ID_HASH = "Bookmark_id".hashCode();

    private static final int BOOK_ID_HASH = "Bookmark_bookId".hashCode();

    private static final int BOOK_MARK_ID_HASH = "Bookmark_bookMarkId".hashCode();

    private static final int TYPE_HASH = "Bookmark_type".hashCode();

    private static final int CHAPTER_UID_HASH = "Bookmark_chapterUid".hashCode();

    private static final int RANGE_HASH = "Bookmark_range".hashCode();

    private static final int MARK_TEXT_HASH = "Bookmark_markText".hashCode();

    private static final int TITLE_HASH = "Bookmark_title".hashCode();

    private static final int CHAPTER_TITLE_HASH = "Bookmark_chapterTitle".hashCode();

    private static final int CHAPTER_IDX_HASH = "Bookmark_chapterIdx".hashCode();

    private static final int CREATE_TIME_HASH = "Bookmark_createTime".hashCode();

    /**
     * Schema for the table in column order; errorCount and offline appear here but have no hash
     * constant or field, so convertFrom passes over them.
     */
    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    static {
        COLUMNS.put("id", "integer primary key");
        COLUMNS.put("bookId", "varchar");
        COLUMNS.put("bookMarkId", "varchar");
        COLUMNS.put("type", "integer");
        // chapterUid defaults to -1 in both the schema and the field initialiser, so an unread
        // chapter uid stays -1 rather than 0.
        COLUMNS.put("chapterUid", "integer default -1");
        COLUMNS.put("range", "varchar");
        COLUMNS.put("markText", "varchar");
        COLUMNS.put("title", "varchar");
        COLUMNS.put("chapterTitle", "varchar");
        COLUMNS.put("chapterIdx", "integer");
        COLUMNS.put("createTime", "integer");
        COLUMNS.put("errorCount", "integer default 0");
        COLUMNS.put("offline", "integer");
    }

    private int id;

    private String bookId;

    private String bookMarkId;

    private int type;

    private int chapterUid = -1;

    private String range;

    private String markText;

    private String title;

    private String chapterTitle;

    private int chapterIdx;

    /**
     * Delegates to copy, returning the superclass clone cast to Bookmark.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Setting bit 1 makes getId3 return this value, even 0, instead of deriving a key.
     */
    public void setId(int id) {
        setBit(1);
        this.id = id;
    }

    /**
     * Bit 3 is set by convertFrom when it reads the bookMarkId column; without it, generating a
     * key throws RuntimeException.
     */
    private void requireBookMarkId() {
        if (!getBit(3)) {
            throw new RuntimeException("bookMarkId is/are required to generate primaryKey before saving");
        }
    }

    private int generatePrimaryKey() {
        return hashKey(new Object[]{bookMarkId});
    }

    /**
     * Get the value for the field id.
     */
    @Override
    public int getId() {
        return getId3();
    }

    /**
     * Returns the id, generating it from the bookMarkId when it has not been set.
     */
    public int getId3() {
        // Derives the key only once: setId sets bit 1, so later calls return the stored id. E.g.
        // after reading only Bookmark_bookMarkId, the first call hashes bookMarkId and the second
        // just returns it.
        if (!getBit(1)) {
            requireBookMarkId();
            setId(generatePrimaryKey());
        }
        return id;
    }

    /**
     * Get the value for the field bookMarkId.
     */
    public String getBookMarkId() {
        return bookMarkId;
    }

    @Override
    public void convertFrom(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        if (columnNames == null || !(cursor instanceof AbstractCursor)) {
            return;
        }
        AbstractCursor ac = (AbstractCursor)cursor;
        // This method leaves the cursor open; the caller still owns it and must close it.
        for (int i = 0; i < columnNames.length; ++i) {
            final int hash = columnNames[i].hashCode();
            if (hash == ID_HASH) {
                this.id = ac.getInt(i);
                this.setBit(1);
                continue;
            }
            if (hash == BOOK_ID_HASH) {
                this.bookId = ac.getString(i);
                this.setBit(2);
                continue;
            }
            if (hash == BOOK_MARK_ID_HASH) {
                this.bookMarkId = ac.getString(i);
                this.setBit(3);
                continue;
            }
            if (hash == TYPE_HASH) {
                this.type = ac.getInt(i);
                this.setBit(4);
                continue;
            }
            if (hash == CHAPTER_UID_HASH) {
                this.chapterUid = ac.getInt(i);
                this.setBit(5);
                continue;
            }
            if (hash == RANGE_HASH) {
                this.range = ac.getString(i);
                this.setBit(6);
                continue;
            }
            if (hash == MARK_TEXT_HASH) {
                this.markText = ac.getString(i);
                this.setBit(7);
                continue;
            }
            if (hash == TITLE_HASH) {
                this.title = ac.getString(i);
                this.setBit(8);
                continue;
            }
            if (hash == CHAPTER_TITLE_HASH) {
                this.chapterTitle = ac.getString(i);
                this.setBit(9);
                continue;
            }
            if (hash == CHAPTER_IDX_HASH) {
                this.chapterIdx = ac.getInt(i);
                this.setBit(10);
                continue;
            }
            if (hash == CREATE_TIME_HASH) {
                this.setBit(11);
                continue;
            }
        }
    }

    public Bookmark copy() throws CloneNotSupportedException {
        return (Bookmark)super.clone();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints only bookMarkId, for example bookMarkId=null before any row is read.
        sb.append("bookMarkId=").append(getBookMarkId());
        return sb.toString();
    }
}
