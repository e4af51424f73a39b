/*
 * Tests AdUnionConfigRepository against the replacement server: fetching slot configs, the no-ad
 * rules, device-type eligibility and weighted advertiser picks. serverUp points the app at a fresh
 * server and sets up features and network services again. Each test stops its own server and
 * clears the property itself.
 */
package com.brilano.book.core.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AdUnionConfigRepositoryTest {

    private static AppServer serverUp() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        FeatureInitializer.init();
        // the app's services reach the server that the setting names, whatever base URL they were made with
        ReaderNetServices.init(new ReaderNetServices.InterceptorList().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(HttpEnvSetting.hostOr(chain.request().url().toString())).build())));
        return server;
    }

    @Test
    public void slotsAreFetchedOnceThenAnsweredFromTheCache() throws Exception {
        AppServer server = serverUp();
        AdUnionConfigRepository repository = AdUnionConfigRepository.INSTANCE;

        // The server is stopped right after this first fetch, so the Chapter_End config that
        // follows can only come from what this fetch cached.
        AdConfig splash = repository.getAdConfig(AppAdPosition.App_Splash).blockingGet();
        server.stop();
        AdConfig chapterEnd = repository.getAdConfig(AppAdPosition.Chapter_End).blockingGet();
        System.clearProperty(HttpEnvSetting.SERVER_PROPERTY);

        assertEquals(AppAdPosition.App_Splash.getValue(), splash.getNPlace());
        assertEquals(AppAdPosition.Chapter_End.getValue(), chapterEnd.getNPlace());
        // The pick is random, so twenty draws are made and each must be one of the two unions.
        for (int i = 0; i < 20; i++) {
            assertTrue(EnumSet.of(AdUnionType.READER_UNION, AdUnionType.TTNET_UNION)
                    .contains(repository.pickWeightedAdvertiser(chapterEnd).getAdPlatform()));
        }
    }

    private static AdConfig config(String fields) {
        // nPlace is 2 and every free rule and nDeviceType start at 0. Each test appends one field
        // that repeats a key and replaces its 0; Gson's default lenient reading also accepts the
        // unquoted keys.
        return new Gson().fromJson("{nPlace:2, nNewUserFree:0, nNewBookFree:0, nBeforeTimeFree:0, nDeviceType:0, " + fields + "}", AdConfig.class);
    }

    /**
     * Ads stay off for a new book's first chapters, the day's first minutes and a new user's first hours; a slot's
     * device type picks new or old users; a weight of 0 is never picked.
     */
    @Test
    public void theFreeRulesTheDeviceTypeAndTheWeights() throws Exception {
        AppServer server = serverUp();
        LaunchRecord.recordLaunch(true); // the first launch is now: a new user whose day starts now
        AdUnionConfigRepository repository = AdUnionConfigRepository.INSTANCE;
        ChapterInfo second = new Gson().fromJson("{nChapterSeq:2}", ChapterInfo.class);
        ChapterInfo third = new Gson().fromJson("{nChapterSeq:3}", ChapterInfo.class);

        // Chapter 2 is within a new-book free count of 2 and chapter 3 is past it, so only chapter
        // 2 gets no ads.
        assertTrue(repository.isNoAdWelfare(second, config("nNewBookFree:2")));
        assertFalse(repository.isNoAdWelfare(third, config("nNewBookFree:2")));
        // The launch just recorded is within 30 minutes and within 0.5 hours, so each of these
        // rules also frees chapter 3.
        assertTrue(repository.isNoAdWelfare(third, config("nBeforeTimeFree:30")));
        assertTrue(repository.isNoAdWelfare(third, config("nNewUserFree:0.5")));
        // Right after a first launch the user is new, so device type 1 is eligible and 2 is not.
        assertTrue(repository.isDeviceTypeEligible(config("nDeviceType:1")));
        assertFalse(repository.isDeviceTypeEligible(config("nDeviceType:2")));

        AdConfig weighted = config("advertList:[{nAdvertBusiness:2, weight:0}, {nAdvertBusiness:3, weight:5}]");
        // Business 2 has weight 0, so every draw must land on business 3, which the assertion
        // expects as READER_UNION.
        for (int i = 0; i < 20; i++) {
            assertEquals(AdUnionType.READER_UNION, repository.pickWeightedAdvertiser(weighted).getAdPlatform());
        }
        server.stop();
        System.clearProperty(HttpEnvSetting.SERVER_PROPERTY);
    }
}
