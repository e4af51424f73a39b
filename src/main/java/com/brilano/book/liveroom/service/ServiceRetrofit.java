/*
 * create returns a dynamic proxy. Each call to an interface method looks up the ServiceInvoker for
 * that Method, or creates and caches one, then invokes it with the call's arguments. The response
 * and request converters come from an ordered factory list: the first factory that returns a
 * converter wins. Builder puts BuiltInConverters ahead of the added factories and gives each
 * ServiceRetrofit its own ChannelManager.
 */
package com.brilano.book.liveroom.service;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns an interface of annotated methods ({@code YYpReq}, {@code YYpBroadcastSubscribe},
 * {@code YYpUnicastSubscribe}) into calls on the service channel.
 */
public final class ServiceRetrofit {
    /**
     * Invokers are keyed by Method, so later calls to the same method reuse one.
     */
    private final Map<Method, ServiceInvoker<?>> invokerCache = new ConcurrentHashMap<>();
    private final List<Converter.Factory> converterFactories;
    private final ChannelManager channelManager;

    ServiceRetrofit(List<Converter.Factory> converterFactories, ChannelManager channelManager) {
        this.converterFactories = converterFactories;
        this.channelManager = channelManager;
    }

    public ChannelManager channelManager() {
        return channelManager;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        // The proxy implements only the given interface.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    // toString, equals and hashCode run on this ServiceRetrofit, not on the
                    // service invokers.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // A method without parameters receives null args, which is replaced by an
                    // empty array.
                    return loadServiceInvoker(method).invoke(args != null ? args : new Object[0]);
                });
    }

    ServiceInvoker<?> loadServiceInvoker(Method method) {
        ServiceInvoker<?> invoker = invokerCache.get(method);
        if (invoker == null) {
            invoker = ServiceInvoker.create(this, method);
            invokerCache.put(method, invoker);
        }
        return invoker;
    }

    /** The first factory that handles type converts a request body to bytes. */
    @SuppressWarnings("unchecked")
    public <T> Converter<T, byte[]> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        // Factories are tried in list order. If none gives a converter, IllegalArgumentException
        // is thrown.
        for (Converter.Factory factory : converterFactories) {
            Converter<?, byte[]> converter = factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (Converter<T, byte[]>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate request body converter for " + type);
    }

    /** The first factory that handles type converts the bytes of an answer. */
    @SuppressWarnings("unchecked")
    public <T> Converter<byte[], T> responseBodyConverter(Type type, Annotation[] annotations) {
        // Same search as for request bodies. It fails with IllegalArgumentException when no
        // factory handles the type.
        for (Converter.Factory factory : converterFactories) {
            Converter<byte[], ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<byte[], T>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate response converter for " + type);
    }

    /**
     * Collects extra converter factories in the order they are added.
     */
    public static final class Builder {
        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public ServiceRetrofit build() {
            List<Converter.Factory> factories = new ArrayList<>();
            // Listed first, so BuiltInConverters handles any type it supports before the added
            // factories are asked.
            factories.add(new BuiltInConverters());
            factories.addAll(converterFactories);
            // The factory list is read-only after build, and every build creates a new
            // ChannelManager.
            return new ServiceRetrofit(Collections.unmodifiableList(factories), new ChannelManager());
        }
    }
}
