/*
 * Reads a book aloud. startSpeak locks page scrolling and starts a producer thread that walks
 * pages from the current one, splits each page's nodes into TtsSegments with TextSplitter and
 * queues them on a ReaderTTSManager. In multi-speaker AI read mode, it fetches split info once per
 * chapter; that info maps chapter offsets to blocks carrying role, pitch, speed and volume, which
 * are copied onto matching segments. The TTSCallback built in the constructor handles the reverse
 * path: it highlights the segment being spoken, turns the page when progress passes a segment's
 * end, and clears the highlight and restores scrolling when speech finishes.
 */
package com.brilano.book.readerengine.tts;

import android.content.Context;
import android.util.Log;

import com.google.common.collect.Range;
import com.google.gson.Gson;
import com.brilano.book.http.FileDownloader;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.readerengine.domain.IPageInfo;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppContext;
import tv.athena.util.StorageUtils;

/**
 * the difference between ReaderTTS and ReaderTTSManager
 * 1.ReaderTTS request page via viewController
 * 2.ReaderTTS enqueue segments to ReaderTTSManager
 */
public class ReaderTTS implements TTSBase {

    /**
     * Built in the constructor and given to the manager, which reports playback events through it.
     */
    private TTSCallback callback;

    private ReaderTTSManager controller;

    private ReaderViewControllerForTTS viewController;

    /**
     * Used by the producer thread for splitting. ttsFinish clears its pending state on another
     * path.
     */
    private TextSplitter splitter = new TextSplitter();
    /**
     * Null until startSpeak runs for the first time. isProducerAlive is valid only after that.
     */
    private Thread producerThread;

    private static String TAG = "ReaderTTS";


    /**
     * The producer thread calls getCurrentPage and getNextPage, while the callbacks call
     * invalidate, turnToNextPage and enablePageScroll.
     */
    public interface ReaderViewControllerForTTS {

        void enablePageScroll(boolean enabled);

        /**
         * invalidate UI
         */
        void invalidate();

        /**
         * Get Current Page
         *
         * @return current page
         */
        IPageInfo getCurrentPage();

        /**
         * Get next page
         *
         * @param current current page
         */
        IPageInfo getNextPage(IPageInfo current);

        /**
         * Go to next page
         *
         * @param animation anim or none
         */
        void turnToNextPage(boolean animation);
    }

    private void startProducer() {

        // Runs on the caller's thread before any segment is queued.
        controller.startSpeak2();

        producerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "tts start produce");
                try {
                    Log.i(TAG, "get page start");
                    // Read once per run, so a change of mode takes effect at the next startSpeak.
                    final boolean isAiReadModel = ReaderTTSManager.Companion.isInAiReadMode();
                    Log.i(TAG, "isAiReadModel:" + isAiReadModel);
                    IPageInfo iPageInfo = viewController.getCurrentPage();
                    IPageInfo lastChapterPage = null;
                    Log.i(TAG, "get page done:" + iPageInfo);
                    TTSSplitInfo multiSpeakerSplitInfo = new TTSSplitInfo();
                    // File offset from which split numbers segments. It restarts at a page's start
                    // whenever the chapter changes, and otherwise carries over the value split
                    // returned for the previous page.
                    int chapterOffsetBase = 0;
                    // The loop ends when the manager reports stopped or when getNextPage returns
                    // anything that is not a CompositePage, null included.
                    while (!controller.isStopped() && (iPageInfo instanceof CompositePage)) {
                        final CompositePage page = (CompositePage) iPageInfo;
                        // The first page always counts as a new chapter because lastChapterPage
                        // starts as null.
                        if (lastChapterPage == null || !iPageInfo.getChapterId().equals(lastChapterPage.getChapterId())) {
                            //如果每一页的chapterId不相同，说明章节发生了变化，要重新触发获取多角色变音数据。
                            String bookId = controller.getBookId();
                            if (ReaderTTS.this.isMultiSpeaker() && isAiReadModel) {
                                // Blocks this producer thread until the request, download and
                                // parse finish. Failures yield an empty TTSSplitInfo instead of
                                // ending the loop.
                                multiSpeakerSplitInfo = fetchSplitInfo(bookId, iPageInfo.getChapterId());
                                KLog.info("zhangsan", "multiSpeakerSplitInfo:" + multiSpeakerSplitInfo);
                            }
                            chapterOffsetBase = page.getPageRangeInFile().lowerEndpoint();
                            KLog.info("zhangsan", "get new multiSpeakerSplitInfo chapterId:" + iPageInfo.getChapterId());
                        }
                        final ArrayList<Node> nodes = page.getNodes();

                        final List<TtsSegment> result = new ArrayList<>();
                        // Fills result with this page's segments and returns the base for the next
                        // page.
                        chapterOffsetBase = splitter.split(result, nodes, chapterOffsetBase);

                        // The block search restarts for each page. It starts at the block covering
                        // the page start, or at the first block that starts after it. It
                        // is null when the split info is not valid or the page lies past the
                        // blocks.
                        TTSSplitInfo.SentenceBlock block = multiSpeakerSplitInfo.isValidate() ? findBlockAt(multiSpeakerSplitInfo, page.getPageRangeInFile().lowerEndpoint()) : null;
                        for (final TtsSegment segment : result) {
                            // Checking before each segment lets stopSpeak end production partway
                            // through a page.
                            if (controller.isStopped()) {
                                break;
                            }
                            segment.setPage(page);
                            // The search only moves forward through the blocks. Example: with
                            // blocks starting at 0 and 100, where the first does not contain
                            // offset 150 and the second does, a segment at 150 fails the first,
                            // advances, and takes the second's tone. Once block becomes null, the
                            // rest of the page gets no setting.
                            while (block != null) {
                                if (applyBlockTone(block, segment)) {
                                    break;
                                } else {
                                    block = nextBlock(multiSpeakerSplitInfo, block);
                                }
                            }

                            // Each segment is queued whether or not it received a SpeakerSetting.
                            controller.enqueueBag(segment);
                        }

                        lastChapterPage = iPageInfo;
                        iPageInfo = viewController.getNextPage(iPageInfo);
                    }
                } catch (Exception e) {
                    // Any failure, including one from the blocking fetch, stops the whole speech
                    // through the manager.
                    KLog.exception(TAG, "produce fail:", e);
                    controller.stopSpeak();
                } finally {
                    KLog.info(TAG, "罢工了");
                }
            }
        }, "tts_producer");

        producerThread.start();
    }

    /**
     * Matches when the block contains the segment's chapter offset or starts after it, so a
     * segment lying in a gap takes the next block's tone. A matched block without objTone leaves
     * the segment unchanged but still returns true. A false return makes the caller advance to the
     * next block.
     */
    private boolean applyBlockTone(TTSSplitInfo.SentenceBlock block, TtsSegment segment) {
        if (block != null && (block.contain(segment.getChapterOffset()) || segment.getChapterOffset() < block.getNBegin())) {
            KLog.debug("zhangsan", "find block:" + block.toString());
            KLog.debug("zhangsan", "setup bag:" + segment.toString());
            TtsSegment.SpeakerSetting setting = new TtsSegment.SpeakerSetting();
            TTSSplitInfo.objTone tone = block.getObjTone();
            if (tone != null) {
                setting.roleId = tone.getNPer();
                setting.pitch = tone.getNPit();
                setting.speed = tone.getNSpd();
                setting.volume = tone.getNVol();
                segment.setSpeakerSetting(setting);
            }
            return true;
        }
        return false;
    }

    /**
     * Stop speak
     */
    public void stopSpeak() {
        // The interrupt only sets a flag. The producer loop itself checks controller.isStopped.
        if (producerThread != null && producerThread.isAlive()) {
            producerThread.interrupt();
        }
        controller.stopSpeak();
    }

    /** Callers (ReadSetController) pass the speaker index here. */
    public void setSpeakSpeed(int speaker) {
        controller.setSpeaker2(speaker);
    }

    /** Callers (ReadSetController) pass the speech speed here. */
    public void setSpeakVolume(int speed) {
        controller.setSpeed(speed);
    }

    @Override
    public boolean isProducerAlive() {
        return producerThread.isAlive();
    }

    /**
     * start speak reader.
     */
    public void startSpeak() {
        /**
         * disable page scroll when tts is speaking
         */
        viewController.enablePageScroll(false);
        /**
         * 1.启动
         */
        startProducer();
    }

    //同步获取语音切割信息
    private TTSSplitInfo fetchSplitInfo(String bookId, String chapterId) {
        // The work is subscribed on the IO scheduler, but blockingFirst holds the calling thread
        // until the first item arrives. Any error in the chain becomes an empty TTSSplitInfo.
        return requestSplitInfo(bookId, chapterId).subscribeOn(ThreadExecutor.IO.getScheduler()).onErrorReturnItem(new TTSSplitInfo()).blockingFirst();
    }

    /**
     * request ai read info
     */
    private Observable<TTSSplitInfo> requestSplitInfo(String bookId, String chapterId) {
        // The chain requests the chapter's split metadata, unwraps it with
        // ResponseToObservableMapper, gets the local file (cached or downloaded from szTTSUrl),
        // and parses that file.
        return ReaderNetServices.getService(TTSSplitApi.class)
                .getTTSSplitInfo(bookId, chapterId).flatMap(new ResponseToObservableMapper<>())
                .flatMap((Function<TTSSplitApi.SplitNetInfo, ObservableSource<File>>) result -> ReaderTTS.this.loadSplitSource(chapterId, bookId, result))
                .map(file -> ReaderTTS.this.readSplitInfo(file));
    }

    private static ObservableSource loadSplitSource(String chapterId, String bookId, TTSSplitApi.SplitNetInfo it) throws Exception {
        // For book 42, chapter 7, the path is <cache dir>/42/TTSSplitInfo_7.txt. An existing file
        // is reused as is, without checking its contents.
        final String fileName = "TTSSplitInfo_" + chapterId + ".txt";
        final String cacheDir = StorageUtils.INSTANCE.getCacheDir(AppContext.getContext()).getAbsolutePath() + File.separator + bookId;
        File file = new File(cacheDir + File.separator + fileName);

        if (!file.exists()) {
            file.delete();
            FileDownloader downloader = new FileDownloader();
            return downloader.download(it.getSzTTSUrl(), cacheDir, fileName);
        }
        return Observable.just(file);
    }

    /**
     * Lines are joined without separators before Gson parses them. A missing file gives an empty
     * TTSSplitInfo, read or parse errors are rethrown, and the reader is closed in every case.
     */
    private static TTSSplitInfo readSplitInfo(File it) throws Exception {
        TTSSplitInfo multiSpeakerSplitInfo;
        if (it.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(it));
                final StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                Gson gson = new Gson();
                multiSpeakerSplitInfo = gson.fromJson(builder.toString(), TTSSplitInfo.class);
                return multiSpeakerSplitInfo;
            } catch (Exception e) {
                throw e;
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        } else {
            multiSpeakerSplitInfo = new TTSSplitInfo();
            return multiSpeakerSplitInfo;
        }
    }

    /**
     * Returns the block containing the offset. Otherwise it returns the first block that starts
     * after the offset. It returns null for an empty list or an offset past the last block.
     */
    private TTSSplitInfo.SentenceBlock findBlockAt(TTSSplitInfo multiSpeakerSplitInfo, int chapterOffset) {
        List<TTSSplitInfo.SentenceBlock> blocks = multiSpeakerSplitInfo.getArySentenceList();

        // A linear scan in list order, which relies on blocks being ordered by start offset.
        for (TTSSplitInfo.SentenceBlock b : blocks) {
            if (b.contain(chapterOffset) || chapterOffset < b.getNBegin()) {
                return b;
            }
        }

        return null;
    }

    private TTSSplitInfo.SentenceBlock nextBlock(TTSSplitInfo multiSpeakerSplitInfo, TTSSplitInfo.SentenceBlock b) {
        List<TTSSplitInfo.SentenceBlock> blocks = multiSpeakerSplitInfo.getArySentenceList();
        // indexOf compares with equals. A block not found gives -1, so i + 1 is 0 and the method
        // returns null rather than the first block; the last block also yields null.
        int i = blocks.indexOf(b);
        if (i + 1 > 0 && i + 1 < blocks.size()) {
            return blocks.get(i + 1);
        }
        return null;
    }

    public boolean isStopped() {
        return controller.isStopped();
    }

    public void pauseSpeak() {
        controller.pauseSpeak();
    }

    public void resumeSpeak() {
        controller.resumeSpeak();
    }

    public void finishSpeak() {
        controller.release();
    }

    public void setBookId(String bookId) {
        controller.setBookId(bookId);
    }

    public long getPosition() {
        return controller.getTotalDuration();
    }

    public ReaderTTS(ReaderViewControllerForTTS viewController, Context context) {
        this.viewController = viewController;
        // Invoked by the manager as playback advances.
        callback = new TTSCallback() {
            @Override
            public void ttsReadStart() {

            }

            /**
             * tts starts speaking one segment.
             */
            @Override
            public void ttsSpeakBagStart(TtsSegment bag) {
                Log.i(TAG, "begin read:" + bag.getText());
                CompositePage page = bag.getPage();
                if (page != null) {
                    // The range comes from toRange. For offset 10 and the text "abcde", toRange
                    // returns (10, 14].
                    Range range = toRange(bag);
                    Log.d("lisi", "warn 1 set tts highlight pos:" + range.lowerEndpoint() + "," + range.upperEndpoint() + ",bag:" + bag);
                    page.setVisibleRange(range);
                    viewController.invalidate();
                } else {
                    Log.e("lisi", "onSpeakBegin null points!!!");
                }
            }

            @Override
            public void ttsSpeakBagProgress(TtsSegment bag, int position) {
                // The page turns only when the reported position has reached the segment's end
                // index and its turnPageTimes is above zero. An end index of -1 never triggers a
                // turn.
                if (bag.getEndIndex() <= position && bag.getTurnPageTimes() > 0) {
                    if (bag.getEndIndex() != -1) {
                        ttsPageFinish(bag);
                    }
                }
            }

            private Range<Integer> toRange(TtsSegment bag) {
                int start = bag.getOffsetInPage();
                int end = bag.getOffsetInPage() + bag.getText().length() - 1;
                return Range.openClosed(start, end);
            }

            @Override
            public void ttsLineFinish() {
            }

            @Override
            public void ttsFinish(TtsSegment curBag) {
                // Clears the splitter's carried state so the next run starts from a fresh split.
                splitter.clearPending();
                if (curBag != null) {
                    CompositePage page = curBag.getPage();
                    if (page != null) {
                        page.setVisibleRange((Range) null);
                        viewController.invalidate();
                    }
                }
                // Scrolling is re-enabled even when curBag is null.
                viewController.enablePageScroll(true);
            }

            @Override
            public void ttsPageFinish(TtsSegment curBag) {
                CompositePage page = curBag.getPage();
                if (page != null) {
                    page.setVisibleRange((Range) null);
                }
                // The page turns without animation.
                viewController.turnToNextPage(false);
            }
        };
        // Created last, so the manager receives the fully built callback.
        controller = new ReaderTTSManager(callback, context);
    }

    public boolean isMultiSpeaker() {
        return controller.isMultiSpeaker();
    }


    public void setMultiSpeaker(boolean multiSpeaker) {
        controller.setMultiSpeaker(multiSpeaker);
    }

}
