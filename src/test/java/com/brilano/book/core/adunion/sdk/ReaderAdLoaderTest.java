package com.brilano.book.core.adunion.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import io.reactivex.observers.TestObserver;
import server.AppServer;
import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class ReaderAdLoaderTest {

    @Test
    public void theAppsOwnAdsComeFromTheAdServerAndTheirCountGoesToTheStatistics() throws Exception {
        AppServer server = AppServers.startForTheApp();
        try {
            ReaderAdSdk.init(RuntimeEnvironment.getApplication());

            TestObserver<List<ReaderNativeAd>> ads =
                    new ReaderAdLoader().fetchAds(AppAdPosition.Chapter_End.getValue(), 2).test();
            for (int i = 0; i < 300 && ads.valueCount() == 0; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }

            List<ReaderNativeAd> list = ads.values().get(0);
            assertEquals(2, list.size());
            assertEquals("r1001", list.get(0).getAdId());
            assertEquals("新书上架：山海长歌", list.get(0).getTitle());
            assertEquals(1, list.get(0).getImageList().size());
            assertTrue(ShadowLog.getLogsForTag("HiidoService").stream().anyMatch(log ->
                    log.msg.contains("10302 0002") && log.msg.contains("key4=2") && log.msg.contains("key5=2")));
        } finally {
            AppServers.stop(server);
        }
    }
}
