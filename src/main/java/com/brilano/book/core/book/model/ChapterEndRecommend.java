/*
 * Decides whether a recommendation shows at the end of a given chapter, from a type code and a
 * list of chapter-sequence segments. matchRecommendBook is the entry point. With type ALL_CHAPTER,
 * any chapter qualifies once segments exist. With type EXACTLY, it calls findRecommendItem to find
 * the segment that contains the chapter, then matchRecommendSeq to test the chapter against that
 * segment's stepping. Each segment also carries a goto type and a list of books.
 */
package com.brilano.book.core.book.model;

import android.support.annotation.Keep;

import com.brilano.book.core.book.BaseBook;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.utils.FP;

import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * 同一个book下章节间数据的处理，每一次存储一种类型
 *
 */
@Keep
public class ChapterEndRecommend {
    private static final String TAG = "ChapterEndRecommend";

    public int nType;
    public List<SegInfo> aryChapterSeg;

    @Keep
    public static class SegInfo{
        /**
         * Inclusive bounds of chapter sequence numbers covered by this segment.
         */
        public int nBeginChapterSeq;
        public int nEndChapterSeq;
        /**
         * Chapters skipped between recommendations inside the range; 0 means every chapter in the
         * range qualifies.
         */
        public int nSkipChapterNum;
        public int nGotoType;
        public List<BaseBook> aryBook;

        @Override
        public String toString() {
            return "SegInfo{" +
                    "nBeginChapterSeq=" + nBeginChapterSeq +
                    ", nEndChapterSeq=" + nEndChapterSeq +
                    ", nSkipChapterNum=" + nSkipChapterNum +
                    ", nGotoType=" + nGotoType +
                    ", aryBook=" + aryBook +
                    '}';
        }


    }

    //判断章节适合可以来推荐
    public boolean matchRecommendBook(ChapterInfo chapterInfo) {
        boolean hasRecommend = false;

        // With no segments the result stays false whatever the type.
        if (FP.size(aryChapterSeg)>0){
            // A null chapter becomes -1, which matches no segment unless some segment starts below
            // zero.
            int chapterIdx = chapterInfo != null ? chapterInfo.getSeq() : -1;
            // Any type value other than ALL_CHAPTER or EXACTLY leaves hasRecommend false.
            if (nType == EndRecoType.ALL_CHAPTER.getType()) {
                hasRecommend = true;
            } else if (nType == EndRecoType.EXACTLY.getType()) {
                SegInfo segInfo = findRecommendItem(chapterIdx);
                if (segInfo == null) {
                    hasRecommend = false;
                } else if (segInfo.nSkipChapterNum == 0) {
                    hasRecommend = true;
                } else {
                    // A skip above zero needs the chapter to land exactly on one of the segment's
                    // stepped positions.
                    hasRecommend = matchRecommendSeq(segInfo, chapterIdx);
                }
            }
        }

        KLog.info(TAG, "matchRecommendBook: hasRecommend=%b , chapterIdx=%d", hasRecommend, chapterInfo != null ? chapterInfo.getSeq() : -1);
        return hasRecommend;
    }

    /**
     * For ALL_CHAPTER, returns the first segment whatever the chapter. For EXACTLY, returns the
     * first segment whose inclusive range holds chapterIdx, so overlapping segments resolve to the
     * earlier one. Returns null when nothing matches or the list is null.
     */
    public SegInfo findRecommendItem(int chapterIdx) {
        SegInfo segInfo = null;
        if (aryChapterSeg != null) {
            if (nType == EndRecoType.ALL_CHAPTER.getType()) {
                if (aryChapterSeg.size() > 0) {
                    segInfo = aryChapterSeg.get(0);
                }
            } else if (nType == EndRecoType.EXACTLY.getType()) {
                int recSize = aryChapterSeg.size();
                for (int i = 0; i < recSize; i++) {
                    SegInfo info = aryChapterSeg.get(i);
                    // Example: with segments 1..10 and 11..20, chapter 11 fails the first test and
                    // matches the second.
                    if (info.nBeginChapterSeq <= chapterIdx && chapterIdx <= info.nEndChapterSeq) {
                        segInfo = info;
                        break;
                    }
                }
            }
        }
        KLog.info(TAG, "findRecommendItem: chapterIdx=" + chapterIdx + " , segInfo:"+segInfo);
        return segInfo;
    }


    /**
     * Walks from nBeginChapterSeq in steps of nSkipChapterNum + 1 and stops once past chapterIdx
     * or the range end. Example: begin 3, end 20, skip 2 gives 3, 6, 9, 12 and so on, so chapter 9
     * matches and chapter 10 does not.
     */
    private boolean matchRecommendSeq(SegInfo segInfo, int chapterIdx) {
        boolean found = false;
        for (int seq = segInfo.nBeginChapterSeq; seq <= chapterIdx && seq <= segInfo.nEndChapterSeq; seq += segInfo.nSkipChapterNum + 1) {
            if (chapterIdx == seq) {
                found = true;
                break;
            }
        }
        KLog.info(TAG, "matchRecommendSeq: chapterIdx=%d, found=%b", chapterIdx, found);
        return found;
    }

    @Override
    public String toString() {
        return "ChapterEndRecommend{" +
                "nType=" + nType +
                ", aryChapterSeg=" + aryChapterSeg +
                '}';
    }
}
