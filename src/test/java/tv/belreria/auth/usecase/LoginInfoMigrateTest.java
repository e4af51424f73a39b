/*
 * Tests LoginInfoMigrateUseCase. migrate() writes an old account JSON and a token under fixed keys
 * into MMKV's default store, runs the use case and waits for its first result. The results are
 * then read back through AuthService. The first test expects uid, name and token to carry over and
 * the old keys to be left as empty strings. The second test expects an empty old token to leave
 * the login store's token in place, and a different app id stored under LOGIN_UDB_APPID_MMKV_KEY
 * to end logged out.
 */
package tv.belreria.auth.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import tv.belreria.auth.service.AuthService;

/** The old login record (default store) moves to the login store after an upgrade; nothing in the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoMigrateTest {

    /**
     * The same key names serve the default store and the login store; TOKEN is written to both in
     * the second test.
     */
    private static final String ACCOUNT = "LOGIN_ACCOUNT_MMKV_KEY", UID = "LOGIN_UID_MMKV_KEY", TOKEN = "LOGIN_TOKEN_VALUE_KEY";

    private static MMKV loginStore() {
        // The same id and multi-process mode that LoginStateLogoutTest uses for the login store.
        return MMKV.mmkvWithID("LoginInfoService", MMKV.MULTI_PROCESS_MODE);
    }

    private static void migrate(String oldAccount, String oldToken) throws InterruptedException {
        MMKV.defaultMMKV().putString(ACCOUNT, oldAccount);
        MMKV.defaultMMKV().putString(TOKEN, oldToken);
        List<Boolean> done = new ArrayList<>();
        new LoginInfoMigrateUseCase().execute(new DisposableObserver<Boolean>() {
            @Override public void onNext(Boolean b) { done.add(b); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        }, null);
        // Returns after the first onNext, whatever its Boolean value.
        waitUntil(() -> !done.isEmpty());
    }

    @Test
    public void theOldRecordBecomesTheLoginAndLeavesTheOldStore() throws Exception {
        migrate("{\"uid\":77,\"name\":\"old reader\"}", "old-token");
        assertEquals(77L, AuthService.getLoginUid());
        assertEquals("old reader", AuthService.getUserName());
        assertEquals("old-token", AuthService.getLoginToken());
        // The old keys end as empty strings, not removed: a removed key would give the null
        // default here and fail the assert.
        assertEquals("", MMKV.defaultMMKV().getString(ACCOUNT, null));
        assertEquals("", MMKV.defaultMMKV().getString(TOKEN, null));
    }

    /** A record without a token keeps the login store's token; a record of another environment's app id logs out. */
    @Test
    public void anEmptyOldTokenIsNotCopiedAndAnotherAppIdLogsOut() throws Exception {
        loginStore().putString(TOKEN, "current-token");
        // The uid still carries over, but the empty old token does not overwrite current-token.
        migrate("{\"uid\":78}", "");
        assertEquals(78L, AuthService.getLoginUid());
        assertEquals("current-token", AuthService.getLoginToken());

        loginStore().putLong("LOGIN_UDB_APPID_MMKV_KEY", 1L);
        migrate("{\"uid\":79}", "t");
        // The logout can come after the use case's onNext, hence the extra wait before the assert.
        waitUntil(() -> !AuthService.isUserLoggedIn());
        assertFalse(AuthService.isUserLoggedIn());
    }
}
