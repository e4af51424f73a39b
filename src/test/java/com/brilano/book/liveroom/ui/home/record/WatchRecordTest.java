package com.brilano.book.liveroom.ui.home.record;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk;
import com.brilano.book.liveroom.service.ServiceManager;
import com.brilano.book.ui.BrowseScreens;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Watch records (J3): a room entered through the room session is listed with the server's details. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class WatchRecordTest {

    @Test
    public void anEnteredRoomIsListed() throws Exception {
        BrowseScreens.serverUp();
        BasicConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ServiceManager.init();
        ChannelSdk.create(10004).joinRoomObservable().timeout(10, TimeUnit.SECONDS).blockingFirst();

        Activity activity = Robolectric.buildActivity(WatchRecordActivity.class).setup().get();
        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "Quiet Corner");
        assertTrue(texts.toString(), texts.contains("Quiet Corner"));
    }
}
