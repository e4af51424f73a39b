/*
 * Picks the presenter that an ad node will use. Content ads always get a
 * ChapterContentAdPresenter. For chapter-end slots the code checks the ChapterEndRecmdBookABTest
 * kind and, separately, blocks on the book module's chapter-end recommend request for the book. It
 * returns a ChapterEndRecommendPresenter only when the experiment is on and the result matches the
 * given chapter; otherwise it returns a ChapterEndAdPresenter.
 */
package com.brilano.book.ui.book.advertise;

import android.text.TextUtils;

import com.duowan.mobile.main.kinds.Kinds;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.model.ChapterEndRecommend;
import com.brilano.book.core.kinds.ad.ChapterEndRecmdBookABTest;
import com.brilano.book.model.domain.ChapterInfo;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import tv.athena.klog.api.KLog;

public class AdPresenterFactory {

    public static IAdvertisementPresenter createPresenter(String bookId,
                                                          ChapterInfo info,
                                                          boolean isContentAd) {
        if (isContentAd) {
            return new ChapterContentAdPresenter();
        } else {
            boolean isShotAbTest = isShotAbTest();
            // Both checks always run, so the recommend request is made and waited on even when the
            // experiment is off.
            boolean hasBook = hasMatchingRecommend(bookId, info);
            boolean hasBookRecommendAd = isShotAbTest && hasBook;
            KLog.info("AdPresenterFactory", "abTestShot=%b, hasBookRecommend=%b, hasBook=%b",
                    isShotAbTest, hasBook, hasBookRecommendAd);

            if (hasBookRecommendAd) {
                return new ChapterEndRecommendPresenter(bookId, info);
            }
            return new ChapterEndAdPresenter();
        }
    }

    private static boolean hasMatchingRecommend(String bookId, ChapterInfo info) {
        ChapterEndRecommend recommend = null;
        try {
            // get() blocks the calling thread until the request finishes; on an execution failure
            // or an interrupt, recommend stays null and the method returns false.
            recommend = requestRecommendAsync(bookId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(bookId) &&
                recommend != null && recommend.matchRecommendBook(info);
    }

    private static Future<ChapterEndRecommend> requestRecommendAsync(String bookId) {
        return ModuleBookApi.ModuleBookApiProvider.get()
                .reqBookChapterEndRecommendData(bookId)
                .toFuture();
    }

    private static boolean isShotAbTest() {
        return Kinds.of(ChapterEndRecmdBookABTest.class)
                .isRecommendEnabled();
    }
}
