/*
 * Defines one-way value conversion and the factory contract that picks converters by type. Factory
 * methods return null by default, meaning the type is not handled, so subclasses override only the
 * direction they support. getRawType exposes the shared raw-class lookup.
 */
package com.brilano.book.liveroom.service;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

public interface Converter<F, T> {
    @Nullable
    T convert(F value) throws Exception;

    abstract class Factory {
        public @Nullable
        <T> Converter<T, ?> responseBodyConverter(Type type,
                                                  Annotation[] annotations, ServiceRetrofit retrofit) {
            return null;
        }

        public @Nullable
        <T> Converter<?, T> requestBodyConverter(Type type,
                                                 Annotation[] parameterAnnotations,
                                                 Annotation[] methodAnnotations, ServiceRetrofit retrofit) {
            return null;
        }

        protected static Class<?> getRawType(Type type) {
            return Utils.getRawType(type);
        }

    }
}
