/*
 * Exposes account, device and payment functions to web pages through @JavascriptInterface methods,
 * each answering through a dsbridge CompletionHandler. The getters complete at once from
 * AuthService, DeviceUtils or BasicConfig, while gotoCertification completes later from a
 * face-certify listener. charge is stateful: it stores its handler in callback, subscribes this
 * object to Sly and starts payment through IRevenueUIService. The result then arrives either from
 * the IPayCallback or from a CurrencyChargeMessage that User$$SlyBinder delivers to
 * onPayConsumeConfirmEvent, and each failure path unsubscribes before completing.
 */
package com.brilano.book.core.web.jsapi;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.brilano.book.NavigationUtils;
import com.brilano.book.config.BasicConfig;
import com.brilano.book.http.DeviceUtils;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.liveroom.revenue.gift.core.IRevenueUIService;
import com.brilano.book.ui.base.web.Namespace;
import com.brilano.book.ui.base.web.WebActivity;
import com.brilano.book.ui.personal.presenter.ReaderPersonalPresenter;
import com.brilano.book.utils.ContextUtils;
import com.brilano.book.utils.PermissionHelper;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.model.ProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.message.CurrencyChargeMessage;
import tv.belreria.auth.model.LoginAccount;
import tv.belreria.auth.repos.LoginRepos;
import tv.belreria.auth.service.AuthService;

import wendu.dsbridge.CompletionHandler;

public class User implements Namespace {
    /**
     * Used to start the login and face-auth screens and, in charge, to find the Activity for
     * payment; charge checks it for null first.
     */
    private Context context;

    public User(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void gotoCertification(Object param, final CompletionHandler<Boolean> faceAuthListener) {
        // Registered before the face-auth screen starts, so a result reported once the screen is
        // open reaches it. It removes itself on the first result, so a later certification does
        // not complete this handler again.
        LoginRepos.FaceCertifyListener listener = new LoginRepos.FaceCertifyListener() {
            @Override
            public void onOpenAlbum() {

            }
            @Override
            public void onOpenCamera() {
            }

            @Override
            public void onCertifyResult(boolean resultSuccess) {
                LoginRepos.removeFaceCertifyListener(this);
                faceAuthListener.complete(resultSuccess);
            }
        };
        LoginRepos.addFaceCertifyListener(listener);

        NavigationUtils.startFaceAuthActivity(context);
    }

    @JavascriptInterface
    public void checkCameraPermission(Object param, final CompletionHandler<Boolean> faceAuthListener) {
        // Acts on the top started Activity, and only when it is a WebActivity; any other top
        // Activity, or none, is just logged.
        Activity currentVisibleActivity = ActivityStackMonitor.getInstance().getTopStartedActivity();
        KLog.info("User", " checkCameraPermission currentVisibleActivity=" + currentVisibleActivity);
        if (currentVisibleActivity instanceof WebActivity){
            PermissionHelper.requestCameraPermission((WebActivity)currentVisibleActivity);
        }
    }


    @JavascriptInterface
    public void getUid(Object param, final CompletionHandler<Long> faceAuthListener) {
        faceAuthListener.complete(AuthService.getLoginUid());
    }

    @JavascriptInterface
    public void getLoginInfo(Object param, final CompletionHandler<String> faceAuthListener) {
        // Expects a non-null account with a non-null name, since the check below dereferences
        // both.
        LoginAccount loginAccount =AuthService.getLoginAccount2();
        // A name that is just the uid in decimal, such as uid 10086 with name "10086", is replaced
        // by the default nickname before the account is serialized with Gson.
        if (loginAccount.getName().contentEquals(String.valueOf(loginAccount.getUid()))){
            loginAccount.setName(ReaderPersonalPresenter.Companion.getDefaultNickName());
        }
        Gson mGson = new Gson();
        String loginInfoString = mGson.toJson(loginAccount);
        faceAuthListener.complete(loginInfoString);
    }

    @JavascriptInterface
    public void getLoginToken(Object param, final CompletionHandler<String> faceAuthListener) {
        faceAuthListener.complete(AuthService.getLoginToken());
    }

    @JavascriptInterface
    public void getOTP(Object param, final CompletionHandler<String> faceAuthListener) {
        faceAuthListener.complete(AuthService.getTicket());
    }

    @JavascriptInterface
    public void getCommonParamValues(Object param, CompletionHandler<String> completionHandler) {
        DeviceUtils.DeviceInfo deviceProperty = new DeviceUtils.DeviceInfo();
        JSONObject object = new JSONObject();
        // A JSONException stops the remaining puts, but the handler still completes with whatever
        // keys were added before it.
        try {
            object.put("ispType", DeviceUtils.getCarrierType());
            object.put("netType", DeviceUtils.getNetworkType());

            object.put("os", deviceProperty.getOs());
            object.put("osVersion", deviceProperty.getOsVersion());
            object.put("appVersion", deviceProperty.getAppVersion());
            object.put("model", deviceProperty.getModel());
            object.put("appid", BasicConfig.getInstance().tag);
            object.put("channel", deviceProperty.getChannelId());
            object.put("platform", deviceProperty.getPlatform());
            object.put("hdid", BasicConfig.getInstance().extraTag);

        } catch (JSONException e) {
            KLog.error("User","shareBook,JSONException e ",e);
        }
        completionHandler.complete(object.toString());
    }

    /**
     * Handler of the most recent charge call, shared with the pay callback and
     * onPayConsumeConfirmEvent. A new charge overwrites it, and nothing here clears it.
     */
    private CompletionHandler<Boolean> callback;

    @JavascriptInterface
    public void charge(Object param, CompletionHandler<Boolean> completionHandler) {
        KLog.info("User", "charge param " +param);
        // Logged-out users are sent to login, and the page's handler is left uncompleted.
        if (!AuthService.isUserLoggedIn()) {
            NavigationUtils.startLoginActivity(context);
            return;
        }
        callback = completionHandler;
        // Subscribing before payment starts lets a CurrencyChargeMessage reach
        // onPayConsumeConfirmEvent through the binder; every early exit below undoes this.
        Sly.INSTANCE.subscribe(this);

        if (!(param instanceof String)) {
            // A non-String param completes with null rather than false.
            completionHandler.complete(null);
            Sly.INSTANCE.unSubscribe(this);
            return;
        }
        try {
            String s = (String) param;
            // Throws JSONException on malformed text, which the catch below handles. The opt
            // getters give defaults for missing keys: 0, an empty string, false, or NaN for the
            // doubles.
            JSONObject jsonObject = new JSONObject(s);
            ProductInfo productInfo = new ProductInfo();
            productInfo.cid = jsonObject.optInt("cid");
            productInfo.offersTips = jsonObject.optString("offersTips");
            productInfo.name = jsonObject.optString("name");
            productInfo.level = jsonObject.optInt("level");
            productInfo.srcAmount = jsonObject.optDouble("srcAmount");
            productInfo.srcCurrencySymbol = jsonObject.optString("srcCurrencySymbol");
            productInfo.destAmount = jsonObject.optLong("destAmount");
            productInfo.offersType = jsonObject.optInt("offersType");
            productInfo.offers_currency_same =jsonObject.optBoolean("offers_currency_same");
            productInfo.hasAct= jsonObject.optBoolean("hasAct");
            productInfo.chargeRate = jsonObject.optDouble("chargeRate");
            productInfo.productId = jsonObject.optString("productId");
            // Any way other than "wechat" or "alipay", including a missing one, leaves payType
            // null, and it is passed on as null.
            PayType payType = null;
            String way = jsonObject.optString("way");//wechat or alipay
            if (way.equals("wechat")) {
                payType = PayType.WECHAT_PAY;
            } else if (way.equals("alipay")) {
                payType = PayType.ALI_PAY;
            }
            if (context != null) {
                Axis.INSTANCE.getService(IRevenueUIService.class).payWithProductInfo(ContextUtils.getActivity(context), productInfo, payType, new IPayCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result must be a String; it is only logged.
                        handlePaySuccess((String) result);
                    }

                    @Override
                    public void onPayStart() {
                        KLog.debug("User", "payWithProductInfo onPayStart");
                    }

                    public void handlePaySuccess(String result) {
                        KLog.debug("User", "payWithProductInfo onSuccess, result:" + result);
                        // Reports success without unsubscribing, so the Sly subscription stays
                        // until onPayConsumeConfirmEvent receives a message.
                        callback.complete(true);
                    }

                    @Override
                    public void onFail(int code, String reason) {
                        KLog.debug("User", "payWithProductInfo onFail, code:" + code + ", reason:" + reason);
                        // User.this is needed because this refers here to the anonymous
                        // IPayCallback.
                        Sly.INSTANCE.unSubscribe(User.this);
                        callback.complete(false);
                    }
                });
            } else {
                KLog.debug("User", "charge error act is null");
                Sly.INSTANCE.unSubscribe(this);
                callback.complete(false);
            }
        } catch (Exception e) {
            KLog.warn("User", "charge Exception, e=" + e);
            Sly.INSTANCE.unSubscribe(this);
            callback.complete(false);
        }
    }


    @MessageBinding
    public void onPayConsumeConfirmEvent(CurrencyChargeMessage message) {
        // Unsubscribes first, so at most one charge message is handled per subscription.
        Sly.INSTANCE.unSubscribe(this);
        if (callback == null) {
            KLog.debug("User", "mChargeCallback == null");
            return;
        }
        // A null message counts as failure, and any non-null message as success, without its
        // contents being inspected.
        if (message == null){
            callback.complete(false);
            KLog.debug("User","充值失败！");
        } else {
            KLog.info("User","充值广播成功！CurrencyChargeMessage: value=" + message.toString() );
            callback.complete(true);
        }
    }


    @Override
    public String getNamespace() {
        // Fixed name returned for the Namespace interface.
        return "User";
    }
}
