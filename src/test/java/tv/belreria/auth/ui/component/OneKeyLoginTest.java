/*
 * Swaps the carrier SDK's AuthnHelper singleton, through reflection, for a subclass that reports a
 * fixed network type and answers both getPhoneInfo and loginAuth with resultCode 103000, each
 * answer posted to the main looper. The test opens ReaderLoginActivity, waits until the activity
 * calls loginAuth, and checks that a theme was set first. It then runs the main looper for a while
 * so the carrier token's exchange can finish, and expects the activity to stay open and the user
 * to stay logged out. After each test the singleton is set back to null.
 */
package tv.belreria.auth.ui.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/** The login screen opened for one-key login on a China Mobile network asks the carrier's page for a token. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /** A China Mobile network whose carrier answers the pre-login and the login page with success (103000). */
    private static final class ChinaMobile extends AuthnHelper {
        /**
         * Both flags are volatile so the test's polling sees writes made on any thread.
         */
        volatile AuthThemeConfig pageTheme;
        volatile boolean pageAsked;

        @Override
        public JSONObject getNetworkType(Context context) {
            return json("{\"operatorType\":\"1\",\"networkType\":\"1\"}");
        }

        @Override
        public void getPhoneInfo(String appId, String appKey, long timeout, TokenListener listener) {
            // Answers success whatever appId, appKey and timeout are passed.
            answer(listener, "{\"resultCode\":103000,\"securityphone\":\"139****0000\"}");
        }

        @Override
        public void setAuthThemeConfig(AuthThemeConfig config) {
            pageTheme = config;
        }

        @Override
        public void loginAuth(String appId, String appKey, TokenListener listener) {
            // Set before the answer is posted, so waitUntil can pass as soon as loginAuth has been
            // called, before the token callback has run.
            pageAsked = true;
            answer(listener, "{\"resultCode\":103000,\"token\":\"carrier-token\",\"openId\":\"o1\"}");
        }

        private static void answer(TokenListener listener, String result) {
            // The listener runs later, on the main thread, after the calling method has returned.
            // It runs only when that looper is next idled, not inside getPhoneInfo or loginAuth.
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenComplete(0, json(result)));
        }

        private static JSONObject json(String text) {
            try {
                return new JSONObject(text);
            } catch (Exception e) {
                // A fixed JSON string that fails to parse fails the test as an AssertionError
                // rather than a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Relies on AuthnHelper keeping its singleton in a static field named instance. set(null,
     * helper) works only because that field is static.
     */
    private static void useCarrier(AuthnHelper helper) throws Exception {
        Field instance = AuthnHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, helper);
    }

    @After
    public void release() throws Exception {
        // Clears the fake from the static field; otherwise it would stay there after this test.
        useCarrier(null);
    }

    /** The carrier's token is the maker's sign-in service's to exchange, which can't be had: the user stays on the login screen, logged out. */
    @Test
    public void aChinaMobileNetworkOpensTheCarrierPage() throws Exception {
        ChinaMobile carrier = new ChinaMobile();
        useCarrier(carrier);
        // ONE_KEY_LOGIN is left unset here, whereas ReaderLoginActivityTest sets it to false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderLoginActivity.class)
                .putExtra("WITH_CLOSENABLE", false);
        ReaderLoginActivity activity = Robolectric.buildActivity(ReaderLoginActivity.class, intent).setup().get();

        waitUntil(() -> carrier.pageAsked);
        assertNotNull(carrier.pageTheme);
        // Twenty rounds of idling plus 10 ms sleeps give about 200 ms for the exchange request and
        // its reply. The loop has no exit check because the expected outcome is that nothing
        // changes.
        for (int i = 0; i < 20; i++) { // the carrier's answer goes on to the sign-in service and back
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(activity.isFinishing());
        assertFalse(AuthService.isUserLoggedIn());
    }
}
