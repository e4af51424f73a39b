/*
 * Caches and loads a book's chapters, trying the in-memory cache first and falling back to the
 * network, or for the full list to a local JSON file and then a download. Each public call concats
 * its sources and keeps only the first result emitted. Every network or file reply goes through
 * handleChapterNetInfo, which sorts the chapters and links them into doubly linked nodes stored
 * per book and chapter id, so later cache reads can walk prev and next. Locked and cached flags
 * set on fetched chapters mark the node that later cache lookups start from. A separate per-book
 * list of page ranges maps character positions to page indexes.
 */
package com.brilano.book.ui.book.chapter;

import com.google.common.base.Optional;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Range;
import com.google.common.collect.Table;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.brilano.book.collection.DuLinkedNode;
import com.brilano.book.http.FileDownloader;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.ResponseToObservableMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.util.AppContext;
import tv.athena.util.StorageUtils;

public enum ChapterRepository implements ChapterApi {
    INSTANCE;
    private static final String TAG = "ChapterRepository";

    private ChapterNetApi netApi;

    public static class ChapterNotFound extends Exception {

    }

    /**
     * Rows are book ids and columns are chapter ids; each cell is the chapter's node, linked to
     * its neighbours as replies are merged in.
     */
    private Table<String, String, DuLinkedNode<ChapterInfo>> bookToChapterList;

    /**
     * Page ranges per book id, in page order; a range's list index is its page index.
     */
    private HashMap<String, List<Range<Integer>>> chapterPageIndex;


    /**
     * The singleton builds its maps and network service once, when INSTANCE is first used.
     */
    ChapterRepository() {
        chapterPageIndex = new HashMap<>();
        bookToChapterList = HashBasedTable.create();
        netApi = ReaderNetServices
                .getService(ChapterNetApi.class);
    }

    @Override
    public Observable<ChapterInfo> getFirstChapter(String bookId) {
        // The network is asked only when the cache has nothing. The network side asks for offset 0,
        // limit 1, forward order, and takes element 0.
        return Observable.concat(
                getChapterFromCache(bookId, true).map(DuLinkedNode::getItem),
                getChapterListFromNet(bookId, 0, 1, true).map(chapterInfos ->
                        chapterInfos.get(0))).firstElement().toObservable();


    }

    /***
     * @param bookId  bookId 表示小说的id
     * @param maxSize 我们需要章节的最大个数
     */

    public Observable<List<ChapterInfo>> getChapterList(String bookId, int maxSize, boolean forward) {
        // A backward list comes from the network alone: it runs last chapter first, which the
        // cache's backward walk doesn't give.
        return Observable.concat(
                forward ? getChapterFromCache(bookId, maxSize, true) : Observable.<List<ChapterInfo>>empty(),
                getChapterListFromNet(bookId, 0, maxSize, forward)).firstElement().toObservable();

    }

    /**
     * Emits at most one node, then completes: the first in the book's row, in the row's iteration
     * order, whose flag matches the direction (locked when forward, cached when backward). No
     * match, or any error, yields an empty stream, which makes the concat callers move on to the
     * network.
     */
    private Observable<DuLinkedNode<ChapterInfo>> getChapterFromCache(String bookId, boolean forward) {
        return Observable.create((ObservableOnSubscribe<DuLinkedNode<ChapterInfo>>) emitter -> {
            Map<String, DuLinkedNode<ChapterInfo>> rows = bookToChapterList.row(bookId);
            if (rows != null) {
                for (DuLinkedNode<ChapterInfo> chapter : rows.values()) {
                    if (forward ? chapter.getItem().isLocked() : chapter.getItem().isCached()) {
                        emitter.onNext(chapter);
                        break;
                    }
                }
            }
            emitter.onComplete();
        }).onErrorResumeNext((Throwable throwable) -> Observable.empty()).flatMap((Function<DuLinkedNode<ChapterInfo>,
                ObservableSource<DuLinkedNode<ChapterInfo>>>)
                chapterInfoDuLinkedNode ->
                Observable.just(chapterInfoDuLinkedNode));
    }


    /**
     * Walks maxSize nodes from that start node, appending when forward and prepending when
     * backward, so a backward list ends with the start node. If the chain runs out first the whole
     * result is dropped: with maxSize 3 and a start node with only one successor, the third step
     * meets null and the stream is empty, so the caller uses the network instead of a partial
     * list.
     */
    private Observable<List<ChapterInfo>> getChapterFromCache(String bookId, int maxSize, boolean forward) {
        return getChapterFromCache(bookId, forward).flatMap((Function<DuLinkedNode<ChapterInfo>,
                ObservableSource<List<ChapterInfo>>>) chapterNode -> {
            List<ChapterInfo> result = new ArrayList<>();
            int bound = maxSize;
            DuLinkedNode<ChapterInfo> node = chapterNode;
            for (int i = 0; i < bound; i++) {
                if (node == null) return Observable.empty();
                if (forward) {
                    result.add(node.getItem());
                    node = node.getNext();
                } else {
                    result.add(0, node.getItem());
                    node = node.getPrev();
                }
            }
            return !result.isEmpty() ? Observable.just(result) : Observable.empty();
        });
    }

    /**
     * Tries the cache, then a network request for this chapter alone; the first chapter emitted is
     * wrapped in an Optional.
     */
    public Observable<Optional<ChapterInfo>> getChapterInfo(String bookId, String chapterId) {
        return Observable.concat(
                getChapterFromCache(bookId, chapterId),
                getChapterFromNet(bookId, chapterId))
                .firstElement().toObservable().map(Optional::fromNullable);
    }

    private Observable<ChapterInfo> getChapterFromCache(String bookId, String chapterId) {
        // With zero chapters before and after, the list holds only the requested chapter, so
        // element 0 is that chapter.
        return getChapterListFromCache(bookId, chapterId, 0, 0).map(chapterInfos -> chapterInfos.get(0));
    }

    /**
     * Uses the offset lookup: startChapterId is sent as the offset, maxSize as the limit, and sort
     * 1 for forward or 2 for backward; the reply is linked into the cache before the flag is set.
     */
    private Observable<List<ChapterInfo>> getChapterListFromNet(String bookId, int startChapterId, int
            maxSize, boolean forward) {
        return netApi.getChapterList(
                2, bookId,
                startChapterId,
                maxSize,
                forward ? 1 : 2
        ).flatMap(new ResponseToObservableMapper<>())
                .map(handleChapterNetInfo(bookId))
                .doOnNext((Consumer<List<ChapterInfo>>) chapters -> {
                    // The list here keeps the reply's order, since handleChapterNetInfo returns
                    // the original list, and it is never empty because that case throws. Forward
                    // marks the first chapter locked and backward marks the last cached, which are
                    // the flags getChapterFromCache looks for in the same direction.
                    if (forward) {
                        chapters.get(0).setLocked(true);
                    } else {
                        chapters.get(chapters.size() - 1).setCached(true);
                    }
                });
    }

    /**
     * Sends zero before and zero after, which the range request turns into nPreSize 1, and keeps
     * element 0.
     */
    private Observable<ChapterInfo> getChapterFromNet(String bookId, String startChapterId) {
       return getChapterListFromNet(bookId, startChapterId,
                0, 0).map(chapterInfos -> chapterInfos.get(0));
    }

    public Observable<List<ChapterInfo>> getChapterList(String bookId, String startChapterId, int prevSize, int nextSize) {
        return Observable.concat(getChapterListFromCache(bookId, startChapterId, prevSize, nextSize),
                getChapterListFromNet(bookId, startChapterId, prevSize, nextSize)
        ).firstElement().toObservable();
    }


    /**
     * Builds the list around the cached start chapter; a missing start node, or a chain too short
     * for the requested sizes, gives an empty stream so the caller falls back to the network.
     */
    private Observable<List<ChapterInfo>> getChapterListFromCache(String bookId, String startChapterId, int prevSize, int nextSize) {
        DuLinkedNode<ChapterInfo> chapterInfoDuLinkedNode =
                bookToChapterList.get(bookId, startChapterId);
        if (chapterInfoDuLinkedNode == null) {
            return Observable.empty();
        }
        List<ChapterInfo> result = new ArrayList<>();
        result.add(chapterInfoDuLinkedNode.getItem());//把自己给拿到

        DuLinkedNode<ChapterInfo> node = chapterInfoDuLinkedNode;
        // The lock test runs on the current node before stepping back, so a locked chapter is the
        // earliest one added. For chain A-B-C-D with start C, prevSize 2 and nextSize 1: with
        // nothing locked the result is A,B,C,D; with B locked the walk stops after adding B and
        // returns B,C,D.
        for (int i = 0; i < prevSize; i++) {
            if (node.getItem().isLocked()) break;
            node = node.getPrev();
            if (node == null) {
                return Observable.empty();
            }
            result.add(0, node.getItem());
        }

        node = chapterInfoDuLinkedNode;
        // Going forward there is no lock test; any missing successor empties the result, as
        // happens for the last chapter asking for one after it.
        for (int i = 0; i < nextSize; i++) {
            node = node.getNext();
            if (node == null) {
                return Observable.empty();
            }
            result.add(node.getItem());
        }
        return Observable.just(result);
    }

    private Observable<List<ChapterInfo>> getChapterListFromNet(String bookId, String startChapterId, int prevSize, int nextSize) {
        // nPreSize is prevSize + 1, so even getChapterFromNet's zero-and-zero request asks for one
        // chapter, whose element 0 it takes.
        return netApi.getChapterRange(1, bookId, startChapterId, prevSize + 1, nextSize)
                .flatMap(new ResponseToObservableMapper<>())
                .map(handleChapterNetInfo(bookId));
    }


    /**
     * Throws on a null or empty list, which reaches subscribers as an error. Otherwise it sorts a
     * copy by ChapterInfo's ordering and links each chapter to the one before it, reusing any node
     * already cached under the same book and chapter id so that repeated replies merge into one
     * chain. The reply's own list goes back unsorted: for a reply 3,1,2 the nodes link as 1-2-3,
     * while 3,1,2 is passed on.
     */
    private Function<ChapterListResponse, List<ChapterInfo>> handleChapterNetInfo(String bookId) {
        return chapterList -> {
            if (chapterList.chapters == null || chapterList.chapters.isEmpty()) {
                throw new Exception("net chapter data list is empty!");
            }

            List<ChapterInfo> chapterInfos = new ArrayList<>(chapterList.chapters);
            Collections.sort(chapterInfos);
            DuLinkedNode<ChapterInfo> prev = null;
            for (ChapterInfo chapterInfo : chapterInfos) {
                DuLinkedNode<ChapterInfo> duLinkedNode =
                        bookToChapterList.get(bookId, chapterInfo.getChapterId());
                if (duLinkedNode == null) {
                    // A new node starts with its predecessor already set and no successor; the
                    // relinking that follows matters for nodes that already existed.
                    duLinkedNode = new DuLinkedNode<>(prev, chapterInfo, null);
                    bookToChapterList.put(bookId, chapterInfo.getChapterId(), duLinkedNode);
                }
                if (prev != null) {
                    prev.setNext(duLinkedNode);
                    duLinkedNode.setPrev(prev);
                }
                prev = duLinkedNode;
            }
            return chapterList.chapters;
        };
    }

    /**
     * Keeps the full list in ChapterList.txt under the book's storage folder, and its version in
     * MMKV under bookId + "chapter_list_version" with a default of 0. A file older than the
     * requested version is deleted and only the download is used: stored 3 and requested 4
     * downloads, requested 3 reads the file. With no file, the file read completes empty and
     * concat moves on to the download.
     */
    public Observable<List<ChapterInfo>> getFullChapterList(String bookId, String chapterListUrl, int chapterListVersion) {
        String rootPath = StorageUtils.getStorageDir(AppContext.getAppContext()).getAbsolutePath()
                + File.separator + bookId;
        File chapterListFile = new File(rootPath + File.separator + "ChapterList.txt");
        if (chapterListFile.exists()) {
            int dirVersion = MMKV.defaultMMKV().getInt(bookId + "chapter_list_version", 0);
            if (chapterListVersion > dirVersion) {// download and replace local list
                chapterListFile.delete();
                return getAllChapterListFromNet(chapterListFile, bookId, chapterListUrl, chapterListVersion);
            }
        }
        return Observable.concat(getAllChapterListFromFile(bookId, chapterListFile),
                getAllChapterListFromNet(chapterListFile, bookId, chapterListUrl, chapterListVersion)
        ).firstElement().toObservable();
    }

    /**
     * A missing file just completes with no item, while read or parse failures go to onError.
     */
    private Observable<List<ChapterInfo>> getAllChapterListFromFile(String bookId, File chapterListFile) {
        return Observable.create((ObservableEmitter<ChapterListResponse> emitter) -> {
            if (chapterListFile.exists()) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(chapterListFile));
                    StringBuilder json = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        json.append(line + "\n");
                    }
                    // The file holds a bare JSON array; wrapping it as {"aryChapter": ...} lets
                    // Gson fill ChapterListResponse the same way as a network reply.
                    json.insert(0, "{\"aryChapter\": ").append("}");
                    ChapterListResponse response = new Gson().fromJson(json.toString(), ChapterListResponse.class);
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }
            }
            emitter.onComplete();
        }).map(handleChapterNetInfo(bookId));
    }

    /**
     * Downloads into the file's own folder and name and parses it through the same file reader.
     * The version is saved only after a list is emitted, so a failed parse keeps the old version
     * number.
     */
    private Observable<List<ChapterInfo>> getAllChapterListFromNet(File chapterListFile, String bookId, String chapterListUrl, int chapterListVersion) {
        return new FileDownloader().download(chapterListUrl,
                chapterListFile.getParent(), chapterListFile.getName())
                .flatMap((Function<File, ObservableSource<List<ChapterInfo>>>) file -> getAllChapterListFromFile(bookId, file))
                .doOnNext((Consumer<List<ChapterInfo>>) chapterInfos -> {
                    MMKV.defaultMMKV().putInt(bookId + "chapter_list_version", chapterListVersion);
                });
    }

    public void savePageIndex(String bookId, List<Range<Integer>> pageRanges) {
        chapterPageIndex.put(bookId, pageRanges);
    }

    /**
     * Returns the index of the first range holding charPos, or -1 when no range does or no ranges
     * were saved; with [0,100) and [100,200), position 150 gives 1.
     */
    public int getPageIndexByCharPos(String bookId, int charPos) {
        List<Range<Integer>> rangList = chapterPageIndex.get(bookId);
        if (rangList != null) {
            for (int i = 0; i < rangList.size(); i++) {
                Range<Integer> range = rangList.get(i);
                if (range.contains(charPos)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Compares chapterId against the first chapter taken from the cache or the network.
     */
    public Observable<Boolean> isFirstChapter(String bookId, String chapterId) {
        return getFirstChapter(bookId).map(chapter -> chapter.getChapterId().equals(chapterId));
    }

    /**
     * Asks for the chapter and one after it; a list of one or none means no following chapter came
     * back.
     */
    public Observable<Boolean> isLastChapter(String bookId, String chapterId) {
        return getChapterList(bookId, chapterId, 0, 1)
                .map(chapters -> chapters.size() <= 1);
    }
}
