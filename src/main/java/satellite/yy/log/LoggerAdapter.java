/*
 * Declares the logging calls Satellite makes, each taking the calling object and a format with its
 * arguments, plus two error overloads that carry a Throwable.
 */
package satellite.yy.log;

/**
 * Where Satellite's log lines go; DefaultLoggerAdapter writes them to android.util.Log.
 */
public interface LoggerAdapter {

    void i(Object clazz, String messageFormat, Object... arguments);

    void w(Object clazz, String messageFormat, Object... arguments);

    void e(Object clazz, String messageFormat, Object... arguments);

    void d(Object clazz, String messageFormat, Object... arguments);

    void e(Object clazz, String messageFormat, Throwable throwable, Object... arguments);

    void e(Object clazz, Throwable throwable);
}
