/*
 * Starts its own AppServer, with no SocialServerRule, and points the app at it through the
 * brilano.server property. It then opens the IM for uid 10001 and checks the blacklist screen's
 * count before and after removing uid 10005. The server is stopped in the @After method. Both
 * waits poll the main looper with 10 ms sleeps for at most 500 rounds and then assert, so a
 * timeout shows up as a failed assert and not as a hang.
 */
package com.brilano.book.ui.personal.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.im.hide.relation.BlackListManager;
import com.brilano.book.ui.featureconfig.FeatureInitializer;
import com.syroren.im.HMR;
import com.zennelio.api.IIM;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import tv.athena.auth.api.AccountInfo;
import tv.athena.core.axis.Axis;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/** The blacklist screen lists the blocked users and takes one off. */
@RunWith(RobolectricTestRunner.class)
public class BlackListScreenTest {
    private AppServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsTheBlockedUserAndRemovesIt() throws Exception {
        FeatureInitializer.init();
        server = AppServer.start(0);
        System.setProperty("brilano.server", server.baseUrl());
        // the process-wide blacklist an earlier test loaded for 10001 is dropped, as on an account change
        AuthService.INSTANCE.saveAccount(new AccountInfo(0L, "", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        // refresh runs after the empty account is saved, so it runs with no user set.
        BlackListManager.INSTANCE.refresh();
        SocialServerRule.openIm(10001L);
        IIM im = Axis.INSTANCE.getService(IIM.class);
        // The screen is built only once the connection is open and the blacklist has loaded,
        // because its count is read right after setup.
        for (int i = 0; i < 500 && (HMR.getState() != HMR.State.Opened || im.blackService().getBlacklist().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.tv_count);
        assertEquals("1", count.getText().toString());
        // The removal goes through the screen's presenter, and both the count text and the IM's
        // own blacklist are checked afterwards.
        activity.getBlackListPresenter().removeBlack(10005L);
        for (int i = 0; i < 500 && !"0".contentEquals(count.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("0", count.getText().toString());
        assertTrue(im.blackService().getBlacklist().isEmpty());
    }
}
