package com.brilano.book.liveroom.service;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

/**
 * Turns a Call<R> into the method's declared return type T. responseType is the body type R that
 * the converters must produce.
 */
public interface CallAdapter<R, T> {
    T adapt(Call<R> call);

    Type responseType();

    /**
     * get returns null when this factory does not handle the return type.
     */
    abstract class Factory {


        /**
         * Returns a call adapter for interface methods that return {my-parameterized-type},
         * or null if it cannot be handled by this factory.
         */
        @Nullable
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                                              ServiceRetrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return Utils.getParameterUpperBound(index, type);
        }

        protected static Class<?> getRawType(Type type) {
            return Utils.getRawType(type);
        }
    }
}
