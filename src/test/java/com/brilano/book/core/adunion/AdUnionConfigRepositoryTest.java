package com.brilano.book.core.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AdUnionConfigRepositoryTest {

    @Test
    public void slotsAreFetchedOnceThenAnsweredFromTheCache() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        FeatureInitializer.init();
        // the app's services reach the server that the setting names, whatever base URL they were made with
        ReaderNetServices.init(new ReaderNetServices.InterceptorList().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(HttpEnvSetting.hostOr(chain.request().url().toString())).build())));
        AdUnionConfigRepository repository = AdUnionConfigRepository.INSTANCE;

        AdConfig splash = repository.getAdConfig(AppAdPosition.App_Splash).blockingGet();
        server.stop();
        AdConfig chapterEnd = repository.getAdConfig(AppAdPosition.Chapter_End).blockingGet();
        System.clearProperty(HttpEnvSetting.SERVER_PROPERTY);

        assertEquals(AppAdPosition.App_Splash.getValue(), splash.getNPlace());
        assertEquals(AppAdPosition.Chapter_End.getValue(), chapterEnd.getNPlace());
        for (int i = 0; i < 20; i++) {
            assertTrue(EnumSet.of(AdUnionType.READER_UNION, AdUnionType.TTNET_UNION)
                    .contains(repository.pickWeightedAdvertiser(chapterEnd).getAdPlatform()));
        }
    }
}
