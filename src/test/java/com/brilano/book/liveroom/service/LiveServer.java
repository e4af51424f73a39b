package com.brilano.book.liveroom.service;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The replacement server up for one test, with the room channel pointed at it. */
public class LiveServer extends ExternalResource {
    private AppServer server;

    @Override
    protected void before() throws Exception {
        BasicConfig.getInstance().init(RuntimeEnvironment.getApplication());
        server = AppServer.start(0);
        System.setProperty("brilano.server", server.baseUrl());
        FeatureInitializer.init();
        ServiceManager.init();
    }

    @Override
    protected void after() {
        System.clearProperty("brilano.server");
        server.stop();
    }
}
