/*
 * Decides whether and when to offer adding the current book to the user's rack, then adds it
 * unless the user cancels. The rack check and the stored reading progress are zipped into a
 * remaining delay. A timer waits that long, the toast view is shown on the UI thread, and a
 * further 3.5 s window lets the cancel button set the shared cancelled flag. If the window ends
 * without a cancel, or the subscription is disposed inside it, a separate AddBookRackUseCase is
 * fired for the book.
 */
package com.brilano.book.ui.book.usecase;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.common.base.Optional;
import com.brilano.book.core.book.ModuleBookRepository;
import com.brilano.book.core.book.usecase.AddBookRackUseCase;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.book.progress.BookReadHistoryRepository;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.widget.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import tv.belreria.auth.service.AuthService;

/**
 * 是否加入书架 计算总阅读时间
 */
public class AddToBookRackTimer
		extends UseCase<Boolean, AddToBookRackTimer.AddToBookRackParams> {

	private ModuleBookRepository bookRackRepository;
	private BookReadHistoryRepository readHistoryRepository;
	/**
	 * Target reading time in milliseconds before the prompt; the remaining wait is this value
	 * minus the book's recorded total read time.
	 */
	private long delayMilliSeconds;
	/**
	 * Set by the cancel button and never reset here, so after one cancel this instance adds
	 * nothing, neither when the window ends nor on dispose.
	 */
	private boolean cancelled;

	private AddToBookRackTimer(ThreadExecutor threadExecutor,
	                           PostExecutionThread postExecutionThread) {
		super(threadExecutor, postExecutionThread);
		this.bookRackRepository = ModuleBookRepository.INSTANCE;
		this.readHistoryRepository = BookReadHistoryRepository.INSTANCE;
		this.delayMilliSeconds = 10 * 60 * 1000;
		// The configured value replaces the 10-minute literal above, and computeDelay uses it.
		delayMilliSeconds = CommonConfigApi.CommonConfigProvider.getInstance().getReaderAutoAddBookTime();
	}

	public AddToBookRackTimer() {
		this(ThreadExecutor.IO, PostThread.UIThread);
	}

	@Override
	protected Observable<Boolean> buildObservable(AddToBookRackParams params) {
		// A failed progress lookup falls back to a present progress for the book, not an empty
		// Optional, so it takes the subtracting branch of computeDelay instead of the full-delay
		// branch.
		return bookRackRepository.checkBookRack(params.bookId)
				       .zipWith(readHistoryRepository.getReadingProgress(AuthService.getLoginUid(), params.bookId)
						          .onErrorReturnItem(Optional.of(new BookReadProgress(params.bookId, null))),
				          (Boolean isOnTheRack, Optional<BookReadProgress> optionProgress) ->
						          computeDelay(isOnTheRack, optionProgress))
				       .flatMap((Function<Long, ObservableSource<? extends Boolean>>) delayTimeNanos ->
						          scheduleAddToRack(params, delayTimeNanos));
	}

	/**
	 * The result is in milliseconds, matching the MILLISECONDS timer it feeds. With a 600000 ms
	 * target: a book not on the rack with 240000 ms read gives 360000; 700000 ms read gives
	 * -100000, which is clamped to 0; no progress gives 600000; a book already on the rack gives
	 * 0.
	 */
	private Long computeDelay(Boolean isOnTheRack,
	                          Optional<BookReadProgress> optionProgress)
	throws Exception {
		long delayTimeNanos;
		// 1.判断是否在书架,在则停止
		if (isOnTheRack) {
			delayTimeNanos = 0;
		} else {
			if (optionProgress.isPresent()) {
				// 2.读过了,则按照差值时间来计算
				delayTimeNanos = this.delayMilliSeconds - optionProgress.get().totalReadTime;
				if (delayTimeNanos <= 0) {
					delayTimeNanos = 0;
				}
			} else {
				// 3.没读过,则按照正常的倒计时时间来计算
				delayTimeNanos = this.delayMilliSeconds;
			}
		}
		return delayTimeNanos;
	}

	private ObservableSource scheduleAddToRack(AddToBookRackParams params,
	                                           Long delayTimeNanos)
	throws Exception {
		Log.i("", "AddToBookRackTimer delayTime:" + delayTimeNanos);
		// A zero delay, from a book already on the rack or one read long enough, yields an empty
		// stream, so there is no prompt and no add.
		if (delayTimeNanos > 0) {
			return delayThenPrompt(params, delayTimeNanos);
		} else {
			return Observable.empty();
		}
	}

	private Observable<Boolean> delayThenPrompt(AddToBookRackParams params,
	                                            long delayTimemillis) {
		return Observable
				       .timer(delayTimemillis, TimeUnit.MILLISECONDS)
				       .flatMap((Function<Long, ObservableSource<? extends Boolean>>) delay -> showCancelToast(params, delay));
	}

	/**
	 * Runs on the timer's thread, so the view work is posted to the activity's UI thread while the
	 * cancel window starts at once.
	 */
	private ObservableSource showCancelToast(AddToBookRackParams params, Long delay)
	throws Exception {
		Log.i("", "showCancelToast");
		params.activity.runOnUiThread(() -> showToast(params));
		return waitForCancel(params);
	}

	private void showToast(AddToBookRackParams params) {

		HiidoReporter2.INSTANCE.reportEvent("10802", "0004");

		params.toastView.setVisibility(View.VISIBLE);
		params.cancelButton.setOnClickListener((view) -> {
			onCancelClicked(params, view);
		});
	}

	private void onCancelClicked(AddToBookRackParams params, View view) {
		Log.i("", "CancelAction");
		cancelled = true;
		params.toastView.setVisibility(View.GONE);
		ToastUtils.showBottom("");

		HiidoReporter2.INSTANCE.reportEvent("10802", "0005");

	}

	/**
	 * The 3.5 s timer emits once. The filter drops that emission if the user cancelled; otherwise
	 * the book is added and true is emitted. The dispose hook is attached only here, so disposing
	 * during the longer first delay adds nothing, while disposing inside this window without a
	 * cancel still hides the toast and adds the book.
	 */
	private Observable<Boolean> waitForCancel(AddToBookRackParams params) {
		return Observable
				       .timer(3500, TimeUnit.MILLISECONDS)
				       .filter((Predicate<Long>) (delay) -> shouldAddToRack(delay))
				       .flatMap((Function) ((Function<Long, ObservableSource>) (delay) -> addToBookRack(params, delay)))
				       .doOnDispose(() -> onUnsubscribed(params));
	}

	private boolean shouldAddToRack(Long delay) throws Exception {
		return !cancelled;
	}

	private ObservableSource addToBookRack(AddToBookRackParams params, Long delay)
	throws Exception {
		Log.i("", "addToBookRack");
		params.activity.runOnUiThread(() -> hideToast(params));
		addBookToRack(params.bookId);
		return Observable.just(true);
	}

	private static void hideToast(AddToBookRackParams params) {
		params.toastView.setVisibility(View.GONE);
	}

	private void onUnsubscribed(AddToBookRackParams params) throws Exception {
		Log.i("", "unSubscribe");
		if (!cancelled) {
			params.activity.runOnUiThread(() -> hideToastOnUnsubscribe(params));
			addBookToRack(params.bookId);
		}
	}

	private static void hideToastOnUnsubscribe(AddToBookRackParams params) {
		params.toastView.setVisibility(View.GONE);
	}

	/**
	 * Fire-and-forget: a new AddBookRackUseCase with a one-element id list runs on its own, and
	 * its outcome never reaches this timer's stream.
	 */
	private void addBookToRack(String bookId) {
		AddBookRackUseCase addBookRackUseCase = new AddBookRackUseCase();
		AddBookRackUseCase.AddBookRackParams addBookRackParams = new AddBookRackUseCase.AddBookRackParams();
		addBookRackParams.bookIds = new ArrayList<>();
		addBookRackParams.bookIds.add(bookId);
		addBookRackUseCase.execute(new DefaultObserver(), addBookRackParams);
	}

	/**
	 * The activity is needed for runOnUiThread, toastView is shown and hidden, and cancelButton
	 * receives the click listener.
	 */
	public static class AddToBookRackParams {

		public Activity activity;

		public String bookId;

		public View toastView;
		public View cancelButton ;

		public AddToBookRackParams(Activity activity,
		                           View toastView,
		                           View cancelButton,
		                           String bookId) {
			this.activity = activity;
			this.bookId = bookId;
			this.toastView = toastView;
			this.cancelButton = cancelButton;
		}
	}
}
