/*
 * Forwards every call made on the dynamic proxy to one ReaderDbDaoImpl that it builds itself, and
 * logs a debug line before and after each call.
 */
package com.brilano.book.core.db.proxy;

import android.app.Application;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tv.athena.klog.api.KLog;

public class ReaderDbProxyHandler implements InvocationHandler {

    private static final String TAG = "ReaderDbProxyHandler";

    private Application application;
    private IReaderDbDao readerDbDao;

    public ReaderDbProxyHandler(Application application) {
        this.application = application;
        // Constructing the impl opens a database and registers login and logout interceptors, so
        // each handler instance adds its own pair.
        readerDbDao = new ReaderDbDaoImpl(this.application);
    }

    public void printBeforeInvoke() {
        KLog.debug(ReaderDbProxyHandler.TAG, "printBeforeInvoke:");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        printBeforeInvoke();

        // An exception thrown by the target arrives here wrapped in InvocationTargetException.
        // It is unwrapped here so proxy callers receive the original exception.
        Object ret;
        try {
            ret = method.invoke(readerDbDao, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }

        // Skipped when the target throws, since the exception leaves the method before this line.
        printAfterInvoke();
        return ret;
    }

    public void printAfterInvoke() {
        KLog.debug(ReaderDbProxyHandler.TAG, "printAfterInvoke:");
    }


}
