/*
 * Converter factory for protobuf-nano messages only: each method checks the erased type and
 * returns null for anything that is not a MessageNano. Responses are parsed into a new instance of
 * the requested class, and requests are serialized with toByteArray.
 */
package com.brilano.book.liveroom.service.converter;

import com.brilano.book.liveroom.service.Converter;
import com.brilano.book.liveroom.service.ServiceRetrofit;
import com.google.protobuf.nano.MessageNano;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converts protobuf-nano messages to and from the bytes the service channel carries.
 */
public final class NanoConverterFactory extends Converter.Factory {

    public static NanoConverterFactory create() {
        return new NanoConverterFactory();
    }

    @Override
    public Converter<byte[], ?> responseBodyConverter(Type type, Annotation[] annotations, ServiceRetrofit retrofit) {
        Class<?> raw = getRawType(type);
        if (!MessageNano.class.isAssignableFrom(raw)) {
            return null;
        }
        // newInstance needs a public no-argument constructor on the message class. A null body is
        // merged as empty bytes, so it yields a message with default fields rather than an error.
        return bytes -> MessageNano.mergeFrom((MessageNano) raw.newInstance(), bytes == null ? new byte[0] : bytes);
    }

    @Override
    public Converter<?, byte[]> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, ServiceRetrofit retrofit) {
        if (!MessageNano.class.isAssignableFrom(getRawType(type))) {
            return null;
        }
        return (Converter<MessageNano, byte[]>) MessageNano::toByteArray;
    }
}
