/*
 * Enum of local error entries, each pairing a string code with a message; DB_FAIL is its only
 * entry.
 */
package com.brilano.book.repository;

/**
 * locl execption definition
 */
public enum  LocalException {
    DB_FAIL("0", "增加或删除本地数据库失败");

    public String code;

    public String msg;

    public String getCode() {
        return code;
    }

    LocalException(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
