/*
 * Reports reading time for the open book at intervals. A report step measures the seconds since
 * the last successful save, notifies ReadTimeManager, and posts those seconds for the logged-in
 * user. It runs 9 s after subscription and then every 15 min, each run gated by the closure's
 * waitUntil subject, and once more in the background when the stream is disposed. The lastSaveTime
 * field is the state these runs share.
 */
package com.brilano.book.ui.book.usecase;

import com.brilano.book.core.readset.ReadTimeManager;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.rx.GatedTransformer;
import com.brilano.book.ui.book.progress.BookReadHistoryRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

public class HeartbeatSaveReadTime extends UseCase<Boolean, HeartbeatSaveReadTime.Closure> {

	private BookReadHistoryRepository readHistoryRepository;
	/**
	 * Advanced only after a successful save, so time from a failed report carries over into the
	 * next one.
	 */
	private long lastSaveTime;

	public interface Closure {

		BehaviorSubject<Boolean> getWaitUntil();

		String getBookId();
	}

	public HeartbeatSaveReadTime() {
		super(ThreadExecutor.SINGLE, PostThread.UIThread);
		this.readHistoryRepository = BookReadHistoryRepository.INSTANCE;
	}

	protected HeartbeatSaveReadTime(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
		super(threadExecutor, postExecutionThread);
	}

	@Override
	protected Observable<Boolean> buildObservable(Closure closure) {
		ReadTimeManager.getInstance().setStartTime(System.currentTimeMillis());
		lastSaveTime = System.currentTimeMillis();
		Observable<Boolean> seed = Observable.just(lastSaveTime)
				.map(lastSaveTime -> elapsedSeconds(lastSaveTime))
				.flatMap((Function) ((Function<Long, ObservableSource>) elapsedTime -> reportReadTime(closure, elapsedTime)))
				.doOnNext((Consumer<Boolean>) isSaved -> onSaved(isSaved));

		return Observable.interval(9000, 15 * 60 * 1000, TimeUnit.MILLISECONDS)
				       .flatMap((Function) ((Function<Long, ObservableSource>) timer -> repeatUntil(seed, closure, timer)))
				       .doOnDispose(() -> subscribeInBackground(seed));
	}

	/**
	 * Ignores its argument and reads the field at run time, so each resubscription measures from
	 * the latest save; for example, a report that fails at 9 s is followed 15 min later by one of
	 * about 909 s.
	 */
	private Long elapsedSeconds(Long accumulateTime) throws Exception {
		return (System.currentTimeMillis() - lastSaveTime)/1000;
	}

	private ObservableSource reportReadTime(Closure closure, Long elapsedTime) throws Exception {
		ReadTimeManager.getInstance().reportReadingTime(closure.getBookId());
		return readHistoryRepository.reportReadTimeToNet(AuthService.getLoginUid(), elapsedTime);
	}

	private void onSaved(Boolean isSaved) throws Exception {
		KLog.info("HeartbeatSaveReadTime", "saveToNet:" + isSaved);
		ReadTimeManager.getInstance().setStartTime(System.currentTimeMillis());
		if (isSaved) {
			lastSaveTime = System.currentTimeMillis();
		}
	}

	private static ObservableSource repeatUntil(Observable<Boolean> processor, Closure closure, Long timer)
	throws Exception {
		return processor.compose(new GatedTransformer<>(closure.getWaitUntil()));
	}

	/**
	 * Runs the report once more, unobserved, on this use case's scheduler, so time since the last
	 * save is still sent after dispose.
	 */
	private void subscribeInBackground(Observable<Boolean> processor) throws Exception {
		processor.subscribeOn(threadExecutor.getScheduler()).subscribe();
	}
}
