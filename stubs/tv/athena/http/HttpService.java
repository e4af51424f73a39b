package tv.athena.http;

import java.util.ArrayList;
import java.util.List;

import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequestInterceptor;
import tv.athena.http.api.IResponseInterceptor;
import tv.athena.httpadapter.DefaultAdapterFactory;

/** Stand-in for the maker's HTTP library: keeps the settings that the last config().apply() put in force. */
public final class HttpService implements IHttpService {

    private volatile HttpConfig current = new Config();

    @Override
    public HttpConfig config() {
        return new Config();
    }

    @Override
    public HttpConfig current() {
        return current;
    }

    private final class Config implements HttpConfig {
        private long timeout = 10;
        private int retries;
        private final List<IRequestInterceptor> requestInterceptors = new ArrayList<>();
        private final List<IResponseInterceptor> responseInterceptors = new ArrayList<>();

        @Override
        public HttpConfig setRequestTimeout(long seconds) {
            timeout = seconds;
            return this;
        }

        @Override
        public HttpConfig addRequestInterceptor(IRequestInterceptor interceptor) {
            requestInterceptors.add(interceptor);
            return this;
        }

        @Override
        public HttpConfig addResponseInterceptor(IResponseInterceptor interceptor) {
            responseInterceptors.add(interceptor);
            return this;
        }

        @Override
        public HttpConfig useCache(boolean use) {
            return this;
        }

        @Override
        public HttpConfig setCacheMaxAge(long maxAgeMillis) {
            return this;
        }

        @Override
        public HttpConfig setCurrentRetryCount(int count) {
            retries = count;
            return this;
        }

        @Override
        public HttpConfig addRequestAdapterFactory(DefaultAdapterFactory factory) {
            return this;
        }

        @Override
        public void apply() {
            current = this;
        }

        @Override
        public long getRequestTimeout() {
            return timeout;
        }

        @Override
        public int getRetryCount() {
            return retries;
        }

        @Override
        public List<IRequestInterceptor> getRequestInterceptors() {
            return requestInterceptors;
        }

        @Override
        public List<IResponseInterceptor> getResponseInterceptors() {
            return responseInterceptors;
        }
    }
}
