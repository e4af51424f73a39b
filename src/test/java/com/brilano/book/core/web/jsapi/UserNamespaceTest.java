/*
 * Before each test, opens a WebActivity and keeps its DWebView and dsbridge interface. The User
 * namespace is driven through call, which builds the bridge JSON from the data and the callback
 * stub, idles the main looper and returns the last script evaluated into the page. Each test first
 * saves a signed-in account with AuthService, then checks the code and data in the callback
 * script.
 */
package com.brilano.book.core.web.jsapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.brilano.book.liveroom.ui.personal.wallet.MyWalletActivityTest;
import com.brilano.book.ui.base.web.WebActivity;
import com.read.base.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import tv.athena.auth.api.AccountInfo;
import tv.athena.core.sly.Sly;
import tv.athena.revenue.api.message.CurrencyChargeMessage;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;
import wendu.dsbridge.DWebView;

/** A page's calls reach the User namespace of the providers the app registers (JsApiRegistry). */
@RunWith(RobolectricTestRunner.class)
public class UserNamespaceTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();  // the revenue's settings
    private WebActivity activity;
    private DWebView webView;
    private DWebView.Bridge bridge;

    @Before
    public void openPage() {
        JsApiRegistry.registerProviders();
        Intent intent = new Intent().putExtra("extra_web_url", "127.0.0.1:9/page.html");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        webView = activity.findViewById(R.id.webView);
        bridge = (DWebView.Bridge) shadowOf(webView).getJavascriptInterface("_dsbridge");
    }

    /**
     * data is raw JSON spliced in as it is, so callers pass null or an already quoted JSON string.
     * The returned script is this call's answer only if the answer came before the idle finished.
     */
    private String call(String method, String data, String callback) {
        bridge.call("User." + method, "{\"data\":" + data + ",\"_dscbstub\":\"" + callback + "\"}");
        ShadowLooper.idleMainLooper();
        return ((ShadowWebView) shadowOf(webView)).getLastEvaluatedJavascript();
    }

    @Test
    public void answersTheSignedInUserWithADefaultNameForAnUnnamedAccount() {
        // The name passed is the uid's own digits, so the last check shows that getLoginInfo does
        // not hand that value on as the name.
        AuthService.INSTANCE.saveAccount(new AccountInfo(10001L, "10001", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        assertTrue(call("getUid", "null", "cb1").startsWith("try{cb1({\"code\":0,\"data\":10001}"));
        String info = call("getLoginInfo", "null", "cb2");
        // The answer's data is a JSON string inside the script, so its quotes appear escaped;
        // hence the backslashes in the expected fragments.
        assertTrue(info, info.contains("uid\\\":10001"));
        assertFalse(info, info.contains("name\\\":\\\"10001"));
    }

    /** A charge on the recharge page goes to the revenue's pay service, which answers unpaid. */
    @Test
    public void aChargeIsAnsweredUnpaid() {
        AuthService.INSTANCE.saveAccount(new AccountInfo(10001L, "reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        MyWalletActivityTest.initRevenue();  // as the app's start-up does
        // The charge data is a JSON string holding the order rather than an object, so its inner
        // quotes are escaped twice: once for the string and once for Java.
        String answer = call("charge", "\"{\\\"productId\\\":\\\"p6\\\",\\\"srcAmount\\\":6,\\\"way\\\":\\\"alipay\\\"}\"", "cb5");
        assertTrue(answer, answer.startsWith("try{cb5({\"code\":0,\"data\":false}"));
    }

    /** A charge's callback answers once the recharge message reaches the namespace itself. */
    @Test
    public void aChargeHearsTheRechargeMessage() {
        AuthService.INSTANCE.saveAccount(new AccountInfo(10001L, "reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        // offline, the pay service leaves the charge waiting (an initialised one would answer unpaid at once)
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        call("charge", "\"{\\\"cid\\\":1,\\\"way\\\":\\\"wechat\\\"}\"", "cb4");
        // The message's second argument matches the saved uid 10001; posting it through Sly is
        // what completes the waiting charge, which then answers true.
        Sly.post(new CurrencyChargeMessage(1, 10001, null));
        ShadowLooper.idleMainLooper();
        String answer = ((ShadowWebView) shadowOf(webView)).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("try{cb4({\"code\":0,\"data\":true}"));
    }
}
