/*
 * Saves, updates, deletes and reads rows of the tb_book_chapter table through a Room database,
 * copying each row to and from a TbBookChapter one field at a time. The constructor builds the
 * insert, delete and update adapters and two shared delete statements once, and the public methods
 * reuse them. Every write runs inside begin, mark-successful and end transaction steps, so an
 * exception rolls the change back. Every read binds its arguments into a pooled query, turns the
 * cursor into a new list, then closes the cursor and releases the query in finally. Methods that
 * take lists build an IN (...) clause on each call, with one placeholder per element.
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

import com.brilano.book.core.db.entity.TbBookChapter;

import java.util.ArrayList;
import java.util.List;

public class BookChapterDaoImpl implements DbBookChapterDao {
  /**
   * Database that every adapter and statement below is tied to, and whose transactions each write
   * method opens and closes.
   */
  private final RoomDatabase __db;

  /**
   * Shared by the single and batch insert methods, so both write the same column list and the same
   * null rules.
   */
  private final EntityInsertionAdapter<TbBookChapter> __insertionAdapterOfTbBookChapter;

  /**
   * Matches rows by id only, so every other field of the entity passed in is ignored when
   * deleting.
   */
  private final EntityDeletionOrUpdateAdapter<TbBookChapter> __deletionAdapterOfTbBookChapter;

  /**
   * Rewrites all eleven columns of the row whose id equals the entity's own id.
   */
  private final EntityDeletionOrUpdateAdapter<TbBookChapter> __updateAdapterOfTbBookChapter;

  /**
   * Acquired for each call and released when the call ends, so the compiled statement is reused
   * rather than rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookChapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBookChapterById;

  public BookChapterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTbBookChapter = new EntityInsertionAdapter<TbBookChapter>(__db) {
      @Override
      public String createQuery() {
        // Under OR REPLACE, a new row that clashes with an existing row on a unique key takes that
        // row's place instead of failing. nullif(?, 0) turns an id of 0 into NULL, so an entity
        // that still has id 0 is written with a NULL id. Any other id, for example 42, is written
        // as given.
        return "INSERT OR REPLACE INTO `tb_book_chapter`(`id`,`book_id`,`chapter_id`,`chapter_name`,`chapter_version`,`chapter_content_url`,`chapterMd5`,`chapter_read_idx`,`field_reverse1`,`field_reverse2`,`field_reverse3`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TbBookChapter value) {
        // Positions 1 to 11 must match the order of the column list in createQuery. Because most
        // of these columns are strings, a swapped pair would go into the wrong columns without any
        // error. Each nullable String field binds SQL NULL when it is null, instead of being
        // passed to bindString.
        stmt.bindLong(1, value.id);
        if (value.bookId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookId);
        }
        if (value.chapterId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.chapterId);
        }
        if (value.chapterName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.chapterName);
        }
        if (value.chapterVersion == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.chapterVersion);
        }
        if (value.chapterContentUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.chapterContentUrl);
        }
        if (value.chapterMd5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.chapterMd5);
        }
        // chapterReadIdx is a primitive, so it is always bound as a number and never as NULL.
        stmt.bindLong(8, value.chapterReadIdx);
        if (value.reverse1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.reverse1);
        }
        if (value.reverse2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.reverse2);
        }
        if (value.reverse3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.reverse3);
        }
      }
    };
    this.__deletionAdapterOfTbBookChapter = new EntityDeletionOrUpdateAdapter<TbBookChapter>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_book_chapter` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TbBookChapter value) {
        // Only the key is bound. An entity whose id has no row gives a count of 0 rather than an
        // error.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTbBookChapter = new EntityDeletionOrUpdateAdapter<TbBookChapter>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint clash makes the statement throw, and the caller's
        // transaction then rolls back.
        return "UPDATE OR ABORT `tb_book_chapter` SET `id` = ?,`book_id` = ?,`chapter_id` = ?,`chapter_name` = ?,`chapter_version` = ?,`chapter_content_url` = ?,`chapterMd5` = ?,`chapter_read_idx` = ?,`field_reverse1` = ?,`field_reverse2` = ?,`field_reverse3` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TbBookChapter value) {
        // Parameters 1 to 11 follow the same order and null handling as the insert binding above.
        // Any change to the column list must be made in both places.
        stmt.bindLong(1, value.id);
        if (value.bookId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookId);
        }
        if (value.chapterId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.chapterId);
        }
        if (value.chapterName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.chapterName);
        }
        if (value.chapterVersion == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.chapterVersion);
        }
        if (value.chapterContentUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.chapterContentUrl);
        }
        if (value.chapterMd5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.chapterMd5);
        }
        stmt.bindLong(8, value.chapterReadIdx);
        if (value.reverse1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.reverse1);
        }
        if (value.reverse2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.reverse2);
        }
        if (value.reverse3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.reverse3);
        }
        // Parameter 12 fills the WHERE clause. Because the same id both sets and selects the row,
        // an update can never move a row to a different id.
        stmt.bindLong(12, value.id);
      }
    };
    this.__preparedStmtOfDeleteBookChapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding a null bookId here compares against NULL, which is never true in SQL, so nothing
        // is deleted.
        final String _query = "DELETE FROM tb_book_chapter WHERE book_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBookChapterById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_book_chapter WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id of the new row, taken from insertAndReturnId. If the insert throws,
   * setTransactionSuccessful is skipped and endTransaction in finally rolls the write back before
   * the exception propagates.
   */
  @Override
  public long insertBookChapter(TbBookChapter bookChapter) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTbBookChapter.insertAndReturnId(bookChapter);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> batchInsertBookChapters(List<TbBookChapter> bookChapters) {
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so a failure on any element undoes the whole batch.
      // The returned ids follow the order of the input list.
      List<Long> _result = __insertionAdapterOfTbBookChapter.insertAndReturnIdsList(bookChapters);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBookChapter(TbBookChapter bookChapter) {
    // Starts at 0 and receives the number of rows the delete matched. For example, an entity with
    // id 5 gives 1 if row 5 exists and 0 if it does not.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTbBookChapter.handle(bookChapter);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int batchDeleteBookChaptersSet(List<TbBookChapter> bookChapters) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and adds up the counts. For ids 5, 6 and
      // 99, where row 99 is absent, it returns 2.
      _total +=__deletionAdapterOfTbBookChapter.handleMultiple(bookChapters);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateBookChapter(TbBookChapter bookChapter) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count is the number of rows changed. It is 0 when no row has the entity's id, so
      // callers can detect a missed update.
      _total +=__updateAdapterOfTbBookChapter.handle(bookChapter);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateBookChapters(List<TbBookChapter> bookChapters) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Every entity is updated inside one transaction, and the result is the total of the
      // per-entity counts.
      _total +=__updateAdapterOfTbBookChapter.handleMultiple(bookChapters);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every chapter row of one book and returns how many rows went.
   */
  @Override
  public int deleteBookChapter(String bookId) {
    // The shared statement is taken before the transaction starts. It is handed back in finally
    // after endTransaction, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookChapter.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null bookId is bound as NULL. That matches no row, so the result is 0.
      if (bookId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, bookId);
      }
      // executeUpdateDelete returns the number of rows the DELETE removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookChapter.release(_stmt);
    }
  }

  @Override
  public int deleteBookChapterById(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookChapterById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int id is widened to long for binding.
      _stmt.bindLong(_argIndex, id);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookChapterById.release(_stmt);
    }
  }

  /**
   * Loads the whole table into memory in one list, with no filter and no ORDER BY, so the row
   * order is up to SQLite.
   */
  @Override
  public List<TbBookChapter> queryBookChapters() {
    final String _sql = "SELECT * FROM tb_book_chapter";
    // The query object comes from a shared pool sized for 0 arguments. It must be released, as the
    // finally block does, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The read runs outside any explicit transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. If a
      // column is missing, an IllegalArgumentException is thrown before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapter_name");
      final int _cursorIndexOfChapterVersion = _cursor.getColumnIndexOrThrow("chapter_version");
      final int _cursorIndexOfChapterContentUrl = _cursor.getColumnIndexOrThrow("chapter_content_url");
      final int _cursorIndexOfChapterMd5 = _cursor.getColumnIndexOrThrow("chapterMd5");
      final int _cursorIndexOfChapterReadIdx = _cursor.getColumnIndexOrThrow("chapter_read_idx");
      final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
      final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
      final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
      // The list is sized to the cursor's row count so that adding rows does not trigger a regrow.
      final List<TbBookChapter> _result = new ArrayList<TbBookChapter>(_cursor.getCount());
      // Each row becomes a new TbBookChapter with every field copied, so entries in the returned
      // list are separate objects.
      while(_cursor.moveToNext()) {
        final TbBookChapter _item;
        _item = new TbBookChapter();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.chapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item.chapterVersion = _cursor.getString(_cursorIndexOfChapterVersion);
        _item.chapterContentUrl = _cursor.getString(_cursorIndexOfChapterContentUrl);
        _item.chapterMd5 = _cursor.getString(_cursorIndexOfChapterMd5);
        _item.chapterReadIdx = _cursor.getInt(_cursorIndexOfChapterReadIdx);
        _item.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
        _item.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
        _item.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query is released second. This happens on both
      // the normal path and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TbBookChapter> queryBookChapterById(int id) {
    // Returns a list even though it matches by a single id. The list is empty when no row has that
    // id.
    final String _sql = "SELECT * FROM tb_book_chapter WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapter_name");
      final int _cursorIndexOfChapterVersion = _cursor.getColumnIndexOrThrow("chapter_version");
      final int _cursorIndexOfChapterContentUrl = _cursor.getColumnIndexOrThrow("chapter_content_url");
      final int _cursorIndexOfChapterMd5 = _cursor.getColumnIndexOrThrow("chapterMd5");
      final int _cursorIndexOfChapterReadIdx = _cursor.getColumnIndexOrThrow("chapter_read_idx");
      final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
      final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
      final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
      final List<TbBookChapter> _result = new ArrayList<TbBookChapter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TbBookChapter _item;
        _item = new TbBookChapter();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.chapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item.chapterVersion = _cursor.getString(_cursorIndexOfChapterVersion);
        _item.chapterContentUrl = _cursor.getString(_cursorIndexOfChapterContentUrl);
        _item.chapterMd5 = _cursor.getString(_cursorIndexOfChapterMd5);
        _item.chapterReadIdx = _cursor.getInt(_cursorIndexOfChapterReadIdx);
        _item.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
        _item.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
        _item.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TbBookChapter> queryBookChaptersByIds(List<Integer> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built at run time. For ids [3, 7, 9], appendPlaceholders writes ?,?,? and the
    // SQL becomes ... WHERE id IN (?,?,?).
    _stringBuilder.append("SELECT * FROM tb_book_chapter WHERE id IN (");
    final int _inputSize = ids.size();
    // An empty list produces IN (), which SQLite accepts as matching no row, so the result is an
    // empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled query must have one argument slot per placeholder, which here means exactly one
    // per list element.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element binds NULL. That element then matches no row, while the other elements
      // still match.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      // The index advances once per element, so in the example above 3, 7 and 9 fill slots 1, 2
      // and 3.
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapter_name");
      final int _cursorIndexOfChapterVersion = _cursor.getColumnIndexOrThrow("chapter_version");
      final int _cursorIndexOfChapterContentUrl = _cursor.getColumnIndexOrThrow("chapter_content_url");
      final int _cursorIndexOfChapterMd5 = _cursor.getColumnIndexOrThrow("chapterMd5");
      final int _cursorIndexOfChapterReadIdx = _cursor.getColumnIndexOrThrow("chapter_read_idx");
      final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
      final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
      final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
      final List<TbBookChapter> _result = new ArrayList<TbBookChapter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TbBookChapter _item_1;
        _item_1 = new TbBookChapter();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item_1.chapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item_1.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item_1.chapterVersion = _cursor.getString(_cursorIndexOfChapterVersion);
        _item_1.chapterContentUrl = _cursor.getString(_cursorIndexOfChapterContentUrl);
        _item_1.chapterMd5 = _cursor.getString(_cursorIndexOfChapterMd5);
        _item_1.chapterReadIdx = _cursor.getInt(_cursorIndexOfChapterReadIdx);
        _item_1.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
        _item_1.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
        _item_1.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TbBookChapter> queryBookChapter(String bookId) {
    // NULL is never equal to anything, so a null bookId returns an empty list rather than rows
    // whose book_id is NULL.
    final String _sql = "SELECT * FROM tb_book_chapter WHERE book_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapter_name");
      final int _cursorIndexOfChapterVersion = _cursor.getColumnIndexOrThrow("chapter_version");
      final int _cursorIndexOfChapterContentUrl = _cursor.getColumnIndexOrThrow("chapter_content_url");
      final int _cursorIndexOfChapterMd5 = _cursor.getColumnIndexOrThrow("chapterMd5");
      final int _cursorIndexOfChapterReadIdx = _cursor.getColumnIndexOrThrow("chapter_read_idx");
      final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
      final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
      final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
      final List<TbBookChapter> _result = new ArrayList<TbBookChapter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TbBookChapter _item;
        _item = new TbBookChapter();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.chapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item.chapterVersion = _cursor.getString(_cursorIndexOfChapterVersion);
        _item.chapterContentUrl = _cursor.getString(_cursorIndexOfChapterContentUrl);
        _item.chapterMd5 = _cursor.getString(_cursorIndexOfChapterMd5);
        _item.chapterReadIdx = _cursor.getInt(_cursorIndexOfChapterReadIdx);
        _item.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
        _item.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
        _item.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TbBookChapter> queryBookChapters(List<String> bookIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // For bookIds ["a", "b"], the SQL becomes ... WHERE book_id IN (?,?), and the strings are
    // bound to slots 1 and 2 in list order.
    _stringBuilder.append("SELECT * FROM tb_book_chapter WHERE book_id IN (");
    final int _inputSize = bookIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : bookIds) {
      // A null element binds NULL and matches no row, while the remaining ids still match.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapter_name");
      final int _cursorIndexOfChapterVersion = _cursor.getColumnIndexOrThrow("chapter_version");
      final int _cursorIndexOfChapterContentUrl = _cursor.getColumnIndexOrThrow("chapter_content_url");
      final int _cursorIndexOfChapterMd5 = _cursor.getColumnIndexOrThrow("chapterMd5");
      final int _cursorIndexOfChapterReadIdx = _cursor.getColumnIndexOrThrow("chapter_read_idx");
      final int _cursorIndexOfReverse1 = _cursor.getColumnIndexOrThrow("field_reverse1");
      final int _cursorIndexOfReverse2 = _cursor.getColumnIndexOrThrow("field_reverse2");
      final int _cursorIndexOfReverse3 = _cursor.getColumnIndexOrThrow("field_reverse3");
      final List<TbBookChapter> _result = new ArrayList<TbBookChapter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TbBookChapter _item_1;
        _item_1 = new TbBookChapter();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item_1.chapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item_1.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item_1.chapterVersion = _cursor.getString(_cursorIndexOfChapterVersion);
        _item_1.chapterContentUrl = _cursor.getString(_cursorIndexOfChapterContentUrl);
        _item_1.chapterMd5 = _cursor.getString(_cursorIndexOfChapterMd5);
        _item_1.chapterReadIdx = _cursor.getInt(_cursorIndexOfChapterReadIdx);
        _item_1.reverse1 = _cursor.getString(_cursorIndexOfReverse1);
        _item_1.reverse2 = _cursor.getString(_cursorIndexOfReverse2);
        _item_1.reverse3 = _cursor.getString(_cursorIndexOfReverse3);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes the chapters of several books in one statement and returns the total number of rows
   * deleted.
   */
  @Override
  public int batchDeleteBookChapters(List<String> bookIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL text depends on the list size, so it is built fresh on each call. For three book ids
    // it ends in IN (?,?,?).
    _stringBuilder.append("DELETE FROM tb_book_chapter WHERE book_id IN (");
    final int _inputSize = bookIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled directly on the database on each call, instead of coming from a
    // shared statement, because its text changes with the number of ids.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Arguments are bound before the transaction begins. The binding order follows the list, and
    // null elements become NULL, which matches nothing.
    for (String _item : bookIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the execution runs inside the transaction. If the delete throws, endTransaction in
    // finally rolls it back.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int batchDeleteBookChaptersByIds(List<Integer> ids) {
    // Works like the bookId variant but matches on id. For ids [1, 2], the SQL ends in IN (?,?),
    // and an empty list deletes nothing.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM tb_book_chapter WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        // A non-null Integer is unboxed and widened to long for binding.
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The result is the number of rows actually deleted, which can be less than the list size
      // when ids repeat or have no matching row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
