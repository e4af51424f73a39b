/*
 * Hosts a DWebView page in a fragment, with an optional title bar, pull-to-refresh, state views
 * for loading, offline and error, and a JavaScript bridge. Arguments read in onCreate choose the
 * URL, page type, API provider key and title bar; onCreateView then builds the view, registers
 * bridge namespaces and loads the URL. Events from the JsBus subject are forwarded to JavaScript
 * handlers until the fragment is destroyed. The webViewReady flag gates getWebView, so namespace
 * registration and every JavaScript call act only while a view exists. Page type 1 gives an
 * immersive page whose title bar fades from transparent to white as the page scrolls.
 */
package com.brilano.book.ui.base.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.read.base.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.brilano.book.http.DeviceUtils;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.base.web.bridge.PlatformNamespace;
import com.brilano.book.ui.base.web.bridge.UiNamespace;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout;
import com.brilano.book.utils.ColorUtils;
import com.brilano.book.utils.NetworkUtils;
import com.brilano.book.utils.PhotoChooseManager;
import com.brilano.book.utils.ScreenUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageCallBack;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class WebViewFragment extends BaseFragment {
    private static final String TAG = "WebViewFragment";

    protected String url;
    /**
     * 业务key，用于判断加载不同的业务API
     */
    protected String bizPageKey;
    /**
     * 页面类型，用于判断加载不同类型的页面，例如正常的网页或者沉浸式网页等
     */
    protected int pageType;
    /**
     * 是否显示标题栏
     */
    protected Boolean withTitleBar = true;
    /**
     * 是否可以点击过返回按钮
     */
    protected Boolean backEnabled = true;

    /**
     * Stays null when the title bar is off, so the public title bar setters return early in that
     * case.
     */
    private CommonTitleFragment titleFragment;
    /**
     * Spacer above the page; hidden when there is no title bar and on immersive pages so content
     * runs under the status bar.
     */
    private View placeView;
    private DWebView webView;
    /**
     * Container in which the base fragment's loading, no-network, error and hidden states are
     * shown.
     */
    private FrameLayout stateLayout;
    private FrameLayout titleLayout;
    private ReadRefreshLayout refreshLayout;
    /**
     * True from the middle of onCreateView until onDestroyView; while false, getWebView returns
     * null and bridge calls and addNamespace do nothing.
     */
    private boolean webViewReady;
    /**
     * Captured in onCreate and used by the file chooser callbacks to check for a WebActivity host.
     */
    private Activity activity;
    private View rootView;
    /**
     * Bridge objects in registration order, searched by name only to log duplicate namespaces.
     */
    private final List<Namespace> namespaces = new ArrayList<>();
    /**
     * Shared by the title bar's left button; steps back in page history or finishes the host
     * activity.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goBack();
        }
    };

    /**
     * Delegates so a subclass can supply its own presenter by overriding createWebPresenter.
     */
    @Override
    protected MvpPresenter createPresenter() {
        return createWebPresenter();
    }

    /**
     * The three argument keys are read back in onCreate; WITH_TITLE_BAR is not set, so the title
     * bar defaults to shown.
     */
    public static WebViewFragment newInstance(String url, int pageType, String bizPageKey){

        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_URL", url);
        bundle.putString("extra_biz_page_key", bizPageKey);
        bundle.putInt("extra_page_type", pageType);
        webViewFragment.setArguments(bundle);

        return webViewFragment;
    }

    /** A page without its title bar when withTitleBar is false (the room's activity banner). */
    public static WebViewFragment newInstance(String url, boolean withTitleBar) {
        // pageType and bizPageKey are not set here, so pageType reads 0 and namespaces come from
        // the "AllApiProvider" set.
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_URL", url);
        bundle.putBoolean("WITH_TITLE_BAR", withTitleBar);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /** Whether the back key goes back in the page's history. */
    public void setHandleBackPress(boolean handle) {
        // With false, onBackPressed returns false without navigating, leaving the back key to the
        // host.
        backEnabled = handle;
    }

    protected WebViewPresenter createWebPresenter() {
        return new WebViewPresenter();
    }

    /**
     * Missing arguments fall back to defaults: pageType 0 and title bar shown. Subscribing here
     * rather than in onCreateView keeps one subscription across view recreation until DESTROY.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("ARG_URL");
            bizPageKey = getArguments().getString("extra_biz_page_key");
            pageType = getArguments().getInt("extra_page_type");
            withTitleBar = getArguments().getBoolean("WITH_TITLE_BAR", true);
        }

        this.activity = getActivity();
        subscribeToEvents();
    }

    /**
     * If the subject is still null after ensureSubject, no subscription is made. The stream is
     * disposed at DESTROY; an error is only logged, and under RxJava rules it also ends the
     * stream.
     */
    private void subscribeToEvents() {
        JsBus.ensureSubject();
        if (JsBus.INSTANCE.getSubject() != null) {
            final WebViewFragment fragment = this;
            JsBus.INSTANCE.getSubject()
                    .compose(this.<JsBus.JsBusBean>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(PostThread.UIThread.getScheduler())
                    .subscribe(new Consumer<JsBus.JsBusBean>() {
                        @Override
                        public void accept(JsBus.JsBusBean event) throws Exception {
                            fragment.handleEvent(event);
                        }
                    }, new Consumer<Throwable>() {
                        public void accept(Throwable throwable) throws Exception {
                            logError(throwable);
                        }
                    });
        }
    }

    /**
     * Picks the call form from the event: no callback calls the handler with no result, a callback
     * without args asks for a value, and a callback with args passes both.
     */
    private void handleEvent(JsBus.JsBusBean event) throws Exception {
        if (event == null) {
            return;
        }
        KLog.info(TAG, event.toString());
        if (event.getCallback() == null) {
            callJs(event.getJsFunName(), event.getArgs());
        } else {
            if (event.getArgs() == null) {
                callJsForValue(event.getJsFunName(), event.getCallback());
            } else {
                callJsForValueWithArgs(event.getJsFunName(), event.getArgs(), event.getCallback());
            }
        }
    }

    private static void logError(Throwable e) throws Exception {
        KLog.error(TAG, "e=" + e.getMessage(), e);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_webview_fragment, container, false);
        // A WebView left from an earlier view creation is destroyed before the field is
        // reassigned.
        if (webView != null) {
            webView.destroy();
        }
        stateLayout = rootView.findViewById(R.id.layout_state);
        titleLayout = rootView.findViewById(R.id.web_title);
        placeView = rootView.findViewById(R.id.place_view);

        final WebViewFragment fragment = this;
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        webView = rootView.findViewById(R.id.webView);

        webView.setWebViewClient(new LinkWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        enableFileAccess();

        DWebView.setWebContentsDebuggingEnabled(false);

        setUserAgent();

        // Downloads are not handled in the page; the URL is handed to another app.
        fragment.webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                fragment.handleDownload(s, s1, s2, s3, l);
            }
        });

        webViewReady = true;

        loadInitialPage();

        if (withTitleBar) {
            setupTitleBar(savedInstanceState);
        } else {
            placeView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }

        KLog.info(TAG, "mURL -- >" + url);
        // Normalisation runs after loadInitialPage, so the first namespaces are registered before
        // the URL is checked.
        if (!url.startsWith("http") && !url.startsWith("file://")) {
            url = "http://" + url;
        }

        showLoading(stateLayout);
        setupRefresh();
        setupImmersiveMode();

        registerPlugins();

        reloadPage();
        return rootView;
    }

    /**
     * Only the URL is used; the other download details are logged nowhere and dropped.
     */
    private void handleDownload(String url, String contentDisposition, String mimetype, String userAgent, long length) {
        KLog.info(TAG, "url=" + url);
        goBackOrOpen(url);
    }

    private void enableFileAccess() {
        webView.getSettings().setAllowFileAccess(true);
    }

    /**
     * A null or empty bizPageKey falls back to the "AllApiProvider" set.
     */
    private void loadInitialPage() {
        if (!TextUtils.isEmpty(bizPageKey)) {
            loadNamespaces(bizPageKey);
        } else {
            loadNamespaces("AllApiProvider");
        }
    }

    /**
     * A null or empty list adds nothing; each entry goes through addNamespace, which logs name
     * clashes but still registers.
     */
    private void loadNamespaces(String key) {
        List<Namespace> namespaceList = ApiProviderRegistry.INSTANCE.createApiFor(key, this);
        if (namespaceList != null && !namespaceList.isEmpty()) {
            for (int i = 0; i < namespaceList.size(); i++) {
                this.addNamespace(namespaceList.get(i));
            }
        }
    }

    /**
     * Appends "; Android brilano v" plus the app version from DeviceInfo, held in channelId, to
     * the WebView's default user agent.
     */
    private void setUserAgent() {
        DeviceUtils.DeviceInfo deviceInfo = new DeviceUtils.DeviceInfo();

        String channelId = deviceInfo.getAppVersion();
        String userAgent = "; Android brilano v" + channelId;
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + userAgent);
    }

    /**
     * Reuses the child fragment tagged "web_title" after recreation; the transaction runs only
     * without saved state, because the fragment manager restores the child otherwise. The right
     * button finishes the host activity.
     */
    private void setupTitleBar(Bundle savedInstanceState) {

        titleFragment = (CommonTitleFragment) getChildFragmentManager()
                .findFragmentByTag("web_title");

        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.newInstance();
        }
        titleFragment.setLeftClickListener(backClickListener);
        titleFragment.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.web_title, titleFragment, "web_title")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Only page type 1 gets the immersive layout; other values keep the spacer and default status
     * bar.
     */
    private void setupImmersiveMode() {
        // 沉浸式页面
        if (pageType == 1) {
            //占位View隐藏
            placeView.setVisibility(View.GONE);
            setupStatusBar();
            setupScrollCallback();

        }
    }

    /**
     * Draws the status bar over content with light icons and lets ImmersionBar pad the title
     * layout below it.
     */
    private void setupStatusBar() {
        if (getActivity() != null) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .navigationBarEnable(false)
                    .titleBar(titleLayout)
                    .statusBarDarkFont(false, 0.2f)
                    .init();
        }
    }

    /**
     * Load-more is off; a pull reloads the URL, and onPageFinished stops the spinner via
     * finishRefresh.
     */
    private void setupRefresh() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadPage();
            }
        });
    }

    /**
     * The fade spans the first quarter of the screen height. With a 2000px screen, maxScroll is
     * 500: y = 250 gives dis 0.5, so title text and bar are half-opaque; y above 500 gives a fully
     * white bar with black text; y = 0 returns to transparent.
     */
    @SuppressWarnings("MagicNumber")
    private void setupScrollCallback() {
        final int maxScroll = ScreenUtils.getScreenHeight(getActivity()) / 4;
        // Resets to the transparent style shortly after setup so the page starts with the
        // immersive look.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetTitleBar();
            }
        }, 50);
        webView.setOnScrollChangedCallback(new DWebView.OnScrollChangedCallback() {

			@SuppressWarnings("MagicNumber")
            @Override
			public void onScroll(int dx, int dy) {
			}

            @Override
            public void onTotalScroll(int i, int y) {
                if (titleFragment == null) return;
                if (y == 0) {
                    resetTitleBar();
                } else if (y <= maxScroll && y != 0) {
                    titleFragment.setBackImageResource(R.drawable.ic_back);
                    // dis grows linearly from just above 0 to 1 as y reaches maxScroll; it drives
                    // the title alpha and the alpha of the bar and status bar colours.
                    float dis = Math.abs(y * 1.0f) / maxScroll;
                    titleFragment.setTitleTextColor(
                            ColorUtils.withAlpha(Color.parseColor("#000000"), dis));
                    titleFragment.setTitleAlpha(dis);
                    titleFragment.setTitleBarColor(
                            ColorUtils.withAlpha(Color.parseColor("#ffffff"), dis));
                    ImmersionBar.with(getActivity())
                            .statusBarDarkFont(true, 0.2f)
                            .statusBarColorInt(ColorUtils.withAlpha(Color.parseColor("#ffffff"),
                                    dis)).init();
                } else {
                    titleFragment.setBackImageResource(R.drawable.ic_back);
                    titleFragment.setTitleAlpha(1f);
                    titleFragment.setTitleTextColor(Color.parseColor("#000000"));
                    titleFragment.setTitleBarColor(Color.parseColor("#ffffff"));
                    ImmersionBar.with(getActivity())
                            .statusBarColor("#ffffff")
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                }
            }
		});
    }

    /**
     * Transparent bar and status bar, white back icon, title hidden at alpha 0 and light status
     * bar icons: the look at scroll position 0.
     */
    private void resetTitleBar() {
        titleFragment.setBackImageResource(R.drawable.icon_back_white);
        titleFragment.setTitleTextColor(
                ColorUtils.withAlpha(Color.parseColor("#ffffff"), 1f));
        titleFragment.setTitleBarColor(
                ColorUtils.withAlpha(Color.parseColor("#ffffff"), 0f));
        titleFragment.setTitleAlpha(0f);
        if (getActivity() != null) {
            ImmersionBar.with(getActivity())
                    .statusBarColor("#00000000")
                    .statusBarDarkFont(false, 0.2f)
                    .init();
        }
    }

    /**
     * Added after the provider namespaces, so a provider using the same name is logged as a
     * conflict here.
     */
    private void registerPlugins() {
        addNamespace(new PlatformNamespace(getActivity(), getWebView()));
        addNamespace(new UiNamespace(getActivity(), this));
    }

    /**
     * Goes back when the WebView can go back and its history list is at index 1 or later; any
     * other case, including an empty URL, finishes the host activity. Returns true in every case,
     * so the back press counts as handled.
     */
    private boolean goBack() {
        boolean exit = false;
        if (!TextUtils.isEmpty(webView.getUrl())) {
            if (webView.canGoBack()) {
                WebBackForwardList list = webView.copyBackForwardList();
                if (list != null && list.getCurrentIndex() >= 1) {
                    webView.goBack();
                }
                else {
                    exit = true;
                }
            } else {
                exit = true;
            }
        } else {
            getActivity().finish();
            exit = true;
        }
        if (exit) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // With backEnabled false, goBack is not called and the press is reported as not handled.
        return backEnabled && goBack();
    }

    /**
     * An empty URL is ignored; otherwise any app accepting a browsable VIEW intent for it is
     * started.
     */
    private void goBackOrOpen(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    private void reloadPage() {
        if (isHttpUrl() && !NetworkUtils.isNetworkAvailable(getActivity())) {
            showNoNetWorkWithButton(stateLayout);
            return;
        }
        if (getWebView() != null && !TextUtils.isEmpty(url)) {
            getWebView().loadUrl(url);
        }
    }

    /**
     * Needs url non-null; onCreateView has already normalised it by the time this runs.
     */
    private boolean isHttpUrl() {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the page while the fragment is not in front.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    /**
     * Only clears the ready flag; the WebView itself is destroyed in onDestroy or when a new view
     * is created.
     */
    @Override
    public void onDestroyView() {
        webViewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    /**
     * Returns null outside the window between view setup and onDestroyView, which callers use as a
     * guard.
     */
    public WebView getWebView() {
        return webViewReady ? webView : null;
    }

    /**
     * Dropped with no error when there is no view. A name clash is logged, yet the new object is
     * still added under that name and kept in the list beside the old one.
     */
    public void addNamespace(Namespace namespace) {
        if (getWebView() != null) {
            Namespace findNamespace = findNamespace(namespace);
            if (findNamespace != null) {
                KLog.error(TAG, "Namespace conflicts: %s, %s, %s",
                        new IllegalArgumentException("Namespace conflicts"),
                        namespace.getNamespace(),
                        namespace,
                        findNamespace);
            }

            webView.addJavascriptObject(namespace, namespace.getNamespace());
            namespaces.add(namespace);
        }
    }

    /**
     * Returns the first registered namespace with an equal name, or null if there is none.
     */
    private Namespace findNamespace(Namespace namespace) {
        Namespace result = null;

        for (Namespace ns : namespaces) {
            if (ns.getNamespace().equals(namespace.getNamespace())) {
                result = ns;
                break;
            }
        }

        return result;
    }

    /**
     * Calls a handler registered by the page through dsbridge; args go through unchanged and may
     * be null.
     */
    public void callJs(String methodName, Object[] args) {
        if (getWebView() != null) {
            webView.callHandler(methodName, args);
        }
    }

    /**
     * The return value from JavaScript is passed to the callback; a null callback is skipped.
     */
    public <T> void callJsForValue(String methodName, final JSReturnCallback<T> callback) {
        if (getWebView() != null) {
            webView.callHandler(methodName, new OnReturnValue<T>() {
                @Override
                public void onValue(T retValue) {
                    deliverResult(callback, retValue);
                }
            });
        }
    }

    private static void deliverResult(JSReturnCallback callback, Object retValue) {
        if (callback != null) {
            callback.onValue(retValue);
        }
    }

    /**
     * Same as callJsForValue but passes args to the handler as well.
     */
    public <T> void callJsForValueWithArgs(String methodName, Object[] args, final JSReturnCallback<T> callback) {
        if (getWebView() != null) {
            webView.callHandler(methodName, args, new OnReturnValue<T>() {
                @Override
                public void onValue(T retValue) {
                    deliverResultWithArgs(callback, retValue);
                }
            });
        }
    }

    private static void deliverResultWithArgs(JSReturnCallback callback, Object retValue) {
        if (callback != null) {
            callback.onValue(retValue);
        }
    }

    class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            KLog.verbose(TAG, "WebViewClient shouldOverrideUrlLoading webView =" + webView +
                    ", url = " + url);
            //如果构建支付应用的URL
            if (handlePayScheme(url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }

        /**
         * Opens the WeChat and Alipay schemes in their apps; if startActivity throws, for example
         * when no app handles the scheme, the error is logged and false lets the WebView try the
         * URL itself.
         */
        private boolean handlePayScheme(String url) {
            try {
                if (url.startsWith("weixin://") /*微信*/
                        || url.startsWith("alipays://") /*支付宝*/
                        || url.startsWith("alipay://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                KLog.error(TAG, "startPayActivity: ", e);
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            KLog.verbose(TAG, "WebViewClient onReceivedError failingUrl = " + failingUrl +
                    " errorCode = " + errorCode + " description = " + description);
            showDataError(stateLayout);
            ToastUtils.showBottom("加载出错，请稍后再试");
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            hideStateView(stateLayout);
            updateBackIcon(pageType);
            finishRefresh();
            String title = webView.getTitle();

            KLog.info(TAG, "onPageFinished, title = " + title);

            if (title != null && titleFragment != null) {
                titleFragment.setTitle(title);
            }

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceId) {
            super.onConsoleMessage(message, lineNumber, sourceId);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            KLog.verbose(TAG, "javascript console:" + consoleMessage.message() +
                    ",lineNumber=" + consoleMessage.lineNumber() +
                    ",messageLevel=" + consoleMessage.messageLevel());
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Acts only when the host is a WebActivity: a new PhotoChooseManager is stored on the
         * activity and given the callback. Returns true in every case, telling the WebView that
         * the app handles the chooser.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            KLog.verbose(TAG, "onShowFileChooser--》");
            if (activity != null && activity instanceof WebActivity) {
                PhotoChooseManager photoChooseManager = new PhotoChooseManager(activity);
                ((WebActivity)activity).setPhotoChooseManager(photoChooseManager);
                photoChooseManager.setFilePathsCallback(filePathCallback);
                photoChooseManager.choosePhoto((PhotoChooseManager.PhotoChooseListener) null);
            }

            return true;
        }

        /**
         * Not part of the public WebChromeClient API; this overload takes a single-file callback
         * like the one below.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            KLog.verbose(TAG, "openFileChooser2--》");
            if (activity != null && activity instanceof WebActivity) {
                PhotoChooseManager photoChooseManager = new PhotoChooseManager(activity);
                ((WebActivity)activity).setPhotoChooseManager(photoChooseManager);
                photoChooseManager.setFilePathCallback(valueCallback);
                photoChooseManager.choosePhoto((PhotoChooseManager.PhotoChooseListener) null);
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Keep
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            KLog.verbose(TAG, "openFileChooser--》");
            if (activity != null && activity instanceof WebActivity) {
                PhotoChooseManager photoChooseManager = new PhotoChooseManager(activity);
                ((WebActivity)activity).setPhotoChooseManager(photoChooseManager);
                photoChooseManager.setFilePathCallback(valueCallback);
                photoChooseManager.choosePhoto((PhotoChooseManager.PhotoChooseListener) null);
            }
        }

    }

    /**
     * Retry from the state view: shows loading again, then repeats the network check and load.
     */
    @Override
    public void onStateViewClick(View view, int id) {
        showLoading(stateLayout);
        reloadPage();
    }

    @Override
    public void onStateButtonClick(View view) {
        showLoading(stateLayout);
        reloadPage();
    }

    /**
     * Needs a title bar when pageType is 1, since titleFragment is used without a null check.
     */
    private void updateBackIcon(int pageType){
         if(pageType == 1){
            titleFragment.setBackImageResource(R.drawable.icon_back_white);
        }
    }

    /**
     * Each map needs an Integer "buttonType": 1 builds a text button from id, text, color and
     * callbackFunName; 2 builds an image button from id, iconUrl and callbackFunName; other types
     * and maps without the key are skipped. The row replaces the title bar's right view only when
     * it has buttons and a title bar exists.
     */
    public void addToolbarButtons(List<Map<String, Object>> buttonViewDataList) {
        if (buttonViewDataList != null && buttonViewDataList.size() > 0) {
            LinearLayout buttonLayout = createButtonContainer();
            for (Map<String, Object> buttonMap : buttonViewDataList) {
                if (buttonMap.containsKey("buttonType")) {
                    // The value is unboxed, so it must be a non-null Integer; the used keys must
                    // be present, since toString is called on each.
                    int buttonType = (Integer) buttonMap.get("buttonType");
                    if (buttonType == 1) {
                        buttonLayout.addView(
                                createTextButton(buttonMap.get("id").toString(),
                                        buttonMap.get("text").toString(),
                                        buttonMap.get("color").toString(),
                                        buttonMap.get("callbackFunName").toString()));
                    } else if (buttonType == 2) {
                        buttonLayout.addView(
                                createImageButton(buttonMap.get("id").toString(),
                                        buttonMap.get("iconUrl").toString(),
                                        buttonMap.get("callbackFunName").toString()));
                    }
                }
            }

            if (buttonLayout.getChildCount() > 0 && titleFragment != null) {
                titleFragment.setRightView(buttonLayout);
            }
        }
    }

    /**
     * Toggles only the title bar's close control; the bar itself stays.
     */
    public void setTitleBarVisible(boolean isVisible) {
        if (titleFragment == null) {
            return;
        }

        titleFragment.setCloseVisible(isVisible);
    }

    public void setRefreshEnabled(boolean isEnable) {
        refreshLayout.setEnabled(isEnable);
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Toggles only the divider under the title bar.
     */
    public void setTitleBarLight(boolean isLight) {
        if (titleFragment == null) {
            return;
        }

        titleFragment.setDividerVisible(isLight);
    }

    private LinearLayout createButtonContainer() {
        LinearLayout buttonLayout = new LinearLayout(getActivity());
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        return buttonLayout;
    }

    /**
     * Text is 14sp with 5dp padding; color goes through Color.parseColor, so it must be a form
     * such as "#RRGGBB". A tap calls the JavaScript function callbackFunName with the button id as
     * its only argument.
     */
    private TextView createTextButton(final String id, String text, String color, final String callbackFunName) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor(color));
        @SuppressWarnings("MagicNumber")
        int padding = ScreenUtils.dpToPx(getActivity(), 5);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.info(TAG, "createTextView jsCallbackName : " + callbackFunName + ", id : " + id);
                callJs(callbackFunName, new Object[]{id});
            }
        });
        return textView;
    }

    /**
     * Capped at 40dp each way with 5dp padding; a tap calls callbackFunName with the id, as for
     * text buttons.
     */
    private ImageView createImageButton(final String id, String url, final String callbackFunName) {
        final ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        @SuppressWarnings("MagicNumber")
        int maxSize = ScreenUtils.dpToPx(getActivity(), 40);
        imageView.setMaxHeight(maxSize);
        imageView.setMaxWidth(maxSize);
        @SuppressWarnings("MagicNumber")
        int padding = ScreenUtils.dpToPx(getActivity(), 5);
        imageView.setPadding(padding, padding, padding, padding);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.info(TAG, "createImageView jsCallbackName : " + callbackFunName + ", id : " + id);
                callJs(callbackFunName, new Object[]{id});
            }
        });

        // Loads the icon asynchronously with a placeholder; success shows it, failure hides the
        // view so the toolbar row closes up.
        Axis.INSTANCE.getService(IImageloaderService.class)
                .with(getContext()).asDrawable()
                .placeholder(R.drawable.drawable_stub_book_cover)
                .error(R.drawable.drawable_stub_book_cover)
                .load(url)
                .into(new IImageCallBack() {

                    @Override
                    public void onLoadSucceeded(Object resource) {
                        showDrawable((Drawable) resource);
                    }

                    @Override
                    public void onLoadFailed() {
                        imageView.setVisibility(View.GONE);
                    }

                    public void showDrawable(Drawable finalDrawable) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageDrawable(finalDrawable);
                    }
                });
        return imageView;
    }

    public void setOverlayVisible(boolean overlayVisible) {
    }
}
