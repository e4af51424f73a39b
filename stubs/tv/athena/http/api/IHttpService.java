package tv.athena.http.api;

import java.util.List;

import tv.athena.httpadapter.DefaultAdapterFactory;

/**
 * Stand-in for the maker's HTTP library (tv.athena.http.api.IHttpService): the settings every
 * request of tv.athena.httpadapter.HttpAdapter runs with (timeout, retries, interceptors).
 */
public interface IHttpService {

    HttpConfig config();

    /** The settings in force (those of the last apply()). */
    HttpConfig current();

    interface HttpConfig {
        HttpConfig setRequestTimeout(long seconds);

        HttpConfig addRequestInterceptor(IRequestInterceptor interceptor);

        HttpConfig addResponseInterceptor(IResponseInterceptor interceptor);

        HttpConfig useCache(boolean use);

        HttpConfig setCacheMaxAge(long maxAgeMillis);

        HttpConfig setCurrentRetryCount(int count);

        HttpConfig addRequestAdapterFactory(DefaultAdapterFactory factory);

        void apply();

        long getRequestTimeout();

        int getRetryCount();

        List<IRequestInterceptor> getRequestInterceptors();

        List<IResponseInterceptor> getResponseInterceptors();
    }
}
