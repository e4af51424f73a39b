/*
 * Stores and loads TbBook records in the SQLite table tb_book through Room's runtime classes. The
 * constructor prepares four write statements that are reused across calls. The insert and update
 * methods run each write inside a transaction on the shared database, so a failure before
 * setTransactionSuccessful rolls the write back. The query methods build a RoomSQLiteQuery, read
 * the cursor by column name into new TbBook objects, and always close the cursor and release the
 * query. A compiled statement taken with acquire must be given back with release once the method
 * is done with it.
 */
package com.brilano.book.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.brilano.book.core.db.converter.DateConverter;
import com.brilano.book.core.db.entity.TbBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is assigned once in the constructor and then shared by all calls, so the statement
 * helpers live as long as this object and its database.
 */
public class DbBookDaoImpl implements DbBookDao {
  /**
   * All transactions, compiled statements and queries in this class go through this one database,
   * which ties the helpers below to it.
   */
  private final RoomDatabase __db;

  /**
   * Used by both batchInsertBooks and insert, so single and batch inserts share one column order
   * and one conflict rule.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTbBook;

  /**
   * Used only by update; it rewrites every column of the row whose book_id matches the entity's
   * own id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTbBook;

  /**
   * Partial update of only the name, cover and version columns, leaving reading progress and the
   * other columns untouched.
   */
  private final SharedSQLiteStatement __updateBookVersionStatement;

  /**
   * Partial update of reading progress: chapter count, chapter id and word count, keyed by
   * book_id.
   */
  private final SharedSQLiteStatement __updateReadChapterStatement;

  public DbBookDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that if a new row conflicts with a uniqueness constraint on tb_book,
    // SQLite deletes the old row and writes the new one instead of failing.
    this.__insertionAdapterOfTbBook = new EntityInsertionAdapter<TbBook>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_book`(`book_id`,`book_name`,`book_author`,`book_status`,`cover_url`,`book_desc`,`word_count`,`book_popularity`,`book_score`,`total_chapter_count`,`read_chapter_count`,`read_chapter_id`,`book_version`,`lastet_update_time`,`timestamp`,`field_reverse1`,`field_reverse2`,`field_reverse3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TbBook value) {
        // Reference fields that are null are bound as SQL NULL. Primitive fields such as
        // bookStatus, wordCount and score always get a number.
        if (value.bookId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.bookId);
        }
        if (value.szBookName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.szBookName);
        }
        if (value.author == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.author);
        }
        stmt.bindLong(4, value.bookStatus);
        if (value.coverUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.coverUrl);
        }
        if (value.bookDesc == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.bookDesc);
        }
        stmt.bindLong(7, value.wordCount);
        // popularity is a boxed number, so it gets a null check before bindLong. When it is set,
        // it is bound as a long.
        if (value.popularity == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.popularity);
        }
        stmt.bindLong(9, value.score);
        stmt.bindLong(10, value.chapterCount);
        stmt.bindLong(11, value.readChapterCount);
        if (value.readChapterId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.readChapterId);
        }
        stmt.bindLong(13, value.bookVersion);
        final Long _tmp;
        // updateTime is turned into a Long by DateConverter, and a null result is stored as NULL.
        // queryAllBooks, queryBook and queryBookList reverse this with DateConverter.toDate.
        _tmp = DateConverter.toLong(value.updateTime);
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        // nTimestamp is primitive and is bound without a null check.
        stmt.bindLong(15, value.nTimestamp);
        if (value.reverse1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.reverse1);
        }
        if (value.reverse2 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.reverse2);
        }
        if (value.reverse3 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.reverse3);
        }
      }
    };
    // UPDATE OR ABORT makes a constraint violation cancel this one statement and undo its changes.
    // The surrounding transaction in update is then not marked successful.
    this.__updateAdapterOfTbBook = new EntityDeletionOrUpdateAdapter<TbBook>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tb_book` SET `book_id` = ?,`book_name` = ?,`book_author` = ?,`book_status` = ?,`cover_url` = ?,`book_desc` = ?,`word_count` = ?,`book_popularity` = ?,`book_score` = ?,`total_chapter_count` = ?,`read_chapter_count` = ?,`read_chapter_id` = ?,`book_version` = ?,`lastet_update_time` = ?,`timestamp` = ?,`field_reverse1` = ?,`field_reverse2` = ?,`field_reverse3` = ? WHERE `book_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TbBook value) {
        if (value.bookId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.bookId);
        }
        if (value.szBookName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.szBookName);
        }
        if (value.author == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.author);
        }
        stmt.bindLong(4, value.bookStatus);
        if (value.coverUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.coverUrl);
        }
        if (value.bookDesc == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.bookDesc);
        }
        stmt.bindLong(7, value.wordCount);
        if (value.popularity == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.popularity);
        }
        stmt.bindLong(9, value.score);
        stmt.bindLong(10, value.chapterCount);
        stmt.bindLong(11, value.readChapterCount);
        if (value.readChapterId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.readChapterId);
        }
        stmt.bindLong(13, value.bookVersion);
        final Long _tmp;
        _tmp = DateConverter.toLong(value.updateTime);
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        stmt.bindLong(15, value.nTimestamp);
        if (value.reverse1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.reverse1);
        }
        if (value.reverse2 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.reverse2);
        }
        if (value.reverse3 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.reverse3);
        }
        // The WHERE key comes from the same bookId as the SET value, so a row is found only by the
        // entity's current id. A null bookId binds NULL, which equals nothing in SQL, so no row
        // changes.
        if (value.bookId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.bookId);
        }
      }
    };
    // Placeholder order is name, cover, version, id. updateBookVersion binds in that order rather
    // than in its parameter order.
    this.__updateBookVersionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_book Set book_name = ?, cover_url = ?, book_version = ? WHERE book_id = ?";
        return _query;
      }
    };
    // Placeholder order is chapter count, chapter id, word count, id.
    this.__updateReadChapterStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_book Set read_chapter_count = ?, read_chapter_id = ?, word_count = ? WHERE book_id = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> batchInsertBooks(List<TbBook> books) {
    // The batch insert runs in one transaction, so if any row fails, none of the rows are kept.
    __db.beginTransaction();
    try {
      // Returns one row id per book, in the order of the input list, taken from each executed
      // insert.
      List<Long> _result = __insertionAdapterOfTbBook.insertAndReturnIdsList(books);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(TbBook obj) {
    __db.beginTransaction();
    try {
      // The primitive row id is boxed into the Long return value.
      long _result = __insertionAdapterOfTbBook.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TbBook readBookRecord) {
    // The total starts at zero and receives the number of rows handle changed. It stays 0 when no
    // row has the entity's book_id.
    int _total = 0;
    __db.beginTransaction();
    try {
      // Binds every column plus the WHERE key, runs the update and returns how many rows it
      // touched.
      _total +=__updateAdapterOfTbBook.handle(readBookRecord);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateBookVersion(String bookid, String szBookName, String coverUrl, int newVersion) {
    // The compiled statement is taken before the transaction starts and given back in finally
    // after endTransaction, so it is released even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __updateBookVersionStatement.acquire();
    __db.beginTransaction();
    try {
      // bookid is the first Java parameter but the fourth placeholder. Indices follow the SQL
      // text, not the method signature.
      int _argIndex = 1;
      if (szBookName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, szBookName);
      }
      _argIndex = 2;
      if (coverUrl == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, coverUrl);
      }
      _argIndex = 3;
      // newVersion is an int and is widened to long for bindLong.
      _stmt.bindLong(_argIndex, newVersion);
      _argIndex = 4;
      if (bookid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, bookid);
      }
      // Returns the number of rows changed. It is 0 when bookid matches no row, including when
      // bookid is null and NULL is bound.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // release comes after endTransaction, so the statement goes back to the helper only after
      // the transaction is closed.
      __updateBookVersionStatement.release(_stmt);
    }
  }

  @Override
  public int updateBookReadChapterCount(String bookid, int readChapterCount,
      String readChapterId, int readWordCount) {
    // Uses the same acquire, transaction and release pattern as updateBookVersion, with its own
    // shared statement.
    final SupportSQLiteStatement _stmt = __updateReadChapterStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Index 1 is the read chapter count. Index 3 writes readWordCount into the word_count
      // column, which the full insert and update also fill from wordCount.
      _stmt.bindLong(_argIndex, readChapterCount);
      _argIndex = 2;
      if (readChapterId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, readChapterId);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, readWordCount);
      _argIndex = 4;
      if (bookid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, bookid);
      }
      // Returns the number of rows changed, so a caller can tell whether the book existed: 1 for a
      // single match, 0 for none.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateReadChapterStatement.release(_stmt);
    }
  }

  @Override
  public List<TbBook> queryAllBooks() {
    final String _sql = "SELECT * FROM tb_book";
    // Takes a pooled query object sized for zero arguments. The read runs outside any explicit
    // transaction.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column named here is missing from the table.
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfSzBookName = _cursor.getColumnIndexOrThrow("book_name");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("book_author");
      final int _cursorIndexOfBookStatus = _cursor.getColumnIndexOrThrow("book_status");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfBookDesc = _cursor.getColumnIndexOrThrow("book_desc");
      final int _cursorIndexOfWordCount = _cursor.getColumnIndexOrThrow("word_count");
      final int _cursorIndexOfPopularity = _cursor.getColumnIndexOrThrow("book_popularity");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("book_score");
      final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("total_chapter_count");
      final int _cursorIndexOfReadChapterCount = _cursor.getColumnIndexOrThrow("read_chapter_count");
      final int _cursorIndexOfReadChapterId = _cursor.getColumnIndexOrThrow("read_chapter_id");
      final int _cursorIndexOfBookVersion = _cursor.getColumnIndexOrThrow("book_version");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("lastet_update_time");
      final int _cursorIndexOfNTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
      final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
      final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
      // The list's capacity is set to the cursor's row count, so rows are added without growing
      // the list.
      final List<TbBook> _result = new ArrayList<TbBook>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty table gives an empty list, not null.
      while(_cursor.moveToNext()) {
        final TbBook _item;
        _item = new TbBook();
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.szBookName = _cursor.getString(_cursorIndexOfSzBookName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.bookStatus = _cursor.getInt(_cursorIndexOfBookStatus);
        _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.bookDesc = _cursor.getString(_cursorIndexOfBookDesc);
        _item.wordCount = _cursor.getInt(_cursorIndexOfWordCount);
        // isNull keeps a stored NULL as a null popularity, so it is not confused with 0. A stored
        // 120 becomes Long 120.
        if (_cursor.isNull(_cursorIndexOfPopularity)) {
          _item.popularity = null;
        } else {
          _item.popularity = _cursor.getLong(_cursorIndexOfPopularity);
        }
        _item.score = _cursor.getInt(_cursorIndexOfScore);
        _item.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        _item.readChapterCount = _cursor.getInt(_cursorIndexOfReadChapterCount);
        _item.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _item.bookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
        final Long _tmp;
        // A NULL lastet_update_time is passed to DateConverter.toDate as null. Otherwise the
        // stored long is handed over.
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _item.updateTime = DateConverter.toDate(_tmp);
        _item.nTimestamp = _cursor.getLong(_cursorIndexOfNTimestamp);
        _item.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
        _item.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
        _item.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to its pool, and both happen even
      // if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TbBook queryBook(String bookid) {
    final String _sql = "SELECT * FROM tb_book where book_id = ?";
    // Takes a pooled query object sized for one argument, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null bookid binds NULL, and book_id = NULL is never true in SQL. The cursor is then empty
    // and the method returns null.
    if (bookid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfSzBookName = _cursor.getColumnIndexOrThrow("book_name");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("book_author");
      final int _cursorIndexOfBookStatus = _cursor.getColumnIndexOrThrow("book_status");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfBookDesc = _cursor.getColumnIndexOrThrow("book_desc");
      final int _cursorIndexOfWordCount = _cursor.getColumnIndexOrThrow("word_count");
      final int _cursorIndexOfPopularity = _cursor.getColumnIndexOrThrow("book_popularity");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("book_score");
      final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("total_chapter_count");
      final int _cursorIndexOfReadChapterCount = _cursor.getColumnIndexOrThrow("read_chapter_count");
      final int _cursorIndexOfReadChapterId = _cursor.getColumnIndexOrThrow("read_chapter_id");
      final int _cursorIndexOfBookVersion = _cursor.getColumnIndexOrThrow("book_version");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("lastet_update_time");
      final int _cursorIndexOfNTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
      final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
      final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
      final TbBook _result;
      // Only the first row is read. If several rows share the id, the others are ignored, and
      // without ORDER BY which row comes first is up to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new TbBook();
        _result.bookId = _cursor.getString(_cursorIndexOfBookId);
        _result.szBookName = _cursor.getString(_cursorIndexOfSzBookName);
        _result.author = _cursor.getString(_cursorIndexOfAuthor);
        _result.bookStatus = _cursor.getInt(_cursorIndexOfBookStatus);
        _result.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _result.bookDesc = _cursor.getString(_cursorIndexOfBookDesc);
        _result.wordCount = _cursor.getInt(_cursorIndexOfWordCount);
        if (_cursor.isNull(_cursorIndexOfPopularity)) {
          _result.popularity = null;
        } else {
          _result.popularity = _cursor.getLong(_cursorIndexOfPopularity);
        }
        _result.score = _cursor.getInt(_cursorIndexOfScore);
        _result.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        _result.readChapterCount = _cursor.getInt(_cursorIndexOfReadChapterCount);
        _result.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _result.bookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _result.updateTime = DateConverter.toDate(_tmp);
        _result.nTimestamp = _cursor.getLong(_cursorIndexOfNTimestamp);
        _result.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
        _result.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
        _result.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
      } else {
        // No matching row gives null rather than an empty TbBook, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TbBook> queryBookList(List<String> bookIds) {
    // The IN list must be built at run time, because its placeholder count depends on the input.
    // For example, three ids give SELECT * FROM tb_book where book_id IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tb_book where book_id IN (");
    // bookIds must not be null, since size() is called on it straight away.
    final int _inputSize = bookIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per id. The 0 counts the fixed placeholders, of which this query has none.
    final int _argCount = 0 + _inputSize;
    // The pooled query is acquired with the exact argument count, so every slot 1 to _argCount
    // gets a value in the loop below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound to positions 1, 2, 3 and so on, in list order. A null element binds NULL,
    // which matches no row in an IN test.
    for (String _item : bookIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // The index moves forward after each id, whether it was bound as a string or as NULL.
      _argIndex ++;
    }
    // The query runs only after every placeholder is bound. Duplicate ids in the input still
    // return each matching row only once.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfSzBookName = _cursor.getColumnIndexOrThrow("book_name");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("book_author");
      final int _cursorIndexOfBookStatus = _cursor.getColumnIndexOrThrow("book_status");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfBookDesc = _cursor.getColumnIndexOrThrow("book_desc");
      final int _cursorIndexOfWordCount = _cursor.getColumnIndexOrThrow("word_count");
      final int _cursorIndexOfPopularity = _cursor.getColumnIndexOrThrow("book_popularity");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("book_score");
      final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("total_chapter_count");
      final int _cursorIndexOfReadChapterCount = _cursor.getColumnIndexOrThrow("read_chapter_count");
      final int _cursorIndexOfReadChapterId = _cursor.getColumnIndexOrThrow("read_chapter_id");
      final int _cursorIndexOfBookVersion = _cursor.getColumnIndexOrThrow("book_version");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("lastet_update_time");
      final int _cursorIndexOfNTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
      final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
      final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
      // The result follows cursor order, not the order of bookIds. Ids with no matching row are
      // simply absent.
      final List<TbBook> _result = new ArrayList<TbBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TbBook _item_1;
        _item_1 = new TbBook();
        _item_1.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item_1.szBookName = _cursor.getString(_cursorIndexOfSzBookName);
        _item_1.author = _cursor.getString(_cursorIndexOfAuthor);
        _item_1.bookStatus = _cursor.getInt(_cursorIndexOfBookStatus);
        _item_1.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item_1.bookDesc = _cursor.getString(_cursorIndexOfBookDesc);
        _item_1.wordCount = _cursor.getInt(_cursorIndexOfWordCount);
        // Same null handling as the other queries, so popularity stays null when the column is
        // NULL.
        if (_cursor.isNull(_cursorIndexOfPopularity)) {
          _item_1.popularity = null;
        } else {
          _item_1.popularity = _cursor.getLong(_cursorIndexOfPopularity);
        }
        _item_1.score = _cursor.getInt(_cursorIndexOfScore);
        _item_1.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        _item_1.readChapterCount = _cursor.getInt(_cursorIndexOfReadChapterCount);
        _item_1.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _item_1.bookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
        final Long _tmp_1;
        // A NULL update time is passed on as null before DateConverter.toDate runs.
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _item_1.updateTime = DateConverter.toDate(_tmp_1);
        _item_1.nTimestamp = _cursor.getLong(_cursorIndexOfNTimestamp);
        _item_1.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
        _item_1.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
        _item_1.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
