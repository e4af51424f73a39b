/*
 * Follows login state through one sequence. A LoginStateUseCase is subscribed first with nothing
 * stored and emits NO_LOGIN. After an account with uid 42 and a token are saved, a second use case
 * emits a state for uid 42 that is not NO_LOGIN. LogoutUseCase then reports true and clears both.
 * Finally a LogoutEvent posted through Sly makes the first, still subscribed, use case emit
 * LOGOUT. collect gathers each emission into a list, and waitFor idles the main looper until a
 * list reaches the size wanted.
 */
package tv.belreria.auth.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import tv.athena.auth.api.AccountInfo;
import tv.athena.auth.api.LogoutEvent;
import tv.athena.core.sly.Sly;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.service.AuthService;

/** Login state from the stored login; logout clears it. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateLogoutTest {

    /**
     * Errors fail the test at once; completion is ignored, so only emitted values count.
     */
    private static <T> DisposableObserver<T> collect(List<T> into) {
        return new DisposableObserver<T>() {
            @Override public void onNext(T t) { into.add(t); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        };
    }

    /**
     * Runs up to 500 rounds of idling plus a 10 ms sleep, about 5 s, and stops as soon as the list
     * reaches size. The assert then fails with the list's contents.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("expected " + size + " items, got " + list, list.size() >= size);
    }

    @Test
    public void savedLoginIsStateAndLogoutClearsIt() throws Exception {
        List<LoginStateUseCase.LoginState> states = new ArrayList<>();
        LoginStateUseCase stateUseCase = new LoginStateUseCase();
        // This subscription stays open to the end; the LOGOUT state checked last comes through it.
        stateUseCase.execute(collect(states), null);
        waitFor(states, 1);
        assertEquals(LoginStateUseCase.LoginStateType.NO_LOGIN, states.get(0).getState());

        AuthService.INSTANCE.saveAccount(new AccountInfo(42L, "reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        // The token goes straight into the login store under its key; isUserLoggedIn is checked
        // after both writes.
        MMKV.mmkvWithID("LoginInfoService", MMKV.MULTI_PROCESS_MODE).putString("LOGIN_TOKEN_VALUE_KEY", "tok");
        assertTrue(AuthService.isUserLoggedIn());
        assertEquals(42L, AuthService.getLoginUid());

        List<LoginStateUseCase.LoginState> after = new ArrayList<>();
        // A fresh use case, so its first emission reflects the saved login.
        new LoginStateUseCase().execute(collect(after), null);
        waitFor(after, 1);
        assertEquals(Long.valueOf(42L), after.get(0).getUid());
        // Checks only that the state is not NO_LOGIN, not which state it is.
        assertFalse(after.get(0).getState() == LoginStateUseCase.LoginStateType.NO_LOGIN);

        List<Boolean> done = new ArrayList<>();
        new LogoutUseCase().execute(collect(done), null);
        waitFor(done, 1);
        assertTrue(done.get(0));
        assertFalse(AuthService.isUserLoggedIn());
        assertEquals("", AuthService.getLoginToken());

        Sly.post(new LogoutEvent(42L));
        // Needs a second emission on the first subscription, caused by the event just posted.
        waitFor(states, 2);
        // Reads the last element, since more than two states may have arrived.
        assertEquals(LoginStateUseCase.LoginStateType.LOGOUT, states.get(states.size() - 1).getState());
    }
}
