/*
 * Supplies the fallback converters: raw response bytes become a Response, Void or Kotlin Unit, and
 * Request arguments become their body bytes. Each converter is a stateless singleton reached
 * through INSTANCE. The factory returns null for any type it does not cover, so another factory
 * can be tried.
 */
package com.brilano.book.liveroom.service;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import kotlin.Unit;

final class BuiltInConverters extends Converter.Factory {
    /**
     * Cleared once kotlin.Unit turns out to be missing at runtime.
     */
    private boolean kotlinUnitAvailable = true;

    @Override
    public @Nullable
    Converter<byte[], ?> responseBodyConverter(Type type,
                                                                     Annotation[] annotations, ServiceRetrofit retrofit) {
        // Compared by identity with the raw class, so a parameterized Response<X> type does not
        // match here.
        if (type == Response.class) return ToResponseConverter.INSTANCE;
        if (type == Void.class) return VoidConverter.INSTANCE;
        // Touching Unit.class throws NoClassDefFoundError when Kotlin is not on the classpath. The
        // flag is then cleared, so later lookups skip the probe and fall through to null.
        if (kotlinUnitAvailable) {
            try {
                if (type == Unit.class) return UnitConverter.INSTANCE;
            } catch (NoClassDefFoundError ignored) {
                kotlinUnitAvailable = false;
            }
        }
        return null;
    }

    @Override
    public
    @Nullable
    Converter<?, byte[]> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, ServiceRetrofit retrofit) {
        // Uses the raw type, so Request and any subclass of it match, including a parameterized
        // form.
        if (Request.class.isAssignableFrom(Utils.getRawType(type))) return RequestBodyConverter.INSTANCE;
        return null;
    }


    static final class ToResponseConverter implements Converter<byte[], Response> {
        static final ToResponseConverter INSTANCE = new ToResponseConverter();

        @Override
        public Response convert(byte[] value) {
            return toResponse(value);
        }

        /**
         * Wraps the bytes as result only; functionName, serverName and exception stay null and
         * success stays false.
         */
        public Response toResponse(byte[] value) {
            Response response = new Response();
            response.result = value;
            return response;
        }
    }

    static final class VoidConverter implements Converter<byte[], Void> {
        static final VoidConverter INSTANCE = new VoidConverter();

        @Override
        public Void convert(byte[] value) {
            return toVoid(value);
        }

        public Void toVoid(byte[] value) {
            // Discards the bytes; a Void result is always null.
            return null;
        }
    }

    static final class RequestBodyConverter implements Converter<Request, byte[]> {
        static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        @Override
        public byte[] convert(Request value) {
            return toBytes(value);
        }

        public byte[] toBytes(Request request) {
            // Returns the request's own body array, not a copy, so later writes to that array show
            // in the converted bytes.
            return request.body;
        }
    }

    static final class UnitConverter implements Converter<byte[], Unit> {
        static final UnitConverter INSTANCE = new UnitConverter();

        @Override
        public Unit convert(byte[] value) {
            return toUnit(value);
        }

        public Unit toUnit(byte[] value) {
            return Unit.INSTANCE;
        }
    }

    static final class ToStringConverter implements Converter<Object, String> {
        static final ToStringConverter INSTANCE = new ToStringConverter();

        @Override
        public String convert(Object value) {
            return stringify(value);
        }

        public String stringify(Object value) {
            // Throws NullPointerException on a null value.
            return value.toString();
        }
    }

    static final class IdentityConverter implements Converter<byte[], byte[]> {
        static final IdentityConverter INSTANCE = new IdentityConverter();

        @Override
        public byte[] convert(byte[] value) {
            return identity(value);
        }

        public byte[] identity(byte[] value) {
            return value;
        }
    }
}
