/*
 * Turns an annotated service interface method into a reusable template, then into a Request per
 * call. Builder reads the method annotations for function and server names, group ids, retry count
 * and kind, and gives each parameter a ParameterHandler; ServiceMethod keeps those values.
 * toRequest copies them into a new Request and lets each handler write its argument into it, in
 * parameter order.
 */
package com.brilano.book.liveroom.service;

import com.google.protobuf.nano.MessageNano;
import com.brilano.book.liveroom.service.annotation.YYpBroadcastSubscribe;
import com.brilano.book.liveroom.service.annotation.YYpGroupId;
import com.brilano.book.liveroom.service.annotation.YYpGroupType;
import com.brilano.book.liveroom.service.annotation.YYpReq;
import com.brilano.book.liveroom.service.annotation.YYpUnicastSubscribe;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

final class ServiceMethod {
    static ServiceMethod parse(ServiceRetrofit retrofit, Method method) {
        return new Builder(retrofit, method).build();
    }

    private final Method method;
    private String functionName;
    private String serverName;
    private  long groupId;
    private  long groupType;
    private int kind;
    private int retryTime;
    private final ParameterHandler<?>[] parameterHandlers;

    /**
     * Copies the builder's parsed values; the handler array is shared with the builder, not
     * copied.
     */
    ServiceMethod(Builder builder) {
        this.method = builder.method;
        this.functionName = builder.functionName;
        this.serverName = builder.serverName;
        this.groupId = builder.groupId;
        this.groupType = builder.groupType;
        this.kind = builder.kind;
        this.retryTime = builder.retryTime;

        this.parameterHandlers = builder.parameterHandlers;
    }


    /**
     * Arguments are matched to handlers by position, so a method with two parameters must be
     * called with exactly two arguments. Any other count throws IllegalArgumentException before
     * any argument is applied.
     */
    Request toRequest(Object[] args) {
        Request request=new Request();
        request.method = method;
        request.functionName=functionName;
        request.serverName=serverName;
        request.groupId=groupId;
        request.groupType=groupType;
        request.kind=kind;
        request.retryTime=retryTime;
        // Unchecked: each handler was built for the type of its own parameter position and
        // receives only that position's argument.
        ParameterHandler<Object>[] handlers = (ParameterHandler<Object>[]) parameterHandlers;

        int argumentCount = args.length;
        if (argumentCount != handlers.length) {
            throw new IllegalArgumentException("Argument count ("
                    + argumentCount + ") doesn't match expected count ("
                    + handlers.length + ")");
        }
        for (int p = 0; p < argumentCount; p++) {
            if(null!=handlers[p]) {
                handlers[p].apply(request, args[p]);
            }
        }

       return request;
    }
    /** Parser for an {@link YYpReq} function. */
    static final class Builder {

        final ServiceRetrofit retrofit;
        final Method method;
        final Annotation[] methodAnnotations;
        final Annotation[][] parameterAnnotations;
        final Type[] parameterTypes;

        String functionName;
        String serverName;
        long groupId;
        long groupType;
        int kind;
        int retryTime;
        @Nullable ParameterHandler<?>[] parameterHandlers;

        /**
         * Captures the method's annotations, generic parameter types and parameter annotations
         * once; both per-parameter arrays are indexed by parameter position.
         */
        Builder(ServiceRetrofit retrofit, Method method) {
            this.retrofit = retrofit;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
            this.parameterTypes = method.getGenericParameterTypes();
            this.parameterAnnotations = method.getParameterAnnotations();
        }

        /**
         * Method annotations are read first, then one handler is built per parameter. A parameter
         * with no recognised annotation that is not a nano message throws, so a bad method fails
         * at parse time rather than on each call.
         */
        ServiceMethod build() {

            for (Annotation annotation : methodAnnotations) {
                parseMethodAnnotation(annotation);
            }

            int parameterCount = parameterAnnotations.length;
            parameterHandlers = new ParameterHandler<?>[parameterCount];
            for (int p = 0; p < parameterCount; p++) {
                Type parameterType = parameterTypes[p];

                Annotation[] annotations = parameterAnnotations[p];
                parameterHandlers[p] = parseParameter(p, parameterType, annotations);
            }

            return new ServiceMethod(this);
        }

        private ParameterHandler<?> parseParameter(int p, Type parameterType, @Nullable Annotation[] annotations) {
            ParameterHandler<?> result = null;
            // Each parameter may carry at most one recognised annotation; a second one throws,
            // while unrecognised annotations are skipped.
            if (annotations != null) {
                for (Annotation annotation : annotations) {
                    ParameterHandler<?> annotationAction = parseParameterAnnotation(p, parameterType, annotations, annotation);
                    if (annotationAction == null) {
                        continue;
                    }
                    if (result != null) {
                        throw Utils.parameterError(method, p,
                                "Multiple Retrofit annotations found, only one allowed.");
                    }
                    result = annotationAction;
                }
            }
            Class<?> rawParameterType = Utils.getRawType(parameterType);
            // A MessageNano parameter always gets a NanoMessageHandler built from the request body
            // converter, which replaces any group handler chosen above.
            if(MessageNano.class.isAssignableFrom(rawParameterType)){
                Converter<?, byte[]>   converter =
                        retrofit.requestBodyConverter(parameterType, annotations, methodAnnotations);
                result=new ParameterHandler.NanoMessageHandler(converter);
                }

            if (result == null) {
                throw Utils.parameterError(method, p, "No Retrofit annotation found.");
            }
            return result;
        }

        /**
         * Returns null for annotations other than YYpGroupType and YYpGroupId, so the caller skips
         * them.
         */
        private @Nullable ParameterHandler<?> parseParameterAnnotation(
                 int p,
                 Type type,
                 Annotation[] annotations,
                 Annotation annotation
                ) {
            if (annotation instanceof YYpGroupType) {
                return new ParameterHandler.GroupTypeHandler<>(longConverter);
            }
            if(annotation instanceof YYpGroupId){
                return new ParameterHandler.GroupIdHandler<>(longConverter);
            }
            return null;
        }


        /**
         * kind records which method annotation was seen: 0 for YYpReq, 1 for
         * YYpBroadcastSubscribe, 2 for YYpUnicastSubscribe. With none of them, the names stay null
         * and kind stays 0. With several, a later annotation overwrites the fields it sets and
         * keeps the others from earlier ones.
         */
        private void parseMethodAnnotation(Annotation annotation) {
            if (annotation instanceof YYpReq) {
                YYpReq yyPreq = (YYpReq) annotation;
                functionName=yyPreq.functionName();
                serverName=yyPreq.serverName();
                kind=0;
            }else if(annotation instanceof YYpBroadcastSubscribe){
               YYpBroadcastSubscribe yyBroadcastSubscribe= (YYpBroadcastSubscribe) annotation;
               functionName=yyBroadcastSubscribe.functionName();
               serverName=yyBroadcastSubscribe.serverName();
               groupId=yyBroadcastSubscribe.groupId();
               groupType=yyBroadcastSubscribe.groupType();
               retryTime=yyBroadcastSubscribe.retryTime();
               kind=1;
            }else if(annotation instanceof YYpUnicastSubscribe){
               YYpUnicastSubscribe yyUnicastSubscribe= (YYpUnicastSubscribe) annotation;
               functionName=yyUnicastSubscribe.functionName();
               serverName=yyUnicastSubscribe.serverName();
               retryTime=yyUnicastSubscribe.retryTime();
               kind=2;
            }
        }
    }


    /**
     * Shared by all group handlers; it keeps no state.
     */
    static final LongConverter longConverter= new LongConverter();
    private static class LongConverter implements Converter<Object, Long>{

        @Override
        public Long convert(Object value) throws Exception {
            return toLong(value);
        }

        /**
         * Parses the value's string form, so Integer 5 and String 12 give 5L and 12L. A
         * non-numeric string throws NumberFormatException, and null throws NullPointerException.
         */
        public Long toLong(Object value) {
            return Long.valueOf(value.toString() );
        }
    }
}
