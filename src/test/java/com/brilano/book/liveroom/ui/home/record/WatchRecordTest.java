/*
 * Checks that a room joined and then left through the room session appears on the watch-record
 * screen, and that tapping its row opens the room again. Set-up runs in a fixed order: the server
 * helper is started, the policy agreement is recorded, configuration and services are initialised,
 * and then room 10004 is joined and left. Each join and leave blocks with a 10-second timeout
 * before the record screen is built.
 */
package com.brilano.book.liveroom.ui.home.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.service.ServiceManager;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.ui.BrowseScreens;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Watch records: a room entered (and left) through the room session is listed with the server's details. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class WatchRecordTest {

    @Test
    public void anEnteredRoomIsListed() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        BasicConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ServiceManager.init();
        RoomLifecycle room = ChannelSdk.create(10004);
        room.joinRoomObservable().timeout(10, TimeUnit.SECONDS).blockingFirst();
        // Draining the main looper between join and leave lets any main-thread work queued by the
        // join run before the leave starts.
        shadowOf(Looper.getMainLooper()).idle();
        room.leaveRoomObservable().timeout(10, TimeUnit.SECONDS).blockingFirst();

        Activity activity = Robolectric.buildActivity(WatchRecordActivity.class).setup().get();
        // Waits until the given title appears among the screen's texts. The assertion message
        // prints every text found, so a failure shows what was listed instead.
        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "Quiet Corner");
        assertTrue(texts.toString(), texts.contains("Quiet Corner"));

        // a tap enters the room again, through the room's route
        ((RecyclerView) activity.findViewById(R.id.recycle_view_content)).getChildAt(0).performClick();
        // The started intent must carry the room id that was joined. The default of 0 is returned
        // when the extra is absent, so a missing id fails the check.
        Intent entered = BrowseScreens.startedActivity(LiveRoomActivity.class);
        assertEquals(10004L, entered.getLongExtra("KEY_INTENT_EXTRA_ROOM_ID", 0));
    }
}
