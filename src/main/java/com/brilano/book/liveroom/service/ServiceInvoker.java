/*
 * Validates a reflected service method and builds its invoker. The method is parsed into a
 * ServiceMethod, return types holding type variables, wildcards or void are rejected with a method
 * error, and CallServiceInvoker builds the result.
 */
package com.brilano.book.liveroom.service;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

abstract class ServiceInvoker<T> {
    static <T> ServiceInvoker<T> create(ServiceRetrofit retrofit, Method method) {
        ServiceMethod serviceMethod = ServiceMethod.parse(retrofit, method);

        Type returnType = method.getGenericReturnType();
        if (Utils.hasUnresolvableType(returnType)) {
            throw Utils.methodError(method,
                    "Method return type must not include a type variable or wildcard: %s", returnType);
        }
        if (returnType == void.class) {
            throw Utils.methodError(method, "Service methods cannot return void.");
        }

        return CallServiceInvoker.create(retrofit, method, serviceMethod);
    }

    @Nullable
    abstract T invoke(Object[] args);
}
