/*
 * A mutable reading position for one book: chapter id, character offset, fraction of the chapter
 * read, chapter index, version, last read time, total read time and chapter title. It is built
 * directly, from a server history entry or from a database row, and the repository caches, merges
 * and saves it. Instances sort by lastReadTime, newest first.
 */
package com.brilano.book.ui.book.progress;

import com.brilano.book.core.db.entity.TbReadRecord;
import com.brilano.book.ui.utils.DontProguardClass;
import com.brilano.book.utils.StringUtils;

@DontProguardClass
public class BookReadProgress implements Cloneable,Comparable<BookReadProgress> {

    public String         bookid;

    public String         chapterId;

    public int            charProgress;
    /**
     * Package-private. The repository sets it on progress loaded from storage or the server and on
     * every cache save, and others read it through isNeedRecoverProgress.
     */
    boolean               needRecoverProgress;
    /**
     * Used in the repository merge: a higher server version replaces the local entry.
     */
    public int            version;

    public boolean        isReadOver;

    /**
     * Holds milliseconds when set from a database row or on a cache save. Server entries copy
     * nTimestamp unchanged.
     */
    public long           lastReadTime;

    public float           progressOfChapter;

    public int             chapterIdx;

    public long           totalReadTime;

    public String         chapterTitle;

    public BookReadProgress(String bookid, String chapterId, int readCharCount, float progressOfChapter) {
        this.bookid = bookid;
        this.chapterId = chapterId;
        this.charProgress = readCharCount;
        this.progressOfChapter = progressOfChapter;
    }

    public BookReadProgress(String bookid, String chapterId) {
        this.bookid = bookid;
        this.chapterId = chapterId;
    }

    /**
     * 更新阅读进度
     *
     * @return false-数据没有更新或者格式不正确，true-更新成功
     */

    public boolean modifyProgress(String bookid, String chapterId, int charCount, float progressChapter) {
        // A current state with an empty book or chapter id refuses all updates, as with a
        // repository placeholder whose chapterId is null.
        if (!validate()) {
            return false;
        }
        // A changed fraction alone counts as a change: a chapter's last page can end at the same
        // character as the page before it.
        if ((this.charProgress == charCount) && (this.progressOfChapter == progressChapter) && (StringUtils.isEqual(this.chapterId, chapterId)
                        && StringUtils.isEqual(this.bookid, bookid))) {
            return false;
        }
        // Only the four position fields change; version, times and chapter index are left as they
        // were.
        this.bookid = bookid;
        this.chapterId = chapterId;
        this.charProgress = charCount;
        this.progressOfChapter = progressChapter;
        return true;
    }

    /**
     * A server entry carries no chapter fraction, read-over flag or total read time, so those keep
     * their defaults, and needRecoverProgress is left for the caller to set.
     */
    public BookReadProgress(BookReadHistoryNetInfo.Data data) {
        bookid = data.szBookId;
        chapterId = data.szChapterId;
        charProgress = data.nReadWords;
        version = data.nVersion;
        chapterIdx = data.nChapter;
        lastReadTime = data.nTimestamp;
        chapterTitle = data.szChapterTitle;
    }

    public BookReadProgress(TbReadRecord record) {
        bookid = record.bookId;
        chapterId = record.readChapterId;
        charProgress = record.readChapterProgress;
        version = record.readVersion;
        isReadOver = (record.isReadOver == 1);
        if (record.recentReadDate != null) {
            lastReadTime = record.recentReadDate.getTime();
        }
        chapterIdx = record.readChapterCount;
        // reverse1 holds the total read time as text: an empty value gives 0, and "3600" gives
        // 3600. Any other non-numeric text makes Long.valueOf throw.
        totalReadTime = Long.valueOf(StringUtils.isEmpty(record.reverse1) ? "0" : record.reverse1);
    }

    public boolean isNeedRecoverProgress() {
        return needRecoverProgress;
    }

    /**
     * 验证阅读进度
     *
     * @return true-合法，false-有一个字段为空，非法
     */
    public boolean validate() {
        // Requires both the book id and the chapter id to be non-empty.
        return !StringUtils.isEmpty(bookid) && !StringUtils.isEmpty(chapterId);
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy; the Strings are shared, not copied.
        return super.clone();
    }

    @Override
    public String toString() {
        // The chapter fraction, chapter index, total read time and title are not printed.
        return "BookReadProgress{" +
                "bookid='" + bookid + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", charProgress=" + charProgress +
                ", needRecoverProgress=" + needRecoverProgress +
                ", version=" + version +
                ", isReadOver=" + isReadOver +
                ", lastReadTime=" + lastReadTime +
                '}';
    }

    @Override
    public int compareTo(BookReadProgress o) {
        // Newer first: with times 200 and 100, the 200 entry sorts before the 100 entry. Equal
        // times compare as 0.
        if (o.lastReadTime == lastReadTime) {
            return 0;
        }
        if (o.lastReadTime - lastReadTime > 0) {
            return 1;
        }
        return -1;
    }
}
