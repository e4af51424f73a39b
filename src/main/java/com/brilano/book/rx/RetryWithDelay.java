/*
 * retryWhen handler that resubscribes after a fixed delay for up to maxRetries times and then
 * passes the last error downstream.
 */
package com.brilano.book.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

	int maxRetries = 3;
	/**
	 * Kept in the instance and never reset, so every subscription using this instance draws on one
	 * retry budget.
	 */
	int retryCount = -1;
	int delayMillis = 1000;

	public RetryWithDelay(int maxRetries, int delayMillis) {
		this.maxRetries = maxRetries;
		this.delayMillis = delayMillis;
	}

	@Override
	public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
		return errors.flatMap(e -> delayOrFail(e));
	}

	/**
	 * 如果没次数了就抛出throwable异常,否则delay了再重新订阅
	 */
	private ObservableSource delayOrFail(Throwable e) throws Exception {
		// The count starts at -1 and is raised before the comparison. With maxRetries 3, errors
		// one to three see counts 0, 1 and 2 and retry after delayMillis, while the fourth error
		// sees 3 and fails.
		retryCount++;
		return retryCount < maxRetries ?
				Observable.timer(delayMillis, TimeUnit.MILLISECONDS) :
				Observable.error(e);
	}

}
