/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im;

public class Error {
    public final int code;
    public final String desc;
    public final String extra;

    public Error(int code, String desc) {
        this(code, desc, null);
    }

    public Error(int code, String desc, String extra) {
        this.code = code;
        this.desc = desc;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", desc=" + desc + "}";
    }
}
