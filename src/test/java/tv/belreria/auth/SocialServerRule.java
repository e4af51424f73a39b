package tv.belreria.auth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.ui.featureconfig.FeatureInitializer;
import com.syroren.im.HMR;
import com.zennelio.api.IIM;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.DisposableObserver;
import server.AppServer;
import server.SocialEndpoints;
import tv.athena.auth.api.AccountInfo;
import tv.athena.core.axis.Axis;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.interceptor.LoginHeadInterceptor;
import tv.belreria.auth.interceptor.TokenExpireHeaderInterceptor;
import tv.belreria.auth.service.AuthService;
import tv.belreria.auth.usecase.LoginUseCase;

/** The replacement server for social tests, with the app's net services set up as its start-up does. */
public class SocialServerRule extends ExternalResource {

    private AppServer server;

    @Override
    protected void before() throws Throwable {
        server = AppServer.start(0);
        System.setProperty("brilano.server", server.baseUrl());
        // as the app's start-up does (AppPreLoadTask)
        FeatureInitializer.init();
        ReaderNetServices.init(new ReaderNetServices.InterceptorList()
                .addInterceptor(new LoginHeadInterceptor()).addInterceptor(new TokenExpireHeaderInterceptor()));
    }

    public AppServer appServer() {
        return server;
    }

    @Override
    protected void after() {
        System.clearProperty("brilano.server");
        server.stop();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Saves uid's account and opens the app's IM session afresh for uid, as at an app start. The IM is set up
     * once per test JVM, so an earlier test may have left the session open, for another user (room tests
     * open it directly) or with its chats.
     */
    public static void openIm(long uid) throws InterruptedException {
        AuthService.INSTANCE.saveAccount(new AccountInfo(uid, "reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        Axis.INSTANCE.getService(IIM.class).init();
        waitUntil(() -> HMR.getState() == HMR.State.Opened);
        HMR.open(uid, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
        waitUntil(() -> HMR.myUid() == uid);
    }

    /** The next activity the app starts, once ARouter's interceptors have let it through. */
    public static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Logs in with phone and the code the server sends to it, through the login use case. */
    public static void login(String phone) throws InterruptedException {
        List<LoginUseCase.LoginResp> sent = new ArrayList<>();
        new LoginUseCase().execute(collect(sent), new LoginUseCase.LoginParam(null, phone, "",
                ThirdPartyProduct.NONE, LoginUseCase.LoginUseCaseType.GET_SMS));
        waitUntil(() -> !sent.isEmpty());
        new LoginUseCase().execute(collect(new ArrayList<>()), new LoginUseCase.LoginParam(null, phone,
                SocialEndpoints.sentCode(phone), ThirdPartyProduct.NONE, LoginUseCase.LoginUseCaseType.LOGIN_BY_PHONE));
        waitUntil(AuthService::isUserLoggedIn);
    }

    private static DisposableObserver<LoginUseCase.LoginResp> collect(List<LoginUseCase.LoginResp> into) {
        return new DisposableObserver<LoginUseCase.LoginResp>() {
            @Override public void onNext(LoginUseCase.LoginResp r) { into.add(r); }
            @Override public void onError(Throwable e) { }
            @Override public void onComplete() { }
        };
    }
}
