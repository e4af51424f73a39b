package com.brilano.book.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.book.BookReaderActivity;
import com.brilano.book.ui.bookintro.BookIntroduceActivity;
import com.brilano.book.ui.report.ReadPageRecordManager;
import com.brilano.book.ui.utils.LocalDataManager;

import io.reactivex.schedulers.Schedulers;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first launch of a channel's install shelves the channel's book and opens its intro; a later launch reopens the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class FirstLaunchChannelTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    @After
    public void officialChannel() throws Exception {
        // the channel's settings are kept for the process: other tests open the home screen too
        loadChannel("official");
    }

    /** The install's channel (its manifest meta-data), fetched as the app's pre-load task does. */
    private static void loadChannel(String channel) throws InterruptedException {
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        metaData.putString("Channel_ID", channel);
        CommonConfigApi config = CommonConfigApi.CommonConfigProvider.getInstance();
        config.getChannelConfig();
        BrowseScreens.waitFor(() -> config.getChannelDataCache() != null && (config.getChannelDataCache().type == 0) == channel.equals("official"));
    }

    @Test
    public void theChannelsBookIsShelvedAndItsIntroOpens() throws Exception {
        loadChannel("store_intro");
        Robolectric.buildActivity(HomeActivity.class).setup();

        Intent intro = BrowseScreens.startedActivity(BookIntroduceActivity.class);
        assertEquals("10003", intro.getStringExtra("extra_book_id"));
        ModuleBookApi books = ModuleBookApi.ModuleBookApiProvider.get();
        BooleanSupplier shelved = () -> books.checkBookRack("10003").subscribeOn(Schedulers.io()).blockingFirst();
        BrowseScreens.waitFor(shelved);
        assertTrue(shelved.getAsBoolean());
    }

    /** An app left on the reader reopens the book last read at once on the next launch. */
    @Test
    public void leftInTheReaderTheLastBookReopens() throws Exception {
        LocalDataManager.getInstance().setFirstOpenApp(false);
        CommonConfigApi config = CommonConfigApi.CommonConfigProvider.getInstance();
        config.initReqCommonConfig();
        BrowseScreens.waitFor(config::isEnableFastEnterReader);
        BrowseScreens.readBefore("10002", "10002002");
        // the reader marks its page as the last one when it starts, and the app closed there
        ReadPageRecordManager.getInstance().setLastPageIsReadPage(true);

        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent reader = BrowseScreens.startedActivity(BookReaderActivity.class);
        assertEquals("10002", reader.getStringExtra("bookId"));
    }
}
