/*
 * Gives static logging entry points that forward to the adapter held by Satellite.INSTANCE. Each
 * call checks isLogPrinter first, so when printing is off nothing is formatted or logged. The
 * adapter is looked up anew on each call, so replacing it takes effect for later calls.
 */
package satellite.yy.log;

import satellite.yy.com.Satellite;

/**
 * 日志模块
 **/
public class Logger2 {

    public static void info(Object clazz, String messageFormat, Object... arguments){
        if(Satellite.INSTANCE.isLogPrinter()){
            Satellite.INSTANCE.getLoggerAdapter().i(clazz, messageFormat, arguments);
        }
    }

    public static void debug(Object clazz, String messageFormat, Object... arguments){
        if(Satellite.INSTANCE.isLogPrinter()){
            Satellite.INSTANCE.getLoggerAdapter().d(clazz, messageFormat, arguments);
        }
    }

    public static void error(Object clazz, String messageFormat, Object... arguments){
        if(Satellite.INSTANCE.isLogPrinter()){
            Satellite.INSTANCE.getLoggerAdapter().e(clazz, messageFormat, arguments);
        }
    }

    public static void logException(Object clazz,  Throwable throwable){
        if(Satellite.INSTANCE.isLogPrinter()){
            Satellite.INSTANCE.getLoggerAdapter().e(clazz, throwable);
        }
    }

    public static void warn(Object clazz, String messageFormat, Object... arguments){
        if(Satellite.INSTANCE.isLogPrinter()){
            Satellite.INSTANCE.getLoggerAdapter().w(clazz, messageFormat, arguments);
        }
    }
}
