/*
 * Wraps a chapter's node cursor and, once the wrapped nodes run out, hands out up to two extra
 * nodes: a chapter-end ad card, then a reward-video prompt. The constructor decides which of these
 * exist by blocking on the ad config for three positions, each filtered by the no-ad-welfare check
 * and, for two of them, an experiment flag. pollNode, advanceRemainder and isRemainderPending
 * share lastNode and putBackAd, so a chapter-end card that did not fit is offered once more for
 * the following page.
 */
package com.brilano.book.ui.book.advertise;

import android.content.Context;

import com.duowan.mobile.main.kinds.Kinds;
import com.google.common.base.Optional;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.kinds.ad.BookChapterEndAdABTest;
import com.brilano.book.core.kinds.ad.ReaderChapterEndRewardVideoAdABTest;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.readerengine.cursor.DelegatingCursor;
import com.brilano.book.readerengine.cursor.NodeCursor;
import com.brilano.book.readerengine.domain.Node;

import tv.athena.klog.api.KLog;

public class MixAdvertisementIterator extends DelegatingCursor {
    /**
     * Set when the chapter-end config passes its filter; cleared when polled, and set again at
     * most once when the card is put back.
     */
    private AdvertiseNode chapterEndAd;
    private ChapterEndWatchVideoNode rewardVideoAd;
    private Node lastNode;
    /** The chapter-end ad once put back for a page of its own. */
    private Node putBackAd;

    public MixAdvertisementIterator(Context context, NodeCursor<Node> target, String bookId, Optional<ChapterInfo> chapterOptional) {
        super(target);

        // Each lookup blocks, and a filtered-out config, an empty result or an error all become
        // Optional.absent(), so a failed lookup only removes that one ad.
        Optional<AdConfig> chapterEndOptional = AdUnionConfigRepository.INSTANCE.getAdConfig(AppAdPosition.Chapter_End)
                .filter(config -> isChapterEndAllowed(chapterOptional, config))
                .map(Optional::of)
                .defaultIfEmpty(Optional.absent())
                .onErrorReturnItem(Optional.absent())
                .blockingGet(Optional.absent());

        if (chapterEndOptional.isPresent()) {
            chapterEndAd = new AdvertiseNode(context, bookId, chapterOptional, false);
        }
        Optional<AdConfig> videoOptional = AdUnionConfigRepository.INSTANCE.getAdConfig(AppAdPosition.Chapter_End_RewardVideo)
                .filter(config -> isRewardVideoAllowed(chapterOptional, config))
                .map(Optional::of)
                .defaultIfEmpty(Optional.absent())
                .onErrorReturnItem(Optional.absent())
                .blockingGet(Optional.absent());
        Optional<AdConfig> pageAdOptional = AdUnionConfigRepository.INSTANCE.getAdConfig(AppAdPosition.Chapter_Page)
                .filter((config) -> isPageAdAllowed(chapterOptional, config))
                .map(Optional::of)
                .defaultIfEmpty(Optional.absent())
                .onErrorReturnItem(Optional.absent())
                .blockingGet(Optional.absent());

        KLog.debug("MixAdvertisementIterator", "chapterEndConfig.isPresent=%b, videoConfig.isPresent=%b, " +
                "pageAdConfig.isPresent=%b, hasWatchCount=%b", chapterEndOptional.isPresent(), videoOptional.isPresent(),
                pageAdOptional.isPresent(), AdUnionConfigRepository.INSTANCE.isClickLimitReached());
        // The reward-video node exists only when its own config passes, isClickLimitReached() is
        // true, and at least one of the chapter-end or page-ad configs passed.
        if (videoOptional.isPresent()) {
            if (AdUnionConfigRepository.INSTANCE.isClickLimitReached()) {
                if (chapterEndOptional.isPresent() || pageAdOptional.isPresent()) {
                    rewardVideoAd = new ChapterEndWatchVideoNode(context);
                }
            }
        }

    }

    /**
     * chapterOptional.get() needs a present chapter; an absent one throws inside the filter, and
     * onErrorReturnItem turns that into no ad.
     */
    private static boolean isRewardVideoAllowed(final Optional<ChapterInfo> chapterOptional, AdConfig config) throws Exception {
        return !AdUnionConfigRepository.INSTANCE.isNoAdWelfare(chapterOptional.get(), config) &&
                Kinds.of(ReaderChapterEndRewardVideoAdABTest.class).isAdEnabled();
    }

    private static boolean isChapterEndAllowed(final Optional<ChapterInfo> chapterOptional, AdConfig config) throws Exception {
        return !AdUnionConfigRepository.INSTANCE.isNoAdWelfare(chapterOptional.get(), config)
                && Kinds.of(BookChapterEndAdABTest.class).isChapterEndAdEnabled();
    }

    private static boolean isPageAdAllowed(final Optional<ChapterInfo> chapterOptional, AdConfig config) throws Exception {
        return !AdUnionConfigRepository.INSTANCE.isNoAdWelfare(chapterOptional.get(), config);
    }

    @Override
    public boolean hasNext() {
        // Stays true while either extra node is pending, even after the wrapped cursor is used up.
        return super.hasNext() || chapterEndAd != null || rewardVideoAd != null;
    }

    @Override
    public Node next() {
        return pollNode();
    }

    @Override
    public Node pollNode() {
        if (super.hasNext()) {
            return super.pollNode();
        } else {
            // Each extra node is returned once and then cleared (a chapter-end ad that did not fit
            // is put back once by isRemainderPending). lastNode records it and becomes null on the
            // first poll that finds nothing left.
            Node next = null;
            if (chapterEndAd != null) {
                next = chapterEndAd;
                chapterEndAd = null;
            } else if (rewardVideoAd != null) {
                next = this.rewardVideoAd;
                rewardVideoAd = null;
            }
            lastNode = next;
            return next;
        }
    }

    @Override
    public boolean advanceRemainder() {
        // Once an extra node has been handed out, this returns false instead of delegating to the
        // wrapped cursor.
        if (lastNode != null) {
            return false;
        }
        return super.advanceRemainder();
    }

    @Override
    public boolean isRemainderPending() {
        // A chapter-end ad that did not fit ends the page and is handed out again, once, on the next.
        if (lastNode instanceof AdvertiseNode && putBackAd == null) {
            // Example: after the card is polled, lastNode holds it and chapterEndAd is null; here
            // it is stored back in chapterEndAd so the next poll returns it again, and putBackAd
            // blocks a second put-back.
            putBackAd = chapterEndAd = (AdvertiseNode) lastNode;
            return false;
        }
        // Any other extra node, or the card on its second round, reports the remainder as pending.
        if (lastNode != null) {
            return true;
        }
        return super.isRemainderPending();
    }
}
