/*
 * Describes one chapter, with chapterId, seq, name and url filled by Gson from the keys named in
 * @SerializedName, and lock, cache and local-path state set through setters. Ordering follows seq
 * while equals and hashCode follow chapterId alone.
 */
package com.brilano.book.model.domain;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChapterInfo implements Cloneable, Comparable {

    @SerializedName("szChapterID")
    private String chapterId;

    @SerializedName("nChapterSeq")
    private int seq;

    @SerializedName("szChapterName")
    private String name;

    @SerializedName("szChapterURL")
    private String url;

    private boolean locked;

    private boolean cached;

    private String localPath;

    /**
     * Groups: 1 is the leading chapter label, 2 an optional prefix character, 3 the number part, 4
     * the separator run, 5 the rest of the title.
     */
    private static Pattern TITLE_PATTERN = Pattern.compile("^[\\s\u3000]*((\u7b2c|\u5f1f|)(\\S+\u7ae0|\\d+\u7ae0|\\d+))([\\s\u3000\uff1a\u3001]*)(.*)");

    @Override
    public int compareTo(Object o) {
        return this.compareBySeq((ChapterInfo)o);
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getSeq() {
        return seq;
    }

    public String getDisplayName() {
        Matcher m = TITLE_PATTERN.matcher(name);
        // The pattern is anchored at the start, so a name like 12Foo becomes 12 Foo, while a name
        // with no label after its leading whitespace is returned unchanged.
        if (m.find()) {
            return m.group(1) + " " + m.group(5);
        } else {
            return name;
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int compareBySeq(ChapterInfo obj) {
        return this.getSeq() - obj.getSeq();
    }

    @Override
    public int hashCode() {
        return chapterId.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Any object that is not a ChapterInfo, including null, gives false.
        return (obj instanceof ChapterInfo) ? (((ChapterInfo)obj).getChapterId().equals(chapterId)) : false;
    }
}
