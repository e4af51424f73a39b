/*
 * Holds one shared Retrofit instance and a per-interface cache of service proxies. init must run
 * before the first getService, because createService uses the retrofit field that initialize sets.
 * The base URL comes from the active HttpEnvSetting feature and is read once, when the class
 * loads. Requests pass through the common-params interceptor first, then the caller's interceptors
 * in list order, and the signing interceptor last.
 */
package com.brilano.book.http;

import com.duowan.mobile.main.annotation.BooleanValue;
import com.duowan.mobile.main.feature.Features;
import com.brilano.book.features.HttpEnvSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReaderNetServices {
    /**
     * Collects extra interceptors for init, and addInterceptor returns the list so calls can be
     * chained.
     */
    public static final class InterceptorList {
        final List<Interceptor> interceptors = new ArrayList<>();

        public InterceptorList addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }
    }

    @BooleanValue(value = false)
    public static class HttpEvnSettingTest extends HttpEnvSetting {
        @Override
        public boolean isProduction() {
            return false;
        }

        /**
         * test环境
         */
        @Override
        public String getBaseUrl() {
            return hostOr("https://booktest.stagehost.example");
        }
    }

    @BooleanValue(value = true)
    public static class HttpEvnSettingProduct extends HttpEnvSetting {


        @Override
        public boolean isProduction() {
            return true;
        }

        /**
         * 生产环境
         */
        @Override
        public String getBaseUrl() {
            return hostOr("https://service.bookhost.example");
        }
    }

    private static final ReaderNetServices INSTANCE = new ReaderNetServices();

    /**
     * The trailing slash is added because Retrofit rejects base URLs that do not end in "/". Since
     * the field is static, the environment feature must be settled before this class first loads.
     */
    private static final String BASE_URL = Features.of(HttpEnvSetting.class).getBaseUrl() + "/";

    private OkHttpClient httpClient;

    private Retrofit retrofit;

    private ConcurrentHashMap<Class<?>, Object> serviceCache = new ConcurrentHashMap<>();


    private ReaderNetServices() {
    }


    /**
     * A second init replaces the client and the Retrofit, but services already cached stay bound
     * to the old Retrofit.
     */
    private void initialize(InterceptorList interceptorList) {
        httpClient = buildClient(interceptorList);

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static <T> T getService(Class<T> cls) {
        return INSTANCE.getOrCreateService(cls);
    }

    public static void init(InterceptorList interceptorList) {
        INSTANCE.initialize(interceptorList);
    }

    private <T> T getOrCreateService(Class<T> cls) {
        // Two threads may both create a proxy here; putIfAbsent keeps the first one, and both
        // threads then read back that same stored proxy.
        if (!serviceCache.containsKey(cls)) {
            try {
                T service = createService(cls);
                serviceCache.putIfAbsent(cls, service);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return (T) serviceCache.get(cls);
    }

    private <T> T createService(Class<T> cls) throws IOException {
        return retrofit.create(cls);
    }

    private OkHttpClient buildClient(InterceptorList interceptorList) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new CommonParamsInterceptor())
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        // A null list adds nothing, leaving only the common-params and signing interceptors.
        if (interceptorList != null) {
            for (int i = 0; i < interceptorList.interceptors.size(); i++) {
                builder.addInterceptor(interceptorList.interceptors.get(i));
            }
        }

        builder.addInterceptor(new SignInterceptor());

        return builder.build();
    }
}
