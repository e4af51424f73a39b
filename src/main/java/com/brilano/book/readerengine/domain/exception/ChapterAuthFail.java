package com.brilano.book.readerengine.domain.exception;

/**
 * A chapter the server's chapter auth did not open. The message is the server's auth message; desc
 * holds the chapter text shown behind the locked page.
 */
public class ChapterAuthFail extends Exception {

    private String desc;

    public ChapterAuthFail(String message) {
        super(message);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
