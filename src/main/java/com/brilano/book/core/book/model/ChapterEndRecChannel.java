/*
 * Holds a chapter-end recommendation config and decides whether a given chapter gets a
 * recommendation. matchRecommendChannel reads the range type. For the all-chapters type, any
 * non-empty segment list matches. For the exact type, it asks findRecommendItem for the first
 * segment whose inclusive begin..end range holds the chapter index. It then matches outright when
 * the skip count is zero, or steps through the range with matchRecommendSeq. SegInfo and ChanInfo
 * are plain data carried in the segment list.
 */
package com.brilano.book.core.book.model;

import android.support.annotation.Keep;

import com.brilano.book.model.domain.ChapterContext;
import com.brilano.book.utils.FP;

import java.util.List;

import tv.athena.klog.api.KLog;

@Keep
public class ChapterEndRecChannel {
    private static final String TAG = "ChapterEndRecChannel";

    /**
     * 章末推荐分片信息
     *
     */

    @Keep
    public static class SegInfo {
        public int nBeginChapterSeq;        // 开始章节seq
        public int nEndChapterSeq;          // 停止章节seq
        public int nSkipChapterNum;         // 间距章节数
        public List<ChanInfo> aryChannel;


        @Override
        public String toString() {
            return "SegInfo{" +
                    "nBeginChapterSeq=" + nBeginChapterSeq +
                    ", nEndChapterSeq=" + nEndChapterSeq +
                    ", nSkipChapterNum=" + nSkipChapterNum +
                    ", aryChannel=" + aryChannel +
                    '}';
        }
    }

    /**
     * 频道信息
     */
    @Keep
    public static class ChanInfo {
        public long nCID;            // 频道ID
        public long nBID;            //频道书ID
        public String szTitle;       // 章节标题
        public String szCover;       // 章节封面

        @Override
        public String toString() {
            return "ChanInfo{" +
                    "nCID=" + nCID +
                    ", nBID=" + nBID +
                    ", szTitle='" + szTitle + '\'' +
                    ", szCover='" + szCover + '\'' +
                    '}';
        }
    }

    /**
     * Any value other than the ALL_CHAPTER or EXACTLY type makes matchRecommendChannel return
     * false and findRecommendItem return null.
     */
    public int nRangeType;                 // 推荐类型 EndRecoType
    /**
     * Searched in list order, so when ranges overlap the earliest segment wins; for the
     * all-chapters type only the first element is used.
     */
    public List<SegInfo> aryChapterSeg;

    /**
     * 当前章节是否需要章末推荐
     */
    public boolean matchRecommendChannel(ChapterContext chapterContext) {

        boolean match = false;

        if (FP.size(aryChapterSeg) > 0) {
            // A null context gives -1, which then finds a segment only if some range covers -1.
            int chapterIdx = chapterContext != null ? chapterContext.getChapterIndex() : -1;

            // Unknown range types fall through both branches and leave match false.
            if (nRangeType == EndRecoType.ALL_CHAPTER.getType()) { // 所有章节章末推荐
                match = true;

            } else if (nRangeType == EndRecoType.EXACTLY.getType()) { // 指定章末推荐

                // 找到相关的章末推荐内容
                SegInfo recSeginf = findRecommendItem(chapterIdx);

                if (recSeginf == null) {
                    match = false;

                } else if (recSeginf.nSkipChapterNum == 0) {
                    // A zero skip means every chapter inside the segment's inclusive range gets a
                    // recommendation.
                    match = true;
                } else {
                    match = matchRecommendSeq(recSeginf, chapterIdx);
                }
            }
        }

        KLog.info(TAG, "matchRecommendChannel: hasRecommend=%b , chapterIdx=%d", match, chapterContext != null ? chapterContext.getChapterIndex() : -1);
        return match;
    }

    /**
     * Returns the first segment for the all-chapters type whatever the index, or the first segment
     * whose inclusive range holds chapterIdx for the exact type. It returns null for a null or
     * empty list, when no range covers the index, or for any other type.
     */
    public SegInfo findRecommendItem(int chapterIdx) {

        SegInfo resultInfo = null;
        if (aryChapterSeg != null) {

            if (nRangeType == EndRecoType.ALL_CHAPTER.getType()) { // 所有章节章末推荐
                if (aryChapterSeg.size() > 0) {
                    resultInfo = aryChapterSeg.get(0);
                }

            } else if (nRangeType == EndRecoType.EXACTLY.getType()) { // 指定章末推荐

                int size = aryChapterSeg.size();
                for (int i = 0; i < size; i++) {

                    SegInfo item = aryChapterSeg.get(i);
                    if (item.nBeginChapterSeq <= chapterIdx && chapterIdx <= item.nEndChapterSeq) {

                        resultInfo = item;
                        break;
                    }
                }
            }

        }

        KLog.info(TAG, "findRecommendItem: chapterIdx=" + chapterIdx + " , segInfo:" + resultInfo);
        return resultInfo;
    }

    /**
     * Visits begin, begin+skip+1, begin+2(skip+1) and so on. For example, begin 3, skip 2 and end
     * 20 visits 3, 6, 9 and 12, so chapter 9 matches and chapter 10 does not.
     */
    private boolean matchRecommendSeq(SegInfo segInfo, int chapterIdx) {

        boolean found = false;
        int seqEnd = segInfo.nEndChapterSeq;

        int seq = segInfo.nBeginChapterSeq;
        // Stops once seq passes either the target chapter or the segment end, so an index beyond
        // nEndChapterSeq is never found.
        while (seq <= chapterIdx && seq <= seqEnd) {
            if (chapterIdx == seq) {
                found = true;
                break;
            }
            seq += segInfo.nSkipChapterNum + 1;
        }

        KLog.info(TAG, "matchRecommendSeq: chapterIdx=%d, found=%b", chapterIdx, found);
        return found;
    }

    @Override
    public String toString() {
        return "ChapterEndRecChannel{" +
                "nRangeType=" + nRangeType +
                ", aryChapterSeg=" + aryChapterSeg +
                '}';
    }

}
