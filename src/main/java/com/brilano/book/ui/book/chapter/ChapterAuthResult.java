/*
 * Gson-mapped holder for a chapter authorization reply, with a result text and a message.
 */
package com.brilano.book.ui.book.chapter;

import com.google.gson.annotations.SerializedName;

public class ChapterAuthResult {
    @SerializedName("nAuthResult")
    public String authResult;
    @SerializedName("szAuthMsg")
    public String authMessage;
}
