/*
 * create checks the method's return type, picks a response converter for its element type, and
 * records whether the method returns a Single and whether it is a YYpReq request. invoke builds a
 * cold Observable. Each subscription makes its own YYpServiceCall, forwards each converted
 * response, and completes after the first response only for requests. Disposing cancels the call.
 */
package com.brilano.book.liveroom.service;

import com.brilano.book.liveroom.service.annotation.YYpReq;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Answers an interface method with an Observable (or Single) of its results. A request emits its
 * one answer and completes; a subscription emits each broadcast or unicast until disposed. The call
 * blocks while it waits, so it runs on an io thread.
 */
final class CallServiceInvoker<T> extends ServiceInvoker<Object> {
    private final ServiceMethod serviceMethod;
    private final ChannelManager channel;
    private final Type responseType;
    private final Converter<byte[], T> converter;
    /**
     * True when the method returns Single, so only its first result is kept.
     */
    private final boolean single;
    /**
     * True for YYpReq methods: the stream completes after one response. Other methods stay open
     * for further responses.
     */
    private final boolean oneShot;

    private CallServiceInvoker(ServiceMethod serviceMethod, ChannelManager channel, Type responseType,
                               Converter<byte[], T> converter, boolean single, boolean oneShot) {
        this.serviceMethod = serviceMethod;
        this.channel = channel;
        this.responseType = responseType;
        this.converter = converter;
        this.single = single;
        this.oneShot = oneShot;
    }

    @SuppressWarnings("unchecked")
    static <T> ServiceInvoker<T> create(ServiceRetrofit retrofit, Method method, ServiceMethod serviceMethod) {
        Type returnType = method.getGenericReturnType();
        Class<?> rawType = Utils.getRawType(returnType);
        // A raw Observable or Single, with no type argument, is rejected, as is any other return
        // type.
        if ((rawType != Observable.class && rawType != Single.class) || !(returnType instanceof ParameterizedType)) {
            throw Utils.methodError(method, "Service methods must return Observable<T> or Single<T>: %s", returnType);
        }
        // The upper bound of the first type argument, so Observable<? extends Foo> converts to
        // Foo.
        Type responseType = Utils.getParameterUpperBound(0, (ParameterizedType) returnType);
        Converter<byte[], Object> converter = retrofit.responseBodyConverter(responseType, method.getAnnotations());
        boolean oneShot = method.getAnnotation(YYpReq.class) != null;
        // The invoker is built for Object and cast through a wildcard to match the caller's T.
        return (ServiceInvoker<T>) (ServiceInvoker<?>) new CallServiceInvoker<>(serviceMethod, retrofit.channelManager(),
                responseType, converter, rawType == Single.class, oneShot);
    }

    @Override
    Object invoke(Object[] args) {
        // Nothing is sent until subscription, and each subscriber starts a separate call.
        Observable<T> results = Observable.<T>create(emitter -> {
            YYpServiceCall<T> call = new YYpServiceCall<>(serviceMethod, args, channel, responseType, converter);
            // Disposing the stream cancels the underlying call.
            emitter.setCancellable(call::cancel);
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> c, Response<T> response) {
                    emitter.onNext(response.result);
                    if (oneShot) {
                        emitter.onComplete();
                    }
                }

                @Override
                public void onFailure(Call<T> c, Throwable t) {
                    // tryOnError does not signal once the stream is disposed or terminated, so a
                    // late failure is dropped instead of reaching RxJava's global error handler.
                    emitter.tryOnError(t);
                }
            });
        }).subscribeOn(Schedulers.io());
        // firstOrError takes the first response, or an error if the stream completes empty. For
        // subscription methods it disposes the stream after the first response, which cancels the
        // call.
        return single ? results.firstOrError() : results;
    }
}
