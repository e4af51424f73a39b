/*
 * Gson holder for a chapter list reply whose aryChapter key fills chapters; ChapterRepository also
 * builds it from file JSON.
 */
package com.brilano.book.ui.book.chapter;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.model.domain.ChapterInfo;

import java.util.List;

public class ChapterListResponse {
    @SerializedName("aryChapter")
    List<ChapterInfo> chapters;
}
