package com.brilano.book.liveroom.service;

import com.brilano.book.liveroom.service.converter.NanoConverterFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton. The retrofit instance exists only after init, and calling init again
 * replaces it.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE= new ServiceManager();
    private ServiceRetrofit retrofit;
    private ConcurrentHashMap<Class<?>,Object> cache=new ConcurrentHashMap<>();
    private ServiceManager(){}

    private void createRetrofit(){
       retrofit= new ServiceRetrofit.Builder()
                .addConverterFactory(NanoConverterFactory.create())
                .build();
    }
    /**
     * Creates the shared retrofit instance of this manager and starts its service channel.
     */
    public static void init(){
        INSTANCE.createRetrofit();
        INSTANCE.retrofit.channelManager().init(new SvcConfig());
    }

    /**
     * The implementation of an interface of service calls, made once and kept.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        Object api = INSTANCE.cache.get(service);
        if (api == null) {
            api = INSTANCE.retrofit.create(service);
            Object prev = INSTANCE.cache.putIfAbsent(service, api);
            if (prev != null) {
                api = prev;
            }
        }
        return (T) api;
    }
}
