/*
 * Static mappers between the book model (Book), bookshelf trace items (BookTraceItem) and the
 * local entities TbBook and TbBookRack, plus small list helpers. Rack rows are built from books or
 * from trace items, trace items are built back from racks, and applyReadProgress then overlays
 * local reading progress onto those items, using buildProgressTitle for the label. No state is
 * shared; only applyReadProgress changes its arguments, and the rest return new objects.
 */
package com.brilano.book.core.book.convert;

import android.text.TextUtils;

import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.base.BookTraceRsp.BookTraceItem;
import com.brilano.book.core.db.converter.DateConverter;
import com.brilano.book.core.db.entity.TbBook;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.ui.book.progress.BookReadProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BookConverter {
    /**
     * Copies the book's fields into a fresh TbBook and stamps nTimestamp with the current time, so
     * two calls give different stamps; chapterCount and updateTime stay at the entity defaults
     * when objBookExtData is null.
     */
    public static TbBook toTbBook(Book book) {
        TbBook info = new TbBook();
        info.author = book.szAuthor;
        info.bookDesc = book.szDesc;
        info.bookId = book.szBookId;
        info.bookStatus = book.nStatus;
        info.coverUrl = book.szCover;
        info.popularity = book.nPopularity;
        info.score = book.nScore;
        info.szBookName = book.szBookName;
        info.wordCount = book.nWordCount;

        info.nTimestamp = System.currentTimeMillis();
        if (book.objBookExtData != null) {
            info.chapterCount = book.objBookExtData.nChapterCount;
            info.updateTime = DateConverter.toDate(book.objBookExtData.nLastUpdateTime);
        }

        return info;
    }

    /**
     * One rack row per book, each stamped with its own clock read as the add time; bookVersion
     * keeps its default when objBookExtData is null. Null or empty input gives an empty, mutable
     * list, never null.
     */
    public static List<TbBookRack> toBookRacks(List<Book> books) {
        List<TbBookRack> syncBooks = new ArrayList<>();
        if (books == null || books.size() <= 0) {
            return syncBooks;
        }

        for (Book book : books) {
            TbBookRack rack = new TbBookRack();
            if (book.objBookExtData != null) {
                rack.bookVersion = book.objBookExtData.nVersion;
            }
            rack.bookId = book.szBookId;
            rack.bookName = book.szBookName;
            rack.coverUrl = book.szCover;
            rack.addTimestamp = System.currentTimeMillis();

            syncBooks.add(rack);
        }

        return syncBooks;
    }

    /**
     * For each trace item, the first progress whose bookid equals the item's szBookId is copied
     * into the item in place; items with no match are left untouched. progress.bookid must be
     * non-null, since equals is called on it.
     */
    public static void applyReadProgress(List<BookTraceItem> syncBooks, List<BookReadProgress> progresses) {
        // 设置阅读进度到接口列表中
        if (syncBooks != null && syncBooks.size() > 0) {
            for (BookTraceItem bookTraceItem : syncBooks) {
                if (progresses != null && progresses.size() > 0) {
                    for (BookReadProgress progress : progresses) {
                        if (progress.bookid.equals(bookTraceItem.szBookId)) {
                            bookTraceItem.nChapterOn = progress.chapterId;
                            // 已经读到的章
                            if (progress.chapterIdx > 0) {
                                bookTraceItem.nChapter = progress.chapterIdx;
                            }
                            // 取较晚的阅读时间
                            if (bookTraceItem.nTimestamp < progress.lastReadTime) {
                                bookTraceItem.nTimestamp = progress.lastReadTime;
                            }
                            // Uses the merged nChapter from above: isReadOver false and nChapter 7
                            // give 已读7章.
                            bookTraceItem.szProgressTitle = buildProgressTitle(progress.isReadOver, bookTraceItem.nChapter);

                            // Later progress entries for the same book are ignored.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Carries readWords and isHasUpdate as well; the rack's addTimestamp becomes nTimestamp, which
     * applyReadProgress may later raise to the last read time.
     */
    public static List<BookTraceItem> toBookTraceItems(List<TbBookRack> racks) {
        List<BookTraceItem> list = new ArrayList<>();
        if (racks == null || racks.size() <= 0) {
            return list;
        }

        for (TbBookRack bookRack : racks) {
            BookTraceItem bookTraceItem = new BookTraceItem();
            bookTraceItem.nReadWords = bookRack.readWords;
            bookTraceItem.nVersion = bookRack.bookVersion;
            bookTraceItem.szBookId = bookRack.bookId;
            bookTraceItem.szBookName = bookRack.bookName;
            bookTraceItem.szCoverPic = bookRack.coverUrl;
            bookTraceItem.nTimestamp = bookRack.addTimestamp;
            bookTraceItem.isHasUpdate = bookRack.isHasUpdate;

            list.add(bookTraceItem);
        }

        return list;
    }

    /**
     * Read-over wins: (true, 5) gives 读完, (false, 5) gives 已读5章, and (false, 0) or a negative
     * count keeps 未读过.
     */
    public static String buildProgressTitle(boolean isReadOver, int nChapter) {
        String title = "未读过";
        if (isReadOver) {
            title = "读完";
        } else if (nChapter > 0) {
            title = "已读" + nChapter+"章";
        }
        return title;
    }

    /**
     * Rows are flagged isSyncToServer and keep the item's nTimestamp as the add time rather than
     * the current time.
     */
    public static List<TbBookRack> toBookRacksFromTrace(List<BookTraceItem> syncBooks) {
        List<TbBookRack> entities = new ArrayList<>();
        if (syncBooks == null || syncBooks.size() <= 0) {
            return entities;
        }

        for (BookTraceItem bookTraceItem : syncBooks) {
            TbBookRack rack = new TbBookRack();
            rack.bookVersion = bookTraceItem.nVersion;
            rack.bookId = bookTraceItem.szBookId;
            rack.bookName = bookTraceItem.szBookName;
            rack.coverUrl = bookTraceItem.szCoverPic;
            rack.addTimestamp = bookTraceItem.nTimestamp;

            rack.isSyncToServer = true;

            entities.add(rack);
        }

        return entities;
    }

    /**
     * Keeps racks whose syncUids has no entry exactly equal to uid. With syncUids "12,345", uid 34
     * keeps the rack, because matching is by whole entry and not by substring, while uid 345 drops
     * it. Entries are not trimmed, so "12, 345" does not match 345. A null or empty syncUids
     * counts as unsynced. racks must be non-null.
     */
    public static List<TbBookRack> filterUnsyncedRacks(List<TbBookRack> racks, long uid) {
        List<TbBookRack> list = new ArrayList<>();

        for (TbBookRack tbBookRack : racks) {
            String syncUids = tbBookRack.syncUids;
            boolean isUnsynced = true;
            if (!TextUtils.isEmpty(syncUids)) {
                String[] arrays = syncUids.split(",");
                if (arrays.length > 0) {
                    for (String s : arrays) {
                        if (s.equals("" + uid)) {
                            isUnsynced = false;
                            break;
                        }
                    }
                }
            }

            if (isUnsynced) {
                list.add(tbBookRack);
            }
        }

        return list;
    }

    /**
     * Serializes the list to an in-memory byte array and reads it back, so the result shares no
     * objects with src. The list and every element must be Serializable, or writeObject throws an
     * IOException.
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List<T> dest = (List<T>) in.readObject();
        return dest;
    }

    /**
     * String.split drops trailing empty entries but keeps inner ones: "a,,b," gives [a, "", b].
     */
    public static List<String> splitCommaList(String szBookIds) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(szBookIds)) {
            String[] bookIds = szBookIds.split(",");
            for (String v : bookIds) {
                list.add(v);
            }
        }
        return list;
    }
}
