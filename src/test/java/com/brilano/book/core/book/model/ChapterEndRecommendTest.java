/*
 * Builds chapters and recommendations from JSON with Gson and checks matchRecommendBook. Each
 * recommendation has one segment covering chapters 10 to 20 with a chosen skip count.
 */
package com.brilano.book.core.book.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.book.model.domain.ChapterInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which chapter ends show the chapter-end recommendation (the reader's chapter-end slot). */
@RunWith(RobolectricTestRunner.class)
public class ChapterEndRecommendTest {

    private static final Gson GSON = new Gson();

    /**
     * Only the chapter id and sequence are set; the match depends on the sequence.
     */
    private static ChapterInfo chapter(int seq) {
        return GSON.fromJson("{\"szChapterID\":\"c" + seq + "\",\"nChapterSeq\":" + seq + "}", ChapterInfo.class);
    }

    private static ChapterEndRecommend recommend(int type, int skip) {
        return GSON.fromJson("{\"nType\":" + type + ",\"aryChapterSeg\":[{\"nBeginChapterSeq\":10,"
                + "\"nEndChapterSeq\":20,\"nSkipChapterNum\":" + skip + "}]}", ChapterEndRecommend.class);
    }

    @Test
    public void exactSegmentsMatchEveryStepFromTheirStartWithinTheirRange() {
        ChapterEndRecommend recommend = recommend(EndRecoType.EXACTLY.getType(), 2);
        // With skip 2 the step is 3, so 10, 13, 16 and 19 match: 13 gives (13−10)%3 = 0.
        assertTrue(recommend.matchRecommendBook(chapter(10)));
        assertTrue(recommend.matchRecommendBook(chapter(13)));
        // 14 is inside the range but off the step.
        assertFalse(recommend.matchRecommendBook(chapter(14)));
        // 22 lies on the step, since (22−10)%3 = 0, but past the segment's end of 20.
        assertFalse(recommend.matchRecommendBook(chapter(22)));
        assertFalse(recommend.matchRecommendBook(chapter(9)));
    }

    @Test
    public void allChaptersMatchAnywhereAndNoSkipMatchesTheWholeRange() {
        assertTrue(recommend(EndRecoType.ALL_CHAPTER.getType(), 2).matchRecommendBook(chapter(99)));
        // Skip 0 gives a step of 1, so any chapter from 10 to 20 matches, such as 17.
        assertTrue(recommend(EndRecoType.EXACTLY.getType(), 0).matchRecommendBook(chapter(17)));
    }
}
