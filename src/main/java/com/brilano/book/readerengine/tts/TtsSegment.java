/*
 * Holds one spoken segment: its text, where it sits on its page and in the chapter, how many page
 * turns it triggers, and optional voice settings. TextSplitter fills in the text and offsets. The
 * page is set elsewhere and is needed to turn the in-page offset into a chapter position.
 */
package com.brilano.book.readerengine.tts;

import com.brilano.book.readerengine.domain.page.CompositePage;

public class TtsSegment {

    private String text;
    private int offsetInPage;
    /**
     * Stays -1 unless the segment was carried over to the next page, where it marks the last
     * character that came from the first page.
     */
    private int endIndex = -1;
    private int turnPageTimes = 0;//翻页次数
    private CompositePage page;
    /**
     * Chapter position just after the segment's text, as set by TextSplitter.
     */
    private int chapterOffset;
    private SpeakerSetting speakerSetting;


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getOffsetInPage() {
        return offsetInPage;
    }

    public void setOffsetInPage(int offsetInPage) {
        this.offsetInPage = offsetInPage;
    }

    /**
     * Package-private, like the turn-count accessors, so only code in this package reads or
     * changes these values.
     */
    int getEndIndex() {
        return endIndex;
    }

    void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    int getTurnPageTimes() {
        return turnPageTimes;
    }

    void setTurnPageTimes(int turnPageTimes) {
        this.turnPageTimes = turnPageTimes;
    }

    public CompositePage getPage() {
        return page;
    }

    public void setPage(CompositePage page) {
        this.page = page;
    }

    public SpeakerSetting getSpeakerSetting() {
        return speakerSetting;
    }

    public void setSpeakerSetting(SpeakerSetting speakerSetting) {
        this.speakerSetting = speakerSetting;
    }

    /**
     * Adds the page's start to the in-page offset. The page must be set first, and toString calls
     * this as well.
     */
    public int getOffsetInChapter() {
        return page.getPageStart()+offsetInPage;
    }

    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    public int getChapterOffset() {
        return chapterOffset;
    }

    @Override
    public String toString() {
        return "StringTTSBag{" +
                "text='" + text + '\'' +
                ", offsetInPage=" + offsetInPage +
                ", getOffsetInChapter=" + getOffsetInChapter() +
                ", turnPageTimes=" + turnPageTimes +
                '}';
    }

    public static class SpeakerSetting {
        public int roleId;
        public int pitch;
        public int speed;
        public int volume;

        @Override
        public String toString() {
            return "SpeakerSetting{" +
                    "roleId=" + roleId +
                    ", pitch=" + pitch +
                    ", speed=" + speed +
                    ", volume=" + volume +
                    '}';
        }
    }
}
