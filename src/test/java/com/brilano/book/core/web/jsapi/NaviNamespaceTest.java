/*
 * Builds a WebActivity, takes the dsbridge interface registered on its DWebView and calls
 * Navi.naviToPage directly with the JSON that a page script would send. It then checks the intent
 * each call starts, or the script evaluated back into the page. JsApiRegistry.registerProviders
 * runs before the activity is built in both tests.
 */
package com.brilano.book.core.web.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.base.web.WebActivity;
import com.brilano.book.ui.pay.components.ReaderPrePayActivity;
import com.read.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.ui.component.ReaderLoginActivity;
import wendu.dsbridge.DWebView;

/** A page's Navi calls open the pay page with its goods and, for a signed-out user, the login page. */
@RunWith(RobolectricTestRunner.class)
public class NaviNamespaceTest {

    @Test
    public void naviToPageOpensThePayPageAndTheLoginPage() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE); // routes wait for it
        BrowseScreens.routeFromThisApplication();
        JsApiRegistry.registerProviders();
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("extra_web_url", "127.0.0.1:9/vip.html")).setup().get();
        // Runs pending main-thread work before the bridge is read from the shadow web view.
        ShadowLooper.idleMainLooper();
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf((DWebView) page.findViewById(R.id.webView))
                .getJavascriptInterface("_dsbridge");

        // The arguments are wrapped in data and the page callback is named in _dscbstub. The param
        // object must reach the pay page as JSON text under EXTRA_PAY_GOODS_INFO.
        bridge.call("Navi.naviToPage", "{\"data\":{\"pageName\":\"prepay\",\"param\":{\"goodsId\":\"vip_month\"}},\"_dscbstub\":\"cb1\"}");
        Intent toPay = SocialServerRule.nextStarted();
        assertEquals(ReaderPrePayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("{\"goodsId\":\"vip_month\"}", toPay.getStringExtra("EXTRA_PAY_GOODS_INFO"));

        // The login request carries only the page name, with no param.
        bridge.call("Navi.naviToPage", "{\"data\":{\"pageName\":\"login\"},\"_dscbstub\":\"cb2\"}");
        assertEquals(ReaderLoginActivity.class.getName(), SocialServerRule.nextStarted().getComponent().getClassName());
    }

    /** A page name the bridge does not know still gets an answer, so the page's callback is not left waiting. */
    @Test
    public void naviToAnUnknownPageAnswersThePage() {
        JsApiRegistry.registerProviders();
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("extra_web_url", "127.0.0.1:9/vip.html")).setup().get();
        ShadowLooper.idleMainLooper();
        DWebView webView = page.findViewById(R.id.webView);
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(webView).getJavascriptInterface("_dsbridge");

        // bookstore is the name the bridge does not know; the only check is that the answer script
        // calls back cb3, whatever it passes.
        bridge.call("Navi.naviToPage", "{\"data\":{\"pageName\":\"bookstore\"},\"_dscbstub\":\"cb3\"}");
        ShadowLooper.idleMainLooper();
        // Returns the last script the web view evaluated, which is where the bridge's answer to
        // the callback appears.
        String answer = ((ShadowWebView) shadowOf(webView)).getLastEvaluatedJavascript();
        assertTrue(answer, answer != null && answer.startsWith("try{cb3("));
    }
}
