package com.brilano.book.rx;

import io.reactivex.ObservableTransformer;

/**
 * Transformer that encapsulates the delay and response retry logic
 * @param <T> the upstream type
 */
public abstract class TransformerDelayAndRetry<T, R> implements ObservableTransformer<T, T> {

	/**
	 * Thrown to signal that a response should be retried.
	 */
	public static class NeedRetryException extends Exception {
	}
}
