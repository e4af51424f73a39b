/*
 * Holds one loading step for a book: book id, chapter uid, a progress value and which of four
 * stages it is in.
 */
package com.brilano.book.model.domain;

public class LoadingProgress {

    public enum Loading {
        LOAD_CHAPTERINFO,       //加载目录
        BOOKPROGRESS,           //获取进度
        DOWNLOAD_CHAPTER,       // 加载章节内容
        RETYPESETTING           //重新排版
    }

    public String bookId;

    public int chapterUid;

    private float progress;

    public Loading type;

    @Override
    public String toString() {
        // Starts with Object's class@hash text.
        return super.toString() + " [bookId=" + bookId + ", chapterUid=" + chapterUid
                + ", progress=" + progress + ", type=" + type + "]";
    }
}
