/*
 * Supplies the concrete Room database behind ReaderDatabase for books, chapters, book racks, read
 * records, search records, categories and aggregate pages. Room calls createOpenHelper to obtain a
 * SQLite open helper whose delegate creates the seven tables on a fresh install, drops them when a
 * destructive fallback is taken, and checks each table's shape after a migration runs. Every open
 * turns foreign keys on and starts the invalidation tracker over the same seven tables listed in
 * createInvalidationTracker. The DAO getters build each implementation lazily against this
 * instance, so all DAOs share its open helper and transactions.
 */
package com.brilano.book.core.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.brilano.book.core.db.dao.AggregatePageDaoImpl;
import com.brilano.book.core.db.dao.BookCategoryDaoImpl;
import com.brilano.book.core.db.dao.BookChapterDaoImpl;
import com.brilano.book.core.db.dao.DbAggregatePageDao;
import com.brilano.book.core.db.dao.DbBookCategoryDao;
import com.brilano.book.core.db.dao.DbBookChapterDao;
import com.brilano.book.core.db.dao.DbBookDao;
import com.brilano.book.core.db.dao.DbBookDaoImpl;
import com.brilano.book.core.db.dao.DbBookRackDao;
import com.brilano.book.core.db.dao.DbReadRecordDao;
import com.brilano.book.core.db.dao.DbSearchRecordDao;
import com.brilano.book.core.db.dao.BookRackDaoImpl;
import com.brilano.book.core.db.dao.ReadRecordDaoImpl;
import com.brilano.book.core.db.dao.SearchRecordDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reader db.
 *
 */
public class ReaderDatabase_Impl extends ReaderDatabase {

    /**
     * Each DAO field starts null and is set at most once by its getter under the lock on this;
     * volatile makes the unlocked first read in the getter see a fully built object that another
     * thread published.
     */
    private volatile DbBookDao bookDao;
    private volatile DbBookRackDao bookRackDao;
    private volatile DbSearchRecordDao searchRecordDao;
    private volatile DbReadRecordDao readRecordDao;
    private volatile DbBookChapterDao bookChapterDao;
    private volatile DbBookCategoryDao bookCategoryDao;
    private volatile DbAggregatePageDao aggregatePageDao;

    /**
     * Wires the schema delegate into a RoomOpenHelper and wraps it in the helper made by the
     * configured factory; Room uses the returned helper for every connection.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The argument 1 is the schema version passed to the delegate; the first hash string given
        // to RoomOpenHelper after the delegate must be the same string that createAllTables writes
        // into room_master_table, because RoomOpenHelper compares the stored identity hash with
        // the expected one when the file is opened.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // book_id is a TEXT primary key declared NOT NULL; every NOT NULL flag and column
                // type in this statement must agree with the TableInfo built for tb_book in
                // validateMigration, or a migrated database fails that check.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_book` (`book_id` TEXT NOT NULL, `book_name` TEXT, `book_author` TEXT, `book_status` INTEGER NOT NULL, `cover_url` TEXT, `book_desc` TEXT, `word_count` INTEGER NOT NULL, `book_popularity` INTEGER, `book_score` INTEGER NOT NULL, `total_chapter_count` INTEGER NOT NULL, `read_chapter_count` INTEGER NOT NULL, `read_chapter_id` TEXT, `book_version` INTEGER NOT NULL, `lastet_update_time` INTEGER, `timestamp` INTEGER NOT NULL, `field_reverse1` TEXT, `field_reverse2` TEXT, `field_reverse3` TEXT, PRIMARY KEY(`book_id`))");
                // Unique index on the same column that is already the primary key;
                // validateMigration expects it under exactly this name.
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_book_book_id` ON `tb_book` (`book_id`)");
                // Chapters point at tb_book through book_id with NO ACTION on update and delete,
                // so the check is enforced only while foreign keys are on; book_id is nullable
                // here and SQLite skips the check for a row whose book_id is NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_book_chapter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `chapter_version` TEXT, `chapter_content_url` TEXT, `chapterMd5` TEXT, `chapter_read_idx` INTEGER NOT NULL, `field_reverse1` TEXT, `field_reverse2` TEXT, `field_reverse3` TEXT, FOREIGN KEY(`book_id`) REFERENCES `tb_book`(`book_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // Non-unique index, so many chapter rows may share one book_id; it lets chapter
                // lookups by book avoid a full scan.
                _db.execSQL("CREATE  INDEX `index_tb_book_chapter_book_id` ON `tb_book_chapter` (`book_id`)");
                // Rack rows are keyed by book_id alone, so one book appears on the rack at most
                // once and a second insert with the same id conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_book_rack` (`book_id` TEXT NOT NULL, `add_timestamp` INTEGER NOT NULL, `is_sync_to_server` INTEGER NOT NULL, `total_chapter_count` INTEGER NOT NULL, `read_words` INTEGER NOT NULL, `cover_url` TEXT, `book_version` INTEGER NOT NULL, `book_name` TEXT, `is_from_recommend` INTEGER NOT NULL, `sync_uids` TEXT, `is_has_update` INTEGER NOT NULL, `field_reverse1` TEXT, `field_reverse2` TEXT, `field_reverse3` TEXT, `lastModifyTime` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_book_rack_book_id` ON `tb_book_rack` (`book_id`)");
                // Read records are also keyed by book_id, giving at most one progress row per
                // book.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_read_record` (`book_id` TEXT NOT NULL, `read_chapter_count` INTEGER NOT NULL, `read_chapter_id` TEXT, `book_version` INTEGER NOT NULL, `is_read_over` INTEGER NOT NULL, `read_version` INTEGER NOT NULL, `first_read_date` INTEGER, `recent_read_date` INTEGER, `read_Chapter_progress` INTEGER NOT NULL, `field_reverse1` TEXT, `field_reverse2` TEXT, `field_reverse3` TEXT, PRIMARY KEY(`book_id`))");
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_read_record_book_id` ON `tb_read_record` (`book_id`)");
                // Search records have an AUTOINCREMENT id and no extra index, which matches the
                // empty index set expected in validateMigration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_search_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `key_words` TEXT, `search_time` INTEGER, `field_reverse1` TEXT, `field_reverse2` TEXT, `field_reverse3` TEXT)");
                // Categories get a surrogate AUTOINCREMENT id; category_id and parent_category_id
                // are plain NOT NULL integers with no uniqueness, so the same category_id may be
                // stored more than once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_book_category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_level` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `parent_category_id` INTEGER NOT NULL, `category_name` TEXT, `category_desc` TEXT, `category_img_url` TEXT, `category_is_hot_spot` INTEGER NOT NULL, `field_reverse1` TEXT, `field_reverse2` TEXT, `field_reverse3` TEXT)");
                // Unique index on the id primary key, expected by name during validation.
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_book_category_id` ON `tb_book_category` (`id`)");
                // The two non-unique indexes on category_id and parent_category_id back lookups of
                // a category and of its children by parent.
                _db.execSQL("CREATE  INDEX `index_tb_book_category_category_id` ON `tb_book_category` (`category_id`)");
                _db.execSQL("CREATE  INDEX `index_tb_book_category_parent_category_id` ON `tb_book_category` (`parent_category_id`)");
                // Aggregate pages use the caller-supplied page_id as the primary key instead of an
                // autoincrement id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_aggregate_page` (`page_id` INTEGER NOT NULL, `page_name` TEXT, `page_type` INTEGER NOT NULL, `is_book_store_page` INTEGER NOT NULL, `page_base_info` TEXT, `page_detail_info` TEXT, `recent_update_date` INTEGER, `field_reverse1` TEXT, `field_reverse2` TEXT, `field_reverse3` TEXT, PRIMARY KEY(`page_id`))");
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_aggregate_page_page_id` ON `tb_aggregate_page` (`page_id`)");
                // room_master_table holds the identity hash; CREATE IF NOT EXISTS together with
                // INSERT OR REPLACE on the next line lets this method run again after
                // dropAllTables without failing on the master table or its single row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3fa1d0a6b977557df63f51aa31c09702\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the seven data tables are dropped; room_master_table stays and is rewritten
                // when RoomOpenHelper calls createAllTables after a destructive fallback.
                _db.execSQL("DROP TABLE IF EXISTS `tb_book`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_book_chapter`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_book_rack`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_read_record`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_search_record`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_book_category`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_aggregate_page`");
            }

            // RoomOpenHelper calls this after createAllTables on a brand-new database, so
            // registered callbacks see the full schema; a null callback list means none were
            // registered.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            // Runs on every open, not just the first, which matters because SQLite's foreign_keys
            // setting belongs to the connection and is not stored in the file.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection on the database object before the tracker is initialised
                // and before callbacks run.
                mDatabase = _db;
                // Enables enforcement of the tb_book_chapter foreign key; without it chapters may
                // point at missing books and the delete order in clearAllTables would not be
                // checked.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking on this connection so observers of the tables named in
                // createInvalidationTracker get notified.
                internalInitInvalidationTracker(_db);
                // Callbacks run last, after foreign keys and tracking are already configured on
                // the connection.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            // Called after migrations finish: for each table it builds the expected TableInfo,
            // reads the actual one from the database, and throws IllegalStateException showing
            // both when they differ, so a migration that leaves a wrong column, index or key stops
            // the open.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Initial capacity 18 equals the number of tb_book columns; each later map is
                // sized the same way for its table.
                final HashMap<String, TableInfo.Column> _columnsTbBook = new HashMap<String, TableInfo.Column>(18);
                // Column arguments are name, type affinity, notNull and primary-key position;
                // book_id gets TEXT, true, 1 because it is NOT NULL and the first and only key
                // column in PRIMARY KEY(book_id), while columns outside the key use 0.
                _columnsTbBook.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1));
                _columnsTbBook.put("book_name", new TableInfo.Column("book_name", "TEXT", false, 0));
                _columnsTbBook.put("book_author", new TableInfo.Column("book_author", "TEXT", false, 0));
                _columnsTbBook.put("book_status", new TableInfo.Column("book_status", "INTEGER", true, 0));
                _columnsTbBook.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0));
                _columnsTbBook.put("book_desc", new TableInfo.Column("book_desc", "TEXT", false, 0));
                _columnsTbBook.put("word_count", new TableInfo.Column("word_count", "INTEGER", true, 0));
                // book_popularity is INTEGER but nullable, unlike word_count and book_score,
                // matching the lack of NOT NULL in the CREATE statement.
                _columnsTbBook.put("book_popularity", new TableInfo.Column("book_popularity", "INTEGER", false, 0));
                _columnsTbBook.put("book_score", new TableInfo.Column("book_score", "INTEGER", true, 0));
                _columnsTbBook.put("total_chapter_count", new TableInfo.Column("total_chapter_count", "INTEGER", true, 0));
                _columnsTbBook.put("read_chapter_count", new TableInfo.Column("read_chapter_count", "INTEGER", true, 0));
                _columnsTbBook.put("read_chapter_id", new TableInfo.Column("read_chapter_id", "TEXT", false, 0));
                _columnsTbBook.put("book_version", new TableInfo.Column("book_version", "INTEGER", true, 0));
                // The column name lastet_update_time must match the database spelling exactly,
                // since columns are compared by name.
                _columnsTbBook.put("lastet_update_time", new TableInfo.Column("lastet_update_time", "INTEGER", false, 0));
                _columnsTbBook.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                _columnsTbBook.put("field_reverse1", new TableInfo.Column("field_reverse1", "TEXT", false, 0));
                _columnsTbBook.put("field_reverse2", new TableInfo.Column("field_reverse2", "TEXT", false, 0));
                _columnsTbBook.put("field_reverse3", new TableInfo.Column("field_reverse3", "TEXT", false, 0));
                // An empty set is still passed so the comparison expects tb_book to have no
                // foreign keys at all.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbBook = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbBook = new HashSet<TableInfo.Index>(1);
                // Index arguments are name, unique flag and column list; this mirrors the unique
                // index index_tb_book_book_id created in createAllTables.
                _indicesTbBook.add(new TableInfo.Index("index_tb_book_book_id", true, Arrays.asList("book_id")));
                final TableInfo _infoTbBook = new TableInfo("tb_book", _columnsTbBook, _foreignKeysTbBook, _indicesTbBook);
                // TableInfo.read inspects the live schema of tb_book in the migrated database.
                final TableInfo _existingTbBook = TableInfo.read(_db, "tb_book");
                // Any mismatch in columns, foreign keys or indexes makes the two TableInfo values
                // unequal and aborts the open.
                if (!_infoTbBook.equals(_existingTbBook)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_book(com.brilano.book.core.db.entity.TbBook).\n"
                            + " Expected:\n" + _infoTbBook + "\n"
                            + " Found:\n" + _existingTbBook);
                }
                final HashMap<String, TableInfo.Column> _columnsTbBookChapter = new HashMap<String, TableInfo.Column>(11);
                // The AUTOINCREMENT id is described only as a NOT NULL INTEGER at key position 1.
                _columnsTbBookChapter.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTbBookChapter.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0));
                _columnsTbBookChapter.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", false, 0));
                _columnsTbBookChapter.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0));
                _columnsTbBookChapter.put("chapter_version", new TableInfo.Column("chapter_version", "TEXT", false, 0));
                _columnsTbBookChapter.put("chapter_content_url", new TableInfo.Column("chapter_content_url", "TEXT", false, 0));
                _columnsTbBookChapter.put("chapterMd5", new TableInfo.Column("chapterMd5", "TEXT", false, 0));
                _columnsTbBookChapter.put("chapter_read_idx", new TableInfo.Column("chapter_read_idx", "INTEGER", true, 0));
                _columnsTbBookChapter.put("field_reverse1", new TableInfo.Column("field_reverse1", "TEXT", false, 0));
                _columnsTbBookChapter.put("field_reverse2", new TableInfo.Column("field_reverse2", "TEXT", false, 0));
                _columnsTbBookChapter.put("field_reverse3", new TableInfo.Column("field_reverse3", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbBookChapter = new HashSet<TableInfo.ForeignKey>(1);
                // ForeignKey arguments are the referenced table, the on-delete and on-update
                // actions, then the local and referenced columns; this must describe the clause in
                // the tb_book_chapter CREATE statement.
                _foreignKeysTbBookChapter.add(new TableInfo.ForeignKey("tb_book", "NO ACTION", "NO ACTION", Arrays.asList("book_id"), Arrays.asList("book_id")));
                final HashSet<TableInfo.Index> _indicesTbBookChapter = new HashSet<TableInfo.Index>(1);
                // false marks index_tb_book_chapter_book_id as non-unique, as created in
                // createAllTables.
                _indicesTbBookChapter.add(new TableInfo.Index("index_tb_book_chapter_book_id", false, Arrays.asList("book_id")));
                final TableInfo _infoTbBookChapter = new TableInfo("tb_book_chapter", _columnsTbBookChapter, _foreignKeysTbBookChapter, _indicesTbBookChapter);
                final TableInfo _existingTbBookChapter = TableInfo.read(_db, "tb_book_chapter");
                if (!_infoTbBookChapter.equals(_existingTbBookChapter)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_book_chapter(com.brilano.book.core.db.entity.TbBookChapter).\n"
                            + " Expected:\n" + _infoTbBookChapter + "\n"
                            + " Found:\n" + _existingTbBookChapter);
                }
                final HashMap<String, TableInfo.Column> _columnsTbBookRack = new HashMap<String, TableInfo.Column>(15);
                _columnsTbBookRack.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1));
                _columnsTbBookRack.put("add_timestamp", new TableInfo.Column("add_timestamp", "INTEGER", true, 0));
                _columnsTbBookRack.put("is_sync_to_server", new TableInfo.Column("is_sync_to_server", "INTEGER", true, 0));
                _columnsTbBookRack.put("total_chapter_count", new TableInfo.Column("total_chapter_count", "INTEGER", true, 0));
                _columnsTbBookRack.put("read_words", new TableInfo.Column("read_words", "INTEGER", true, 0));
                _columnsTbBookRack.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0));
                _columnsTbBookRack.put("book_version", new TableInfo.Column("book_version", "INTEGER", true, 0));
                _columnsTbBookRack.put("book_name", new TableInfo.Column("book_name", "TEXT", false, 0));
                _columnsTbBookRack.put("is_from_recommend", new TableInfo.Column("is_from_recommend", "INTEGER", true, 0));
                _columnsTbBookRack.put("sync_uids", new TableInfo.Column("sync_uids", "TEXT", false, 0));
                _columnsTbBookRack.put("is_has_update", new TableInfo.Column("is_has_update", "INTEGER", true, 0));
                _columnsTbBookRack.put("field_reverse1", new TableInfo.Column("field_reverse1", "TEXT", false, 0));
                _columnsTbBookRack.put("field_reverse2", new TableInfo.Column("field_reverse2", "TEXT", false, 0));
                _columnsTbBookRack.put("field_reverse3", new TableInfo.Column("field_reverse3", "TEXT", false, 0));
                // lastModifyTime is camel-cased in the database as well and must be matched as
                // written.
                _columnsTbBookRack.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbBookRack = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbBookRack = new HashSet<TableInfo.Index>(1);
                _indicesTbBookRack.add(new TableInfo.Index("index_tb_book_rack_book_id", true, Arrays.asList("book_id")));
                final TableInfo _infoTbBookRack = new TableInfo("tb_book_rack", _columnsTbBookRack, _foreignKeysTbBookRack, _indicesTbBookRack);
                final TableInfo _existingTbBookRack = TableInfo.read(_db, "tb_book_rack");
                if (!_infoTbBookRack.equals(_existingTbBookRack)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_book_rack(com.brilano.book.core.db.entity.TbBookRack).\n"
                            + " Expected:\n" + _infoTbBookRack + "\n"
                            + " Found:\n" + _existingTbBookRack);
                }
                final HashMap<String, TableInfo.Column> _columnsTbReadRecord = new HashMap<String, TableInfo.Column>(12);
                _columnsTbReadRecord.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1));
                _columnsTbReadRecord.put("read_chapter_count", new TableInfo.Column("read_chapter_count", "INTEGER", true, 0));
                _columnsTbReadRecord.put("read_chapter_id", new TableInfo.Column("read_chapter_id", "TEXT", false, 0));
                _columnsTbReadRecord.put("book_version", new TableInfo.Column("book_version", "INTEGER", true, 0));
                _columnsTbReadRecord.put("is_read_over", new TableInfo.Column("is_read_over", "INTEGER", true, 0));
                _columnsTbReadRecord.put("read_version", new TableInfo.Column("read_version", "INTEGER", true, 0));
                _columnsTbReadRecord.put("first_read_date", new TableInfo.Column("first_read_date", "INTEGER", false, 0));
                _columnsTbReadRecord.put("recent_read_date", new TableInfo.Column("recent_read_date", "INTEGER", false, 0));
                // read_Chapter_progress keeps its mixed case because columns are compared by name.
                _columnsTbReadRecord.put("read_Chapter_progress", new TableInfo.Column("read_Chapter_progress", "INTEGER", true, 0));
                _columnsTbReadRecord.put("field_reverse1", new TableInfo.Column("field_reverse1", "TEXT", false, 0));
                _columnsTbReadRecord.put("field_reverse2", new TableInfo.Column("field_reverse2", "TEXT", false, 0));
                _columnsTbReadRecord.put("field_reverse3", new TableInfo.Column("field_reverse3", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbReadRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbReadRecord = new HashSet<TableInfo.Index>(1);
                _indicesTbReadRecord.add(new TableInfo.Index("index_tb_read_record_book_id", true, Arrays.asList("book_id")));
                final TableInfo _infoTbReadRecord = new TableInfo("tb_read_record", _columnsTbReadRecord, _foreignKeysTbReadRecord, _indicesTbReadRecord);
                final TableInfo _existingTbReadRecord = TableInfo.read(_db, "tb_read_record");
                if (!_infoTbReadRecord.equals(_existingTbReadRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_read_record(com.brilano.book.core.db.entity.TbReadRecord).\n"
                            + " Expected:\n" + _infoTbReadRecord + "\n"
                            + " Found:\n" + _existingTbReadRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsTbSearchRecord = new HashMap<String, TableInfo.Column>(7);
                _columnsTbSearchRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTbSearchRecord.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columnsTbSearchRecord.put("key_words", new TableInfo.Column("key_words", "TEXT", false, 0));
                _columnsTbSearchRecord.put("search_time", new TableInfo.Column("search_time", "INTEGER", false, 0));
                _columnsTbSearchRecord.put("field_reverse1", new TableInfo.Column("field_reverse1", "TEXT", false, 0));
                _columnsTbSearchRecord.put("field_reverse2", new TableInfo.Column("field_reverse2", "TEXT", false, 0));
                _columnsTbSearchRecord.put("field_reverse3", new TableInfo.Column("field_reverse3", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbSearchRecord = new HashSet<TableInfo.ForeignKey>(0);
                // Capacity 0 and no additions: tb_search_record is expected to have no indexes.
                final HashSet<TableInfo.Index> _indicesTbSearchRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbSearchRecord = new TableInfo("tb_search_record", _columnsTbSearchRecord, _foreignKeysTbSearchRecord, _indicesTbSearchRecord);
                final TableInfo _existingTbSearchRecord = TableInfo.read(_db, "tb_search_record");
                if (!_infoTbSearchRecord.equals(_existingTbSearchRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_search_record(com.brilano.book.core.db.entity.TbSearchRecord).\n"
                            + " Expected:\n" + _infoTbSearchRecord + "\n"
                            + " Found:\n" + _existingTbSearchRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsTbBookCategory = new HashMap<String, TableInfo.Column>(11);
                _columnsTbBookCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTbBookCategory.put("category_level", new TableInfo.Column("category_level", "INTEGER", true, 0));
                _columnsTbBookCategory.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0));
                _columnsTbBookCategory.put("parent_category_id", new TableInfo.Column("parent_category_id", "INTEGER", true, 0));
                _columnsTbBookCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0));
                _columnsTbBookCategory.put("category_desc", new TableInfo.Column("category_desc", "TEXT", false, 0));
                _columnsTbBookCategory.put("category_img_url", new TableInfo.Column("category_img_url", "TEXT", false, 0));
                _columnsTbBookCategory.put("category_is_hot_spot", new TableInfo.Column("category_is_hot_spot", "INTEGER", true, 0));
                _columnsTbBookCategory.put("field_reverse1", new TableInfo.Column("field_reverse1", "TEXT", false, 0));
                _columnsTbBookCategory.put("field_reverse2", new TableInfo.Column("field_reverse2", "TEXT", false, 0));
                _columnsTbBookCategory.put("field_reverse3", new TableInfo.Column("field_reverse3", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbBookCategory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbBookCategory = new HashSet<TableInfo.Index>(3);
                // The three category indexes are added in one set, the first unique and the other
                // two not, matching createAllTables.
                _indicesTbBookCategory.add(new TableInfo.Index("index_tb_book_category_id", true, Arrays.asList("id")));
                _indicesTbBookCategory.add(new TableInfo.Index("index_tb_book_category_category_id", false, Arrays.asList("category_id")));
                _indicesTbBookCategory.add(new TableInfo.Index("index_tb_book_category_parent_category_id", false, Arrays.asList("parent_category_id")));
                final TableInfo _infoTbBookCategory = new TableInfo("tb_book_category", _columnsTbBookCategory, _foreignKeysTbBookCategory, _indicesTbBookCategory);
                final TableInfo _existingTbBookCategory = TableInfo.read(_db, "tb_book_category");
                if (!_infoTbBookCategory.equals(_existingTbBookCategory)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_book_category(com.brilano.book.core.db.entity.TbBookCategory).\n"
                            + " Expected:\n" + _infoTbBookCategory + "\n"
                            + " Found:\n" + _existingTbBookCategory);
                }
                final HashMap<String, TableInfo.Column> _columnsTbAggregatePage = new HashMap<String, TableInfo.Column>(10);
                // page_id is the sole key column, NOT NULL, at position 1.
                _columnsTbAggregatePage.put("page_id", new TableInfo.Column("page_id", "INTEGER", true, 1));
                _columnsTbAggregatePage.put("page_name", new TableInfo.Column("page_name", "TEXT", false, 0));
                _columnsTbAggregatePage.put("page_type", new TableInfo.Column("page_type", "INTEGER", true, 0));
                _columnsTbAggregatePage.put("is_book_store_page", new TableInfo.Column("is_book_store_page", "INTEGER", true, 0));
                _columnsTbAggregatePage.put("page_base_info", new TableInfo.Column("page_base_info", "TEXT", false, 0));
                _columnsTbAggregatePage.put("page_detail_info", new TableInfo.Column("page_detail_info", "TEXT", false, 0));
                _columnsTbAggregatePage.put("recent_update_date", new TableInfo.Column("recent_update_date", "INTEGER", false, 0));
                _columnsTbAggregatePage.put("field_reverse1", new TableInfo.Column("field_reverse1", "TEXT", false, 0));
                _columnsTbAggregatePage.put("field_reverse2", new TableInfo.Column("field_reverse2", "TEXT", false, 0));
                _columnsTbAggregatePage.put("field_reverse3", new TableInfo.Column("field_reverse3", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbAggregatePage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbAggregatePage = new HashSet<TableInfo.Index>(1);
                _indicesTbAggregatePage.add(new TableInfo.Index("index_tb_aggregate_page_page_id", true, Arrays.asList("page_id")));
                final TableInfo _infoTbAggregatePage = new TableInfo("tb_aggregate_page", _columnsTbAggregatePage, _foreignKeysTbAggregatePage, _indicesTbAggregatePage);
                final TableInfo _existingTbAggregatePage = TableInfo.read(_db, "tb_aggregate_page");
                if (!_infoTbAggregatePage.equals(_existingTbAggregatePage)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_aggregate_page(com.brilano.book.core.db.entity.TbAggregatePage).\n"
                            + " Expected:\n" + _infoTbAggregatePage + "\n"
                            + " Found:\n" + _existingTbAggregatePage);
                }
            }
        }, "3fa1d0a6b977557df63f51aa31c09702", "5f818559759fa29bb7ef8ac8e8b17d75");
        // The open-helper configuration takes the context and database name from Room's
        // configuration and routes lifecycle events to the RoomOpenHelper built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper comes from the factory in the configuration, so whichever factory was set on
        // the database builder decides how SQLite is actually opened.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Empties all seven data tables but keeps the schema and room_master_table.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries are allowed in the
        // configuration.
        super.assertNotMainThread();
        // Opening the writable database first also triggers onOpen on a new connection, so foreign
        // keys are on before any delete runs.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction, so either every table is emptied or none is.
            super.beginTransaction();
            // Chapters first: they refer to tb_book.
            _db.execSQL("DELETE FROM `tb_book_chapter`");
            // With foreign keys on, deleting tb_book while chapters still reference it would fail
            // the NO ACTION check, which is why tb_book_chapter is emptied on the line above.
            _db.execSQL("DELETE FROM `tb_book`");
            _db.execSQL("DELETE FROM `tb_book_rack`");
            _db.execSQL("DELETE FROM `tb_read_record`");
            // DELETE leaves SQLite's AUTOINCREMENT counter untouched, so new search-record and
            // category ids continue after the highest ids used before the clear.
            _db.execSQL("DELETE FROM `tb_search_record`");
            _db.execSQL("DELETE FROM `tb_book_category`");
            _db.execSQL("DELETE FROM `tb_aggregate_page`");
            // Marks the transaction for commit; if any delete throws, this is skipped and
            // endTransaction rolls everything back.
            super.setTransactionSuccessful();
        } finally {
            // Runs on every path so the transaction never stays open after an exception.
            super.endTransaction();
        }
    }

    /**
     * Lists the tables whose changes reach observers; a table left out here would change without
     * notifying anyone, so names must match the CREATE statements exactly.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "tb_book","tb_book_chapter","tb_book_rack","tb_read_record","tb_search_record","tb_book_category","tb_aggregate_page");
    }

    /**
     * Double-checked lazy creation: the first caller builds DbBookDaoImpl against this database,
     * and later callers get the same instance without locking.
     */
    @Override
    public DbBookDao getTbBookDao() {
        // Fast path with no lock once the volatile field has been set.
        if (bookDao != null) {
            return bookDao;
        } else {
            // Locks on the database object itself, the same monitor every DAO getter here uses, so
            // two threads racing on first use cannot build two instances.
            synchronized(this) {
                // Checks again inside the lock, because another thread may have created the DAO
                // between the unlocked check and acquiring the lock.
                if(bookDao == null) {
                    bookDao = new DbBookDaoImpl(this);
                }
                return bookDao;
            }
        }
    }

    /**
     * Same lazy pattern, returning the one BookRackDaoImpl tied to this database.
     */
    @Override
    public DbBookRackDao getDbBookRackDao() {
        if (bookRackDao != null) {
            return bookRackDao;
        } else {
            synchronized(this) {
                if(bookRackDao == null) {
                    // Built only when the field is still null while holding the lock.
                    bookRackDao = new BookRackDaoImpl(this);
                }
                return bookRackDao;
            }
        }
    }

    /**
     * Same lazy pattern for the search-record DAO.
     */
    @Override
    public DbSearchRecordDao getDbSearchRecordDao() {
        if (searchRecordDao != null) {
            return searchRecordDao;
        } else {
            synchronized(this) {
                if(searchRecordDao == null) {
                    searchRecordDao = new SearchRecordDaoImpl(this);
                }
                return searchRecordDao;
            }
        }
    }

    /**
     * Same lazy pattern for the read-record DAO.
     */
    @Override
    public DbReadRecordDao getDbReadRecordDao() {
        if (readRecordDao != null) {
            return readRecordDao;
        } else {
            synchronized(this) {
                if(readRecordDao == null) {
                    readRecordDao = new ReadRecordDaoImpl(this);
                }
                return readRecordDao;
            }
        }
    }

    /**
     * Same lazy pattern for the chapter DAO, which works on tb_book_chapter under the foreign-key
     * rules set in onOpen.
     */
    @Override
    public DbBookChapterDao getDbBookChapterDao() {
        if (bookChapterDao != null) {
            return bookChapterDao;
        } else {
            synchronized(this) {
                if(bookChapterDao == null) {
                    bookChapterDao = new BookChapterDaoImpl(this);
                }
                return bookChapterDao;
            }
        }
    }

    /**
     * Same lazy pattern for the category DAO.
     */
    @Override
    public DbBookCategoryDao getDbBookCategoryDao() {
        if (bookCategoryDao != null) {
            return bookCategoryDao;
        } else {
            synchronized(this) {
                if(bookCategoryDao == null) {
                    bookCategoryDao = new BookCategoryDaoImpl(this);
                }
                return bookCategoryDao;
            }
        }
    }

    /**
     * Same lazy pattern for the aggregate-page DAO, the last of the seven getters.
     */
    @Override
    public DbAggregatePageDao getDbAggregatePageDao() {
        if (aggregatePageDao != null) {
            return aggregatePageDao;
        } else {
            synchronized(this) {
                if(aggregatePageDao == null) {
                    aggregatePageDao = new AggregatePageDaoImpl(this);
                }
                // Returned from inside the lock so the caller gets the instance that was just
                // created or the one another thread created first.
                return aggregatePageDao;
            }
        }
    }
}
