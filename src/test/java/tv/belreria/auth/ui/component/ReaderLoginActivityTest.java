/*
 * Drives the login screen's phone field, code field, protocol checkbox and buttons against the
 * rule's server, where SocialEndpoints records the SMS code sent to each phone. Each test opens
 * ReaderLoginActivity with ONE_KEY_LOGIN set to false, and tearDown runs it through to destroy.
 * requestCode and login are used in that order: the code the server recorded is read back and
 * typed in. The tests cover four cases: a new account logs in and the screen finishes; the session
 * token rides on the next request; a failed WeChat sign-in shows a toast; and a missing agreement
 * or a wrong code each show their own toast.
 */
package tv.belreria.auth.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.os.Looper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.brilano.book.http.ReaderNetServices;

import server.SocialEndpoints;
import tv.belreria.auth.R;
import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;
import tv.belreria.auth.service.LoginService;

/** Phone + SMS login from the login screen (WeChat's), against the replacement server's accounts and codes. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLoginActivityTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    private ActivityController<ReaderLoginActivity> controller;
    private ReaderLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderLoginActivity.class)
                .putExtra("ONE_KEY_LOGIN", false);
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        controller = Robolectric.buildActivity(ReaderLoginActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Tears the activity down after every test, so the next test's setUp starts with a fresh
        // one.
        controller.pause().stop().destroy();
    }

    /**
     * Returns the code the server recorded for the phone. The wait requires both a recorded code
     * and a disabled button, so the activity's handling of the click has also run, not just the
     * server request.
     */
    private String requestCode(String phone) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        Button getSms = activity.findViewById(R.id.btn_get_sms);
        assertTrue(getSms.isEnabled());
        getSms.performClick();
        waitUntil(() -> SocialEndpoints.sentCode(phone) != null && !getSms.isEnabled());
        return SocialEndpoints.sentCode(phone);
    }

    /**
     * No wait follows the click; each caller waits for the outcome it expects.
     */
    private void login(String code, boolean agree) {
        ((EditText) activity.findViewById(R.id.et_login_phone_sms)).setText(code);
        ((CheckBox) activity.findViewById(R.id.cb_protocol)).setChecked(agree);
        activity.findViewById(R.id.btn_login_phone).performClick();
    }

    @Test
    public void smsCodeLogsInANewAccount() throws Exception {
        login(requestCode("13912345678"), true);
        // A finished activity marks the login as done; AuthService is checked only after that.
        waitUntil(activity::isFinishing);
        assertTrue(AuthService.isUserLoggedIn());
        assertTrue(AuthService.getLoginUid() > 10002);
    }

    /**
     * A login keeps the session token the server gives, and the next request carries it. The login's first
     * write to the account store waits (2 s at most) for a token request already on its way, so a request
     * sent before the account is stored shows every time, not only when the threads happen to race so.
     */
    @Test
    public void aLoginsSessionTokenGoesWithTheNextRequest() throws Exception {
        // Holds the last token header seen for each request path. String.valueOf stores a missing
        // header as the text "null", so a missing header fails the final assertEquals instead of
        // matching null.
        Map<String, String> tokens = new ConcurrentHashMap<>();
        CountDownLatch tokenAsked = new CountDownLatch(1);
        server.appServer().raw((exchange, body) -> {
            String path = exchange.getRequestURI().getPath();
            tokens.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("x-yybook-request-token")));
            if (path.equals("/account/token")) {
                // Releases the listener below, which may be holding the first write to the login
                // store.
                tokenAsked.countDown();
            }
            return false;
        });
        String code = requestCode("13912345679");
        AtomicBoolean held = new AtomicBoolean();
        SharedPreferences.OnSharedPreferenceChangeListener hold = (prefs, key) -> {
            try {
                // compareAndSet lets only the first change to the store block; later writes pass
                // straight through.
                if (held.compareAndSet(false, true)) {
                    // Times out after 2 s even if no token request arrives, so a login that sends
                    // none still goes on.
                    tokenAsked.await(2, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        };
        SharedPreferences store = activity.getSharedPreferences("mmkv_LoginInfoService", Context.MODE_PRIVATE); // MMKV's
        store.registerOnSharedPreferenceChangeListener(hold);
        login(code, true);
        // Returns once a token is stored; the listener is removed right after, so it cannot hold
        // up the request below.
        waitUntil(() -> !AuthService.getLoginToken().isEmpty());
        store.unregisterOnSharedPreferenceChangeListener(hold);
        // blockingFirst waits for the /account/mobile call to complete, so its header is already
        // recorded when the assert reads it.
        ReaderNetServices.getService(LoginService.Api.class).requestMobile().blockingFirst();
        assertEquals(AuthService.getLoginToken(), tokens.get("/account/mobile"));
    }

    /** WeChat sign-in can't be had here: the failure is told and the user stays out, on the login screen. */
    @Test
    public void aWechatLoginThatFailsIsToldAndKeepsTheUserOut() throws Exception {
        ((CheckBox) activity.findViewById(R.id.cb_protocol)).setChecked(true);
        activity.findViewById(R.id.iv_login_wechat).performClick();
        waitUntil(() -> "登录失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(AuthService.isUserLoggedIn());
    }

    @Test
    public void wrongCodeOrNoAgreementKeepsTheUserOut() throws Exception {
        String code = requestCode("13800000001");
        login(code, false);
        // Checked with no wait: with the box unchecked, the agreement toast is already shown when
        // performClick returns.
        assertEquals("请先同意《用户协议及隐私协议》", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the button's debounce
        // Picks a code that differs from the one sent: 111111 if the server happened to send
        // 000000, otherwise 000000.
        login(code.equals("000000") ? "111111" : "000000", true);
        waitUntil(() -> "请输入正确的验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(AuthService.isUserLoggedIn());
    }
}
