/*
 * Starts a local AppServer and sets HttpEnvSetting's system property to its base URL before the
 * feature and kinds init calls. setUp then waits until the A/B layer value for KEY is non-empty,
 * and the test reads it back through ReaderNotifyRelaxAImpl and the kinds storage. stopServer
 * stops the server and removes the property after each test.
 */
package com.brilano.book.core.init;

import static org.junit.Assert.assertEquals;

import com.brilano.book.ReaderApplication;
import com.brilano.book.core.kinds.ad.ReaderNotifyRelaxAImpl;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.ui.featureconfig.FeatureInitializer;
import com.duowan.mobile.main.kinds.Kinds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class KindsInitTaskTest {

    /**
     * The layer key the wait polls and the storage check reads.
     */
    private static final String KEY = "brilano_andr_32_read_ads_remind";
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0);
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        FeatureInitializer.init();
        new KindsInitTask((ReaderApplication) RuntimeEnvironment.getApplication()).init();
        // At most 100 waits of 50 ms, about five seconds; if the layer stays empty, setUp still
        // returns and the assertions fail.
        for (int i = 0; i < 100 && Kinds.getLayerValue(KEY).length() == 0; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps later tests in the same JVM from reaching a stopped server.
        System.clearProperty(HttpEnvSetting.SERVER_PROPERTY);
    }

    @Test
    public void kindsReadTheLayersTheAbClientFetched() {
        assertEquals(30, new ReaderNotifyRelaxAImpl().getAdRemindTime());
        assertEquals(2, new ReaderNotifyRelaxAImpl().getTodayRemindTimes());
        assertEquals(2, Kinds.storage().getInt(KEY, 0));
    }
}
