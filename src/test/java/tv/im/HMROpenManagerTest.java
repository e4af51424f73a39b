package tv.im;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import com.syroren.im.HMR;
import com.zennelio.api.IIM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.core.axis.Axis;
import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/**
 * A login while the IM session is open as a visitor reopens it under the user. The IM
 * SDK keeps its session in static state, so this test runs in a sandbox of its own ({@link Config}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "tv.im")
public class HMROpenManagerTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void aLoginReopensTheVisitorSessionUnderTheUser() throws Exception {
        Axis.INSTANCE.getService(IIM.class).init();
        waitUntil(() -> HMR.getState() == HMR.State.Opened);
        assertEquals(0, HMR.myUid());

        SocialServerRule.login("13800000047");
        waitUntil(() -> HMR.getState() == HMR.State.Opened && HMR.myUid() == AuthService.getLoginUid());
    }
}
