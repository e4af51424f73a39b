/*
 * Stands in for a chapter page that is not ready, is loading or has failed, and drives its load
 * through RxJava. loadTransformer wraps a load Observable, and a new load starts only when the
 * status is READY or the use-case class differs from the last one. Each error sets NO_NET,
 * CHAPTER_AUTH_FAIL or ERROR, and then the stream either ends or waits for a retry trigger. That
 * trigger is the emitter kept from the last error, fired by signalReady, or, for NO_NET, the
 * network becoming available. Screens follow all of this through statusSubject.
 */
package com.brilano.book.readerengine.domain.page;

import com.google.common.collect.Range;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.readerengine.domain.IPageInfo;
import com.brilano.book.readerengine.domain.exception.ChapterAuthFail;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.net.UnknownHostException;

import tv.athena.klog.api.KLog;

/**
 * for not-ready, loading, try-again
 */
public class PlaceHolderPage implements IPageInfo {
    /**
     * Starts at READY. As a BehaviorSubject it replays the latest status to each new subscriber,
     * and its current value is what loadForStatus branches on.
     */
    private BehaviorSubject<Status> statusSubject = BehaviorSubject.createDefault(Status.READY);
    private String pageKey; //different from chapterId, pageKey's format is <chapterId>_<order>
    private String fallbackChapterId;
    private int pageIndex;
    private ChapterInfo chapter;
    private Class useCaseClass;
    private Throwable error;
    private ObservableEmitter<Boolean> emitter;
    private boolean suppressError;
    private String tag;

    /**
     * Only the first page (index 0) of a known chapter gets a fallback chapter id. A null chapter
     * id still yields a key, with "null" as its id part.
     */
    public PlaceHolderPage(String tag, String chapterId, int pageIndex) {
        if ((chapterId != null) && (pageIndex == 0)) {
            fallbackChapterId = chapterId;
        }
        this.pageKey = chapterId + "_" + pageIndex;
        this.pageIndex = pageIndex;
        this.tag = tag;
    }

    public String getPageKey() {
        return pageKey;
    }

    /**
     * Pushes true to the emitter kept by the last error. When error suppression has kept that
     * stream open, this resubscribes the pending load. Before any error has occurred it does
     * nothing.
     */
    public void signalReady() {
        if (null != emitter) {
            emitter.onNext(true);
        }
    }

    /**
     * The status is read once, when the transformer is applied, not at each subscription.
     */
    private Observable resolveLoad(UseCase useCase, Observable obs) {
        return Observable.just(statusSubject.getValue())
                .flatMap((Function<Status, ObservableSource<Object>>) status -> loadForStatus(useCase, obs, status));
    }

    public <T> ObservableTransformer<T, T> loadTransformer(UseCase useCase) {
        return obs -> resolveLoad(useCase, obs);
    }

    /**
     * Starts the load only when the status is READY or a different use case is calling. If that
     * different caller finds NO_NET or ERROR, it does not load by itself; it fires signalReady to
     * retry the waiting load and marks LOADING. A call from the same use case while the status is
     * not READY gets an empty Observable, so duplicate loads are dropped.
     */
    private ObservableSource loadForStatus(UseCase useCase, Observable obs, Status status) throws Exception {
        if (status == Status.READY || useCaseClass != useCase.getClass()) {
            if (status == Status.NO_NET || status == Status.ERROR) { // try again
                signalReady();
                statusSubject.onNext(PlaceHolderPage.Status.LOADING);

                return Observable.empty();
            } else {
                useCaseClass = useCase.getClass();
                if (status != Status.LOADING) {
                    statusSubject.onNext(Status.LOADING);
                }
            }

            return obs.retryWhen((Function<Observable, ObservableSource>) PlaceHolderPage.this::retryOnError);
        }

        return Observable.empty();
    }

    private ObservableSource retryOnError(Observable obs) throws Exception {
        return obs.flatMap((Function<Throwable, ObservableSource>) this::handleError);
    }

    private ObservableSource handleError(Throwable err) throws Exception {
        KLog.error("jdoe", "currentUseCaseClz:" + useCaseClass + " PlaceHolderPage error:", err, new Object[0]);

        error = err;
        if (error instanceof UnknownHostException) {
            statusSubject.onNext(Status.NO_NET);
        } else if (error instanceof ChapterAuthFail) {
            statusSubject.onNext(Status.CHAPTER_AUTH_FAIL);
        } else {
            statusSubject.onNext(Status.ERROR);
        }

        // Unless suppressError is set, the returned stream fails at once with err, which stops
        // retryWhen and passes the error downstream. When it is set, the first true item marks
        // LOADING and makes retryWhen resubscribe the load. Notifications are observed on the io
        // scheduler, and the wait is subscribed on the main thread.
        return waitForNetwork(err)
                .doOnNext((Consumer<Boolean>) isTrue -> markLoading(isTrue))
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private void markLoading(Boolean isTrue) throws Exception {
        statusSubject.onNext(Status.LOADING);
    }

    private Observable<Boolean> waitForNetwork(Throwable err) {
        Observable origin = Observable.create(emitter -> emitError(err, emitter));
        // For NO_NET, only the first item from either the emitter or a true network-available
        // event is taken, so whichever comes first triggers a single retry. Other errors wait on
        // the emitter alone.
        if (statusSubject.getValue() == Status.NO_NET) {
            return Observable.merge(origin, NetworkUtils.observeNetworkAvailable()
                    .filter((Predicate<Boolean>) PlaceHolderPage::isTrue)
                    .distinct())
                    .firstElement()
                    .toObservable();
        } else {
            return origin;
        }
    }

    private void emitError(Throwable err, ObservableEmitter emitter) throws Exception {
        // Keeps the emitter so that signalReady can reach it later, whether or not the error is
        // emitted.
        this.emitter = emitter;
        if (!suppressError) {
            emitter.onError(err);
        }
    }

    private static boolean isTrue(Boolean b) throws Exception {
        return b;
    }

    @Override
    public String getChapterName() {
        return chapter != null ? chapter.getDisplayName() : null;
    }

    @Override
    public String getChapterId() {
        // Falls back to the id given to the constructor, which is null for pages after the first,
        // until setChapter is called.
        return chapter != null ? chapter.getChapterId() : fallbackChapterId;
    }

    public void setChapter(ChapterInfo c) {
        this.chapter = c;
    }

    public BehaviorSubject<Status> getStatusSubject() {
        return statusSubject;
    }

    public void setStatus(Status status) {
        statusSubject.onNext(status);
    }

    public void setSuppressError(boolean suppress) {
        suppressError = suppress;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getChapterIdx() {
        return chapter != null ? chapter.getSeq() : -1;
    }

    @Override
    public Range<Integer> getPageRange() {
        return Range.closed(0, 0);
    }

    @Override
    public Range<Integer> getPageRangeInFile() {
        return Range.closed(0, 0);
    }

    @Override
    public float progressOfChapter() {
        return 0.f;
    }

    @Override
    public boolean isEndOfBook() {
        return false;
    }

    public Throwable getError() {
        return error;
    }

    public String getTag() {
        return tag;
    }

    public enum Status {
        READY,
        LOADING,
        NO_NET,
        ERROR,
        CHAPTER_AUTH_FAIL
    }
}
