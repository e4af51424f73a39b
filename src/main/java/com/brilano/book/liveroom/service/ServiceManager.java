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
     * Creates the shared retrofit instance of this manager.
     */
    public static void init(){
        INSTANCE.createRetrofit();
    }
}
