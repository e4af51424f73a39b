/*
 * Checks that the gift wall, reached through its router route with a user id extra, lists the
 * received gifts with a count per row. The test signs in, starts revenue through the wallet test's
 * helper and points the router at this test's application so the started intent can be captured.
 * It then builds the activity from that intent, waits for rows and lays the list out by hand so
 * the first row's texts can be read.
 */
package com.brilano.book.liveroom.ui.personal;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.alibaba.android.arouter.launcher.ARouter;

import com.brilano.book.liveroom.ui.personal.wallet.MyWalletActivityTest;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.belreria.auth.SocialServerRule;

/** A user's gift wall, opened by its route, lists the gifts received, summed per gift. */
@RunWith(RobolectricTestRunner.class)
public class GiftWallActivityTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void giftWallListsReceivedGifts() throws Exception {
        // The login has to come first, since initRevenue passes the signed-in uid to the revenue
        // service.
        SocialServerRule.login("13800000002");
        MyWalletActivityTest.initRevenue();

        // opened by its route, as a link to it does
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);  // agreed at start
        // Without this the router starts the screen from an earlier test's application, and
        // startedActivity finds no intent.
        BrowseScreens.routeFromThisApplication();
        ARouter.getInstance().build("/VoicePersonal/GiftWallPage").withLong("key_uid", 10001L).navigation();
        ActivityController<GiftWallActivity> screen = Robolectric.buildActivity(GiftWallActivity.class, BrowseScreens.startedActivity(GiftWallActivity.class)).setup();
        GiftWallActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recycle_gift);
        // Rows arrive asynchronously, so the asserts would otherwise run against an empty list.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Robolectric does not lay out a RecyclerView by itself; without this exact 1080 by 1920
        // measure and layout, getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // A single row whose count reads x7 shows that the received gifts of one kind are summed
        // into one row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rose", ((TextView) list.getChildAt(0).findViewById(R.id.gift_name_tv)).getText().toString());
        assertEquals("x7", ((TextView) list.getChildAt(0).findViewById(R.id.gift_count_tv)).getText().toString());
        // Ends the screen's lifecycle so the activity does not outlive this test.
        screen.pause().stop().destroy();
    }
}
