/*
 * Two login tests. The first subscribes LoginStateUseCase, then runs LoginUseCase for a phone and
 * code. After up to about 5 s of idling, it expects one failed LoginResp, no login, and
 * LOGIN_FAILED as the last of at least two states. The second starts its own AppServer, points the
 * brilano.server property at it, and initialises features and net services. It then builds a
 * TokenUseCase observable and waits for that use case's onRequestToken log before subscribing, and
 * expects exactly one value and completion. Its finally block clears the property and stops the
 * server even when an assert fails.
 */
package tv.belreria.auth.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.TestObserver;
import server.AppServer;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.service.AuthService;

/** A phone + SMS login that the sign-in service refuses leaves the user logged out and says so. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void refusedPhoneLoginReportsFailureAndStateStaysLoggedOut() throws Exception {
        List<LoginUseCase.LoginResp> results = new ArrayList<>();
        List<LoginStateUseCase.LoginState> states = new ArrayList<>();
        // Subscribed before the login starts, so the states the login passes through are
        // collected.
        new LoginStateUseCase().execute(new DisposableObserver<LoginStateUseCase.LoginState>() {
            @Override public void onNext(LoginStateUseCase.LoginState s) { states.add(s); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        }, null);
        new LoginUseCase().execute(new DisposableObserver<LoginUseCase.LoginResp>() {
            @Override public void onNext(LoginUseCase.LoginResp r) { results.add(r); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        }, new LoginUseCase.LoginParam(null, "13800138000", "123456", ThirdPartyProduct.NONE,
                LoginUseCase.LoginUseCaseType.LOGIN_BY_PHONE));
        // Runs up to 500 rounds of idling plus a 10 ms sleep, about 5 s, and stops at the first
        // result.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle so states posted to the main looper along with the result arrive before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        assertFalse(AuthService.isUserLoggedIn());
        assertEquals(LoginStateUseCase.LoginStateType.LOGIN_FAILED, states.get(states.size() - 1).getState());
        // At least two states, so at least one came before the LOGIN_FAILED checked above.
        assertTrue(states.size() >= 2);
    }

    /**
     * The token use case works on the login thread, so its token request can be answered (on the main
     * thread) before the use case's observable is subscribed to; the answer still reaches the subscriber.
     */
    @Test
    public void aTokenAnsweredBeforeTheSubscriptionStillReachesTheSubscriber() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty("brilano.server", server.baseUrl());
        try {
            FeatureInitializer.init();
            ReaderNetServices.init(new ReaderNetServices.InterceptorList());
            // Building alone starts the token request; nothing subscribes until the log line below
            // appears.
            Observable<TokenUseCase.TokenResp> token = new TokenUseCase().buildObservable(null);
            // Polls up to 100 rounds of 10 ms for a TokenUseCase log message starting with
            // onRequestToken, which the test takes as the request having run.
            for (int i = 0; i < 100 && ShadowLog.getLogsForTag("TokenUseCase").stream()
                    .noneMatch(item -> item.msg.startsWith("onRequestToken")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // test() subscribes only now, after the answer may already be in.
            TestObserver<TokenUseCase.TokenResp> answers = token.test();
            for (int i = 0; i < 500 && answers.valueCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Exactly one value, then completion: an answer that arrived before the subscription
            // is neither lost nor repeated.
            answers.assertValueCount(1).assertComplete();
        } finally {
            System.clearProperty("brilano.server");
            server.stop();
        }
    }
}
