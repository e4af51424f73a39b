/*
 * Signs a user in against the SocialServerRule server and reports an event through HiidoReporter2.
 * It then checks that the HiidoService log holds the signed-in uid followed by the two event
 * arguments, separated by spaces.
 */
package com.brilano.book.statis;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/** Statistics: an event reported after a login reaches the statistics service with the user's uid. */
@RunWith(RobolectricTestRunner.class)
public class HiidoReporter2Test {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void anEventReportedAfterLoginCarriesTheUsersUid() throws Exception {
        // Logging in first means a uid is set when the event is reported.
        SocialServerRule.login("13800000004");
        HiidoReporter2.INSTANCE.reportEvent("11701", "0007");
        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiidoService")) {
            reported.add(item.msg);
        }
        // The expected line uses whatever uid AuthService holds after login, so the test does not
        // depend on the uid the server assigns.
        assertTrue(reported.toString(), reported.contains(AuthService.INSTANCE.getLoginUid() + " 11701 0007"));
    }
}
