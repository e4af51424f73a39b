package com.brilano.book.liveroom.revenue.gift.core;

import android.app.Activity;
import android.support.annotation.NonNull;

import base.union.yy.com.liveroom.R;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.ui.widget.ToastUtils;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftRecord;
import com.yy.mobile.framework.revenuesdk.gift.result.GiftListsHolder;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.model.PayRequest;
import com.yy.mobile.framework.revenuesdk.payapi.model.ProductInfo;

import java.lang.ref.WeakReference;

import tv.athena.annotation.ServiceRegister;
import tv.athena.revenue.api.IRevenueService;
import tv.athena.util.NetworkUtils;
import tv.athena.util.AppVersionUtil;
import tv.belreria.auth.service.AuthService;

@ServiceRegister(serviceInterface = IRevenueUIService.class)
public class RevenueUIServiceImpl implements IRevenueUIService {

    private IAppPayService appPayService = null;
    private IGiftService giftService = null;

    public RevenueUIServiceImpl() {
    }

    @Override
    public void init() {

        // If the revenue service is not found, both fields stay null. Later calls then return
        // without ever calling their callback.
        IRevenueService iRevenueService = tv.athena.core.axis.Axis.INSTANCE.getService(IRevenueService.class);

        if (iRevenueService != null) {
            // 29 is also passed in getToInfo and buildPayRequest. Keep all three in step.
            appPayService = iRevenueService.getRevenue(29).getAppPayService();
            giftService = iRevenueService.getRevenue(29).getGiftService();
        }
    }

    @Override
    public void getToInfo(@NonNull final IGiftRequestCallback<GiftListsHolder> callback) {
        // 获取打赏礼物列表
        int tipofId = 73;
        // 29 and 73 here match the values set in buildPayRequest.
        GiftRecord.Builder builder = GiftRecord.Builder.create()
                .withKind(29)
                .withAmount(tipofId);
        builder.uid = AuthService.getLoginUid();
        GiftRecord record = builder.build();

        // Returns early with only a log line, so the caller gets neither onSuccess nor onFail.
        if (giftService == null) {
            tv.athena.klog.api.KLog.info("RevenueUIService", "giftService == null");
            return;
        }
        giftService.getToInfo(record, new IGiftRequestCallback<GiftListsHolder>() {

            @Override
            public void onSuccess(GiftListsHolder result) {
                onToInfoResult(result);
            }

            // Logs the result, then hands it unchanged to the caller's callback.
            public void onToInfoResult(GiftListsHolder result) {
                tv.athena.klog.api.KLog.debug("RevenueUIService", "getToInfo ToInfoResult : " + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, String reason) {
                // The SDK failure code and reason pass through unchanged.
                callback.onFail(code, reason);
            }
        });
    }

    /**
     * Fills a pay request with the ids from the auth service, the fixed 29 and 73 values, the app
     * version name and data.
     */
    private PayRequest buildPayRequest(String data) {
        final PayRequest request = new PayRequest();
        request.setUid(AuthService.getLoginUid());
        request.setToken(AuthService.INSTANCE.getLoginToken());
        request.setAppId(29);

        request.setSid(0);
        request.setUsedChannel(73);

        request.setCurrencyType(46);

        String versionName = AppVersionUtil.getVersionName(BasicConfig.getInstance().getContext());
        request.setClientVersion(versionName);
        request.setPayload(data);
        return request;
    }

    @Override
    public void payWithProductInfo(Activity activity,
                                   ProductInfo productInfo,
                                   PayType payType,
                                   IPayCallback<String> callback) {
        // A null activity, no network (a toast is shown) or a missing pay service all return
        // without calling callback.
        if (activity == null) {
            return;
        }
        WeakReference<Activity> mActivityWeakReference = new WeakReference<>(activity);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showBottom(R.string.network_error);
            return;
        }
        if (appPayService == null) {
            return;
        }
        final PayRequest request = buildPayRequest("");
        // Set only on this path, after the shared request fields.
        request.setPayFlag(1);
        appPayService.payWithProductInfo(activity,
                request,
                productInfo,
                payType,
                callback);
    }
}
