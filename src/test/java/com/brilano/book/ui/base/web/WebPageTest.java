/*
 * Drives the web screen through the bridge object that a page script calls. openPage starts
 * WebActivity with a URL and takes the DWebView along with the object registered under
 * "_dsbridge". Tests call bridge.call with a method name and a JSON argument whose _dscbstub names
 * the page's callback, then read the answer from the last script run on the view. Other tests
 * reach the title fragment, the permission request and the no-network state view.
 */
package com.brilano.book.ui.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilano.book.ui.widget.refresh.ReadRefreshLayout;
import com.read.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import wendu.dsbridge.DWebView;

/** The web page opens its URL and a page's calls reach the Platform and UI namespaces. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private WebActivity activity;
    private DWebView webView;
    private DWebView.Bridge bridge;

    @Before
    public void openPage() {
        Intent intent = new Intent().putExtra("extra_web_url", "127.0.0.1:9/page.html");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Runs the tasks queued during setup before the views and the loaded URL are read.
        ShadowLooper.idleMainLooper();
        webView = activity.findViewById(R.id.webView);
        bridge = (DWebView.Bridge) shadowOf(webView).getJavascriptInterface("_dsbridge");
    }

    private String lastScript() {
        // An answer to a call carrying a _dscbstub reaches the page as evaluated script, so tests
        // check this string rather than the return value of bridge.call.
        return ((ShadowWebView) shadowOf(webView)).getLastEvaluatedJavascript();
    }

    @Test
    public void opensTheUrlAndAnswersThePageThroughItsCallback() {
        assertEquals("http://127.0.0.1:9/page.html", shadowOf(webView).getLastLoadedUrl());
        bridge.call("Platform.printLog", "{\"data\":\"{\\\"logLevel\\\":3,\\\"logText\\\":\\\"hi\\\"}\",\"_dscbstub\":\"cb1\"}");
        // printLog's data is itself a JSON string. Once parsed, the answer's data is true; for the
        // unparsable "not json" below it is false, and both answers carry code 0.
        assertTrue(lastScript(), lastScript().startsWith("try{cb1({\"code\":0,\"data\":true}.data);delete window.cb1;"));
        bridge.call("Platform.printLog", "{\"data\":\"not json\",\"_dscbstub\":\"cb2\"}");
        assertTrue(lastScript(), lastScript().startsWith("try{cb2({\"code\":0,\"data\":false}"));
    }

    @Test
    public void uiNamespaceSwitchesPullRefreshAndRejectsNonNumbers() {
        ReadRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        bridge.call("UI.enablePullRefresh", "{\"data\":0,\"_dscbstub\":\"cb3\"}");
        assertFalse(refresh.isEnabled());
        bridge.call("UI.enablePullRefresh", "{\"data\":\"yes\",\"_dscbstub\":\"cb4\"}");
        assertTrue(lastScript(), lastScript().contains("is not 0 or 1"));
        // An unknown namespace is answered in the return value of bridge.call, with code -1.
        assertTrue(bridge.call("Nope.x", "{}").contains("\"code\":-1"));
    }

    @Test
    public void aTitleSetBeforeTheTitleBarIsCreatedIsShownOnIt() {
        CommonTitleFragment title = CommonTitleFragment.newInstance();
        title.setTitle("My page");
        // commitNow creates the view synchronously, so the title set earlier has to be kept and
        // applied at that point.
        activity.getSupportFragmentManager().beginTransaction().add(title, "title").commitNow();
        assertEquals("My page", ((android.widget.TextView) title.getView().findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void checkCameraPermissionAsksForTheCameraAndKeepsThePage() {
        bridge.call("Platform.checkCameraPermission", "{\"data\":\"\",\"_dscbstub\":\"cb5\"}");
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A reload count of zero shows that the page stays as it was while the permission is asked
        // for.
        assertEquals(0, ((ShadowWebView) shadowOf(webView)).getReloadInvocations());
    }

    @Test
    public void withNoNetworkARetapOfThePageShowsTheRetryButton() {
        android.net.ConnectivityManager connectivity = activity.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).clearAllNetworks();
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_container);
        // A null view and 0 stand in for the tap's arguments; with no active network, the state
        // view then shows a retry button that has text.
        page.onStateViewClick(null, 0);
        android.widget.TextView retry = activity.findViewById(R.id.state_button);
        assertEquals(android.view.View.VISIBLE, retry.getVisibility());
        assertFalse(retry.getText().toString().isEmpty());
    }
}
