package com.brilano.book.rx;

import io.reactivex.ObservableTransformer;

/**
 *
 * 约束原observable的transformer
 * <p/>
 * @param <T> the upstream type and downstream type
 */
public abstract class BaseTransformer<T> implements ObservableTransformer<T, T> {
}
