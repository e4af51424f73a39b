/*
 * Maps one book table row to an object: COLUMNS lists each column with its SQLite type, and
 * convertFrom fills the matching fields from the cursor's current row. A column is recognised by
 * the hash of its cursor name, which has to be 'Book_' followed by the field name, and each field
 * read also sets a numbered bit through the inherited setBit. getId and getId2 read bit 1 to tell
 * a stored id from a missing one, deriving a missing id from bookId through the inherited hashKey
 * and keeping it. clone and copy both return the superclass clone cast to Book2.
 */
package com.brilano.book.model.domain;

import android.database.AbstractCursor;
import android.database.Cursor;

import com.brilano.book.stroage.Entity2;

import java.util.LinkedHashMap;

/**
 * 书籍数据库基本类
 */
public class Book2 extends Entity2 implements Cloneable {
    /**
     * Each constant is the String hash of a prefixed column name; convertFrom compares cursor
     * column-name hashes against them, so a cursor column is read only when its name hashes like
     * Book_<field>, for example a query that aliases title AS Book_title.
     */
    private static final int ID_HASH = "Book_id".hashCode();

    private static final int BOOK_ID_HASH = "Book_bookId".hashCode();

    private static final int AUTHOR_HASH = "Book_author".hashCode();

    private static final int TITLE_HASH = "Book_title".hashCode();

    private static final int COVER_HASH = "Book_cover".hashCode();

    private static final int BOOK_FROM_HASH = "Book_bookFrom".hashCode();

    private static final int INTRO_HASH = "Book_intro".hashCode();

    private static final int LAST_CHAPTER_NAME_HASH = "Book_lastChapterName".hashCode();

    private static final int LAST_CHAPTER_IDX_HASH = "Book_lastChapterIdx".hashCode();

    private static final int PRICE_HASH = "Book_price".hashCode();

    private static final int DISCOUNT_HASH = "Book_discount".hashCode();

    private static final int FORMAT_HASH = "Book_format".hashCode();

    private static final int UPDATE_TIME_HASH = "Book_updateTime".hashCode();

    private static final int LIKES_HASH = "Book_likes".hashCode();

    private static final int PAY_TYPE_HASH = "Book_payType".hashCode();

    private static final int AVAILABLES_HASH = "Book_availables".hashCode();

    private static final int MAX_FREE_CHAPTER_HASH = "Book_maxFreeChapter".hashCode();

    private static final int ATTR_HASH = "Book_attr".hashCode();

    private static final int SOLDOUT_HASH = "Book_soldout".hashCode();

    private static final int BOOK_STATUS_HASH = "Book_bookStatus".hashCode();

    private static final int ISBN_HASH = "Book_isbn".hashCode();

    private static final int PUBLISHER_HASH = "Book_publisher".hashCode();

    private static final int PUBLISH_TIME_HASH = "Book_publishTime".hashCode();

    private static final int TOTAL_WORDS_HASH = "Book_totalWords".hashCode();

    private static final int PUBLISH_PRICE_HASH = "Book_publishPrice".hashCode();

    private static final int VERSION_HASH = "Book_version".hashCode();

    private static final int SOURCE_HASH = "Book_source".hashCode();

    private static final int CATEGORY_HASH = "Book_category".hashCode();

    private static final int ORIGINAL_PRICE_HASH = "Book_originalPrice".hashCode();

    private static final int PRESELL_END_TIME_HASH = "Book_presellEndTime".hashCode();

    private static final int FROM_GIFT_ID_HASH = "Book_fromGiftId".hashCode();

    private static final int AUTHOR_VIDS_HASH = "Book_authorVids".hashCode();

    private static final int STAR_HASH = "Book_star".hashCode();

    private static final int AUTHORVID_HASH = "Book_authorvid".hashCode();

    /**
     * Unlike the other column hashes this one is public, so code outside the class can match the
     * same column name.
     */
    public static final int INTERGRATE_ATTR_HASH = "Book_intergrateAttr".hashCode();

    /**
     * Column name to SQLite type clause, kept in insertion order by the LinkedHashMap; the keys
     * are bare field names without the Book_ prefix that convertFrom matches.
     */
    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    static {
        // id is the integer primary key; getId2 fills it from bookId when no value was read or
        // set.
        COLUMNS.put("id","integer primary key");
        COLUMNS.put("bookId","varchar");
        COLUMNS.put("author","varchar");
        COLUMNS.put("title","varchar");
        COLUMNS.put("cover","varchar");
        COLUMNS.put("bookFrom","varchar");
        COLUMNS.put("intro","varchar");
        COLUMNS.put("lastChapterName","varchar");
        COLUMNS.put("lastChapterIdx","integer");
        // The three price columns are declared double, yet convertFrom reads them with getFloat
        // into float fields, so values keep only float precision.
        COLUMNS.put("price","double");
        COLUMNS.put("discount","varchar");
        COLUMNS.put("format","varchar");
        COLUMNS.put("updateTime","integer");
        COLUMNS.put("likes","integer");
        COLUMNS.put("payType","integer");
        COLUMNS.put("availables","integer");
        COLUMNS.put("maxFreeChapter","integer");
        // attr and intergrateAttr default to 0 in the schema, matching their field initialisers
        // below.
        COLUMNS.put("attr","integer default 0");
        COLUMNS.put("soldout","integer");
        COLUMNS.put("bookStatus","integer");
        COLUMNS.put("isbn","varchar");
        COLUMNS.put("publisher","varchar");
        COLUMNS.put("publishTime","varchar");
        COLUMNS.put("totalWords","integer");
        COLUMNS.put("publishPrice","double");
        COLUMNS.put("version","integer");
        COLUMNS.put("source","varchar");
        COLUMNS.put("category","varchar");
        COLUMNS.put("originalPrice","double");
        COLUMNS.put("presellEndTime","integer");
        COLUMNS.put("fromGiftId","varchar");
        COLUMNS.put("authorVids","varchar");
        COLUMNS.put("star","integer");
        COLUMNS.put("authorvid","integer");
        COLUMNS.put("intergrateAttr", "integer default 0");
    }

    /**
     * Row key; it counts as present only once bit 1 is set by setId or convertFrom, see getId2.
     */
    private int id;

    private String bookId;

    private String author;

    private String title;

    private String cover;

    private String bookFrom;

    private String intro;

    private String lastChapterName;

    private int lastChapterIdx;

    private float price;

    private String discount;

    private String format;

    private int likes;

    private int payType;

    private int availables;

    private int maxFreeChapter;

    private int attr = 0;

    private int soldout;

    private int bookStatus;

    private String isbn;

    private String publisher;

    private String publishTime;

    /**
     * totalWords and presellEndTime are long fields read with getLong although their columns are
     * declared integer.
     */
    private long totalWords;

    private float publishPrice;

    private int version;

    private String source;

    private String category;

    private float originalPrice;

    private long presellEndTime;

    private String fromGiftId;

    private String authorVids;

    private int star;

    private int authorvid;

    /**
     * Read from the Book_intergrateAttr column; unlike the other fields it records being read in
     * intergrateAttrSet rather than in a numbered bit.
     */
    private int intergrateAttr = 0;

    /**
     * Stays false until convertFrom meets the Book_intergrateAttr column.
     */
    private boolean intergrateAttrSet = false;

    public Book2() {
    }

    /**
     * Delegates to copy so both cloning paths return the same object; a CloneNotSupportedException
     * from the superclass clone passes through unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Setting bit 1 before storing makes getId2 return this value from then on, even 0, instead of
     * deriving a key from bookId.
     */
    public void setId(int id) {
        setBit(1);
        this.id = id;
    }

    /**
     * Bit 2 is the one convertFrom sets when it reads the bookId column, so for a Book2 whose
     * bookId column was never read, and whose bit 2 was not set elsewhere, this throws
     * RuntimeException.
     */
    private void requireBookId() {
        if (!getBit(2)) {
            throw new RuntimeException("bookId is/are required to generate primaryKey before saving");
        }
    }

    /**
     * Key computed by the inherited hashKey from a one-element array holding bookId.
     */
    private int generatePrimaryKey() {
        return hashKey(new Object[]{bookId});
    }

    /**
     * Get the value for the field id.
     */
    @Override
    public int getId() {
        // Routes through getId2, so reading the id of a book without a stored id can trigger key
        // generation or its exception.
        return getId2();
    }

    /**
     * Returns the id, generating it from the bookId when it has not been set.
     */
    public int getId2() {
        // Only the first call without bit 1 computes the key; setId then sets bit 1, so later
        // calls return the stored id. E.g. with only Book_bookId read, the first call hashes
        // bookId and stores it, and the second returns it directly.
        if (!getBit(1)) {
            requireBookId();
            setId(generatePrimaryKey());
        }
        return id;
    }

    /**
     * Get the value for the field bookId.
     */
    public String getBookId() {
        return bookId;
    }

    @Override
    public void convertFrom(Cursor cursor) {
        // Column names come from the cursor itself, so the field each index maps to depends on the
        // query that produced it.
        String[] columnNames = cursor.getColumnNames();
        if (columnNames == null || !(cursor instanceof AbstractCursor)) {
            return;
        }
        // Typed reads go through AbstractCursor and use the row the cursor is positioned on, so
        // the caller moves it to a row before calling.
        AbstractCursor ac = (AbstractCursor)cursor;
        // The caller's cursor is left open; the caller owns it and closes it.
        AbstractCursor acCopy = ac;
        {
            // Walks the columns once; the first constant whose hash equals the column's wins and
            // continue skips the rest, while unmatched columns are ignored. E.g. columns
            // [Book_bookId, Book_title] set bookId with bit 2, then title with bit 4; fields for
            // absent columns keep their earlier values.
            for (int i = 0; i < columnNames.length; ++i) {
                final int hash = columnNames[i].hashCode();
                if (hash == ID_HASH) {
                    this.id = acCopy.getInt(i);
                    this.setBit(1);
                    continue;
                }
                if (hash == BOOK_ID_HASH) {
                    this.bookId = acCopy.getString(i);
                    this.setBit(2);
                    continue;
                }
                if (hash == AUTHOR_HASH) {
                    this.author = acCopy.getString(i);
                    this.setBit(3);
                    continue;
                }
                if (hash == TITLE_HASH) {
                    this.title = acCopy.getString(i);
                    this.setBit(4);
                    continue;
                }
                if (hash == COVER_HASH) {
                    this.cover = acCopy.getString(i);
                    this.setBit(5);
                    continue;
                }
                if (hash == BOOK_FROM_HASH) {
                    this.bookFrom = acCopy.getString(i);
                    this.setBit(6);
                    continue;
                }
                if (hash == INTRO_HASH) {
                    this.intro = acCopy.getString(i);
                    this.setBit(7);
                    continue;
                }
                if (hash == LAST_CHAPTER_NAME_HASH) {
                    this.lastChapterName = acCopy.getString(i);
                    this.setBit(8);
                    continue;
                }
                if (hash == LAST_CHAPTER_IDX_HASH) {
                    this.lastChapterIdx = acCopy.getInt(i);
                    this.setBit(9);
                    continue;
                }
                if (hash == PRICE_HASH) {
                    this.price = acCopy.getFloat(i);
                    this.setBit(10);
                    continue;
                }
                if (hash == DISCOUNT_HASH) {
                    this.discount = acCopy.getString(i);
                    this.setBit(12);
                    continue;
                }
                if (hash == FORMAT_HASH) {
                    this.format = acCopy.getString(i);
                    this.setBit(13);
                    continue;
                }
                if (hash == UPDATE_TIME_HASH) {
                    this.setBit(14);
                    continue;
                }
                if (hash == LIKES_HASH) {
                    this.likes = acCopy.getInt(i);
                    this.setBit(15);
                    continue;
                }
                if (hash == PAY_TYPE_HASH) {
                    this.payType = acCopy.getInt(i);
                    this.setBit(18);
                    continue;
                }
                if (hash == AVAILABLES_HASH) {
                    this.availables = acCopy.getInt(i);
                    this.setBit(19);
                    continue;
                }
                if (hash == MAX_FREE_CHAPTER_HASH) {
                    this.maxFreeChapter = acCopy.getInt(i);
                    this.setBit(20);
                    continue;
                }
                if (hash == ATTR_HASH) {
                    this.attr = acCopy.getInt(i);
                    this.setBit(21);
                    continue;
                }
                if (hash == SOLDOUT_HASH) {
                    this.soldout = acCopy.getInt(i);
                    this.setBit(23);
                    continue;
                }
                if (hash == BOOK_STATUS_HASH) {
                    this.bookStatus = acCopy.getInt(i);
                    this.setBit(24);
                    continue;
                }
                if (hash == ISBN_HASH) {
                    this.isbn = acCopy.getString(i);
                    this.setBit(25);
                    continue;
                }
                if (hash == PUBLISHER_HASH) {
                    this.publisher = acCopy.getString(i);
                    this.setBit(26);
                    continue;
                }
                if (hash == PUBLISH_TIME_HASH) {
                    this.publishTime = acCopy.getString(i);
                    this.setBit(27);
                    continue;
                }
                if (hash == TOTAL_WORDS_HASH) {
                    this.totalWords = acCopy.getLong(i);
                    this.setBit(28);
                    continue;
                }
                if (hash == PUBLISH_PRICE_HASH) {
                    this.publishPrice = acCopy.getFloat(i);
                    this.setBit(29);
                    continue;
                }
                if (hash == VERSION_HASH) {
                    this.version = acCopy.getInt(i);
                    this.setBit(32);
                    continue;
                }
                if (hash == SOURCE_HASH) {
                    this.source = acCopy.getString(i);
                    this.setBit(33);
                    continue;
                }
                if (hash == CATEGORY_HASH) {
                    this.category = acCopy.getString(i);
                    this.setBit(34);
                    continue;
                }
                if (hash == ORIGINAL_PRICE_HASH) {
                    this.originalPrice = acCopy.getFloat(i);
                    this.setBit(35);
                    continue;
                }
                if (hash == PRESELL_END_TIME_HASH) {
                    this.presellEndTime = acCopy.getLong(i);
                    this.setBit(37);
                    continue;
                }
                if (hash == FROM_GIFT_ID_HASH) {
                    this.fromGiftId = acCopy.getString(i);
                    this.setBit(38);
                    continue;
                }
                if (hash == AUTHOR_VIDS_HASH) {
                    this.authorVids = acCopy.getString(i);
                    this.setBit(39);
                    continue;
                }
                if (hash == STAR_HASH) {
                    this.star = acCopy.getInt(i);
                    this.setBit(40);
                    continue;
                }
                if (hash == AUTHORVID_HASH) {
                    this.authorvid = acCopy.getInt(i);
                    this.setBit(42);
                    continue;
                }
                if (hash == INTERGRATE_ATTR_HASH) {
                    this.intergrateAttrSet = true;
                    this.intergrateAttr = acCopy.getInt(i);
                    continue;
                }
            }
        }
    }

    /**
     * Returns the superclass clone cast to Book2; callers of clone get this same object typed as
     * Object.
     */
    public Book2 copy() throws CloneNotSupportedException {
        return (Book2)super.clone();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints just bookId, for example bookId=null for a book never filled.
        sb.append("bookId=").append(getBookId());
        return sb.toString();
    }
}
